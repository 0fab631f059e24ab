/*
 * Lets the user write and send a short note to another user, who is passed in as a UserModel
 * extra. onCreate shows that recipient's avatar, their name with age and when they were last
 * active. The send text in the title bar checks login and profile state, then posts the note
 * content with the recipient id. The screen closes once the server answers with a body.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

public class SendZhitiaoActivity extends BaseActivity {
	private EditText zhitiao_content_tv;
	private SimpleDraweeView userhead_img;
	private TextView username_tv;
	private TextView activetime_tv;
	/**
	 * Read from the "UserModel" extra. If it is null, the header is left unfilled and sendScrip
	 * refuses to send, showing a toast.
	 */
	private UserModel acceptUser;// 接收者
	/**
	 * Anchor view for the login popup shown to users who are not logged in.
	 */
	private View main_layout;

	public static void doStartActivity(Context context, UserModel userModel) {
		Intent intent = new Intent(context, SendZhitiaoActivity.class);
		intent.putExtra("UserModel", userModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyhall_activity_sendzhitiao);
		acceptUser = (UserModel) getIntent().getSerializableExtra("UserModel");
		initTitleBarView();
		main_layout = findViewById(R.id.main_layout);
		userhead_img = (SimpleDraweeView) findViewById(R.id.userhead_img);
		username_tv = (TextView) findViewById(R.id.username_tv);
		activetime_tv = (TextView) findViewById(R.id.activetime_tv);
		zhitiao_content_tv = (EditText) findViewById(R.id.zhitiao_content_tv);

		if (acceptUser != null) {
			// Only the first avatar is shown; a null or empty list falls back to the bundled
			// default image.
			if (acceptUser.avatars != null && acceptUser.avatars.size() > 0) {
				userhead_img.setImageURI(Uri.parse(acceptUser.avatars.get(0).url));
			} else
				userhead_img.setImageResource(R.drawable.user_default_bg);
			// For example, nickname "Lin" gives "Lin," followed by the age text DateUtil derives
			// from the birthday; "活跃" is then added after the last-active time.
			username_tv.setText(acceptUser.nickname + "," + DateUtil.transToAgeChar(acceptUser.birthday));
			String activeTime = DateUtil.getLogogramTimeChar(acceptUser.latest_geo_at);
			activetime_tv.setText(activeTime + "活跃");
		}
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("发送纸条");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("发送");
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

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The nested ifs under the send case work like this. A logged-in user who passes
		// validateUserProgress sends the note. A logged-in user who fails it is sent to
		// FillUserHeadActivity. Anyone not logged in gets the login popup, anchored on
		// main_layout.
		switch (view.getId()) {
		// 发送
		case R.id.titlebar_text_right1:
			// 检测登录
			if (ApiClient.Is_Logined)
				if (EConst.validateUserProgress(context))
					sendScrip();
				else
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
			else
				new UserLoginPopupWindow(context, main_layout);
			break;
		default:
			break;
		}
	}

	/** 发送纸条 **/
	private void sendScrip() {
		// Empty content is reported first, then a missing recipient. TextUtils.isEmpty treats
		// whitespace-only text as content, so such a note is still sent.
		String content = this.zhitiao_content_tv.getText().toString();
		if (TextUtils.isEmpty(content))
			ToastUtil.showToast("请填写纸条内容");
		else if (acceptUser == null) {
			ToastUtil.showToast("暂无接收人员信息");
		} else {
			ApiParams params = new ApiParams();
			params.with("accepter_id", acceptUser.user_id);
			params.with("content", content);
			// Only the recipient id and the raw text go to the server.
			OKVolley.post(ApiHttpUrl.scrip_send, params, new HttpApiRespDelegate<BaseModel>(params, context) {

				@Override
				protected void onSucess(BaseModel content) {
					// The screen closes only when the success callback receives a non-null body;
					// otherwise it stays open with the text intact.
					if (content != null) {
						ToastUtil.showToast("发送纸条成功！");
						SendZhitiaoActivity.this.finish();
					}
				}
			});
		}
	}
}
