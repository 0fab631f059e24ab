/*
 * Lets the signed-in user change their password. onClick reads three fields and checks them;
 * requestyUpdatePwd then posts the old and new password. On a non-null reply it calls doLogin2App,
 * which logs in again with the current user's username and the new password. That login saves the
 * returned user and token, sends three reload broadcasts, sets ApiClient.Is_Logined and closes the
 * screen, so the change request always runs before the re-login.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.umeng.analytics.MobclickAgent;

public class UpdatePwdActivity extends BaseActivity {

	/**
	 * The three inputs are bound in onCreate and only read when the confirm click arrives.
	 */
	private ClearEditText oldpwd_edt;
	private ClearEditText password_edt;
	private ClearEditText password_again_edt;

	/**
	 * Starts the screen with no extras; the username used for re-login comes from
	 * EConst.getCurrentUser(), not from the intent.
	 */
	public static void doStartActivity(Context context) {

		Intent intent = new Intent(context, UpdatePwdActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		initTitleBarView();
		// These lookups must come after setContentView, because the ids belong to
		// activity_updatepwd.
		oldpwd_edt = (ClearEditText) findViewById(R.id.oldpwd_edt);
		password_edt = (ClearEditText) findViewById(R.id.password_edt);
		password_again_edt = (ClearEditText) findViewById(R.id.password_again_edt);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("修改密码");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("确认");
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the confirm text id is handled here.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.titlebar_text_right1:
			// The keyboard is hidden before any check, so it closes whether or not validation
			// passes.
			AppSysUtil.hideSystemKeyBoard(context, password_again_edt);

			String oldPassword = oldpwd_edt.getText().toString();
			String password = password_edt.getText().toString();
			String password_again = password_again_edt.getText().toString();

			// Checks run in order and each break stops at the first failure; with an empty old
			// password and mismatched new ones, only the old-password toast shows.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtil.showToast("请输入旧密码");
				break;
			}

			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast("请设置新密码");
				break;
			}

			if (TextUtils.isEmpty(password_again)) {
				ToastUtil.showToast("请再次输入新密码");
				break;
			}
			// The comparison is exact, with no trimming, so "abc" and "abc " count as different.
			if (!password_again.equals(password)) {
				ToastUtil.showToast("两次输入的新密码不一致");
				break;
			}
			// This is reached only when all four checks pass; the new password is sent, not the
			// confirmation copy.
			requestyUpdatePwd(oldPassword, password);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 修改
	 */
	private void requestyUpdatePwd(String oldPassword, final String password) {
		ApiParams params = new ApiParams();
		params.put("old_password", oldPassword);
		params.put("new_password", password);

		OKVolley.post(ApiHttpUrl.user_change_password, params,
				new HttpApiRespDelegate<BaseModel>(params, context) {

					@Override
					protected void onSucess(BaseModel content) {
						// A null reply does nothing: no toast, no re-login, and the screen stays
						// open.
						if (content != null) {
							UserModel userModel = EConst.getCurrentUser();
							// Logs in again with the new password so the saved token matches the
							// new credentials. The success toast shows at once, before that login
							// returns.
							doLogin2App(userModel.username, password);
							ToastUtil.showToast("修改成功");
						}
					}

				});
	}

	private void doLogin2App(String mobileEmail, String password) {
		ApiParams params = new ApiParams();
		params.with("username", mobileEmail);
		params.with("password", password);
		params.with("type", "Android");
		params.with("imei", AppSysUtil.getDeviceId());
		params.with("mac", AppSysUtil.getMacId(context));
		OKVolley.post(ApiHttpUrl.user_login, params, new HttpApiRespDelegate<UserModel>(params, context) {

			@Override
			protected void onSucess(UserModel content) {
				if (content != null) {
					// Saves the returned user together with its own token into the app-wide user
					// store.
					BaseApp.USERDB.doSaveUserDetail(content,
							content.token);

					// Other screens listening for these actions reload their user, goods and cart
					// data.
					UpdatePwdActivity.this.context.sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
					UpdatePwdActivity.this.context.sendBroadcast(new Intent("GOODDETAIL_RELOAD_ACTION"));
					UpdatePwdActivity.this.context.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));

					ApiClient.Is_Logined = true;
					// The screen closes only after a successful re-login; if that login fails, the
					// password is already changed but this screen stays open.
					finish();
				}
			}

		});
	}

}
