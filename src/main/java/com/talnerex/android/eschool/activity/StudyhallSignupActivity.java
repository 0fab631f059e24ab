/*
 * Lets the user claim a daily sign-in reward and shows the resulting bean balance. On creation it
 * sends the STUDYHALL_MSGTYPE_OPERATE broadcast and shows the stored user's current beans. A tap
 * on the button posts the sign-in request, and the result is written into the text view.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;

/**
 * 自习室签到：每天签到一次，领取校豆。
 */
public class StudyhallSignupActivity extends BaseActivity {

	private TextView signin_result_tv;
	private Button signin_btn;

	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, StudyhallSignupActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyhall_activity_signup);
		// Sent before the layout is used, so it fires even if the user backs out without signing
		// in.
		sendBroadcast(new Intent("STUDYHALL_MSGTYPE_OPERATE"));
		initTitleBarView();
		signin_result_tv = (TextView) findViewById(R.id.signin_result_tv);
		signin_btn = (Button) findViewById(R.id.signin_btn);
		signin_btn.setOnClickListener(this);
		UserModel userModel = EConst.getCurrentUser();
		// With no logged-in user, the result text keeps its layout value.
		if (userModel != null) {
			signin_result_tv.setText("我的校豆：" + userModel.bean);
		}
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("自习室签到");
		addLeftAction(R.drawable.titlebar_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.signin_btn) {
			requestSignin();
		}
	}

	private void requestSignin() {
		// The sign-in request carries no parameters of its own.
		ApiParams params = new ApiParams();
		OKVolley.post(ApiHttpUrl.user_signin, params, new HttpApiRespDelegate<UserModel>(params, context) {

			@Override
			protected void onSucess(UserModel content) {
				// Disabled only after success, so a failed attempt can be retried.
				signin_btn.setEnabled(false);
				UserModel currentUser = EConst.getCurrentUser();
				if (content != null && currentUser != null) {
					// The returned user details are stored under the current user's token, so the
					// stored login stays valid.
					BaseApp.USERDB.doSaveUserDetail(content, currentUser.token);
				}
				// Falls back to a plain success message when the body has no user data.
				signin_result_tv.setText(content != null ? "签到成功！我的校豆：" + content.bean : "签到成功！");
			}

			@Override
			protected void onFailure(int errorCode, String errorDescription) {
				super.onFailure(errorCode, errorDescription);
				// Errors are shown in the result text and not as a toast.
				signin_result_tv.setText(errorDescription);
			}
		});
	}
}
