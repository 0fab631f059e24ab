/*
 * Settings screen that shows the app version, swaps between a logged-in panel and a login button,
 * and sends each tapped row to another screen, a version check or a logout request. Login state is
 * read from the static ApiClient.Is_Logined flag in onResume. That method is run again after
 * logout and whenever an "ACTION_USER_RELOAD_DATA" broadcast arrives, so the visibility logic
 * lives in one place. The receiver for that broadcast is registered in onCreate and unregistered
 * in onDestroy, so the two calls must stay paired.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.version.NotifyStyle;
import com.talnerex.android.eschool.version.VersionManager;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Root view used as the anchor when the login popup is opened.
	 */
	private View main_layout;

	private TextView updatepwd_tv;			//修改密码
	private TextView versioncode_tv;		// 应用版本号

	private TextView introduct_tv;			// 引导页
	private TextView aboutus_tv;			// 关于我们
	private TextView feedback_tv;			// 意见反馈
	private Button logout_btn,login_btn;	// 注销、登录

	private RelativeLayout version_layout;	// 版本检测

	/**
	 * Container shown only while logged in; login_btn is shown in exactly the opposite case.
	 */
	private LinearLayout login_status_layout;
	
	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_setting);
		initTitleBarView();

		// Every view lookup must come before register(), because the receiver calls onResume,
		// which touches login_status_layout and login_btn.
		main_layout = findViewById(R.id.main_layout);
		updatepwd_tv = (TextView) findViewById(R.id.updatepwd_tv);
		versioncode_tv = (TextView) findViewById(R.id.versioncode_tv);
		version_layout = (RelativeLayout) findViewById(R.id.version_layout);
		introduct_tv = (TextView) findViewById(R.id.introduct_tv);
		aboutus_tv = (TextView) findViewById(R.id.aboutus_tv);
		feedback_tv = (TextView) findViewById(R.id.feedback_tv);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		logout_line = findViewById(R.id.logout_line);
		login_btn=(Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		// The version label is set once here, not in onResume, since it cannot change while the
		// screen is open.
		versioncode_tv.setText(AppSysUtil.GetVersionName(this));

		updatepwd_tv.setOnClickListener(this);
		feedback_tv.setOnClickListener(this);
		aboutus_tv.setOnClickListener(this);
		introduct_tv.setOnClickListener(this);
		version_layout.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		login_status_layout=(LinearLayout) findViewById(R.id.login_status_layout);
		
		// Registered last, so a broadcast cannot reach onResume before the views it uses are
		// assigned.
		register();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();

		addLeftAction(R.drawable.titlebar_back);
		setTitleName("系统设置");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// checkAuthStatus is called with a null second argument, and the branch below then uses
		// whatever value Is_Logined holds at that moment.
		ApiClient.checkAuthStatus(context, null);
		// 是否登录隐退显示
		if (ApiClient.Is_Logined) {
			login_status_layout.setVisibility(View.VISIBLE);
			login_btn.setVisibility(View.GONE);
		} else {
			login_status_layout.setVisibility(View.GONE);
			login_btn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.login_btn: // 登录
			new UserLoginPopupWindow(context, main_layout);
			break;
		case R.id.version_layout: // 版本检测
			VersionManager versionManager = VersionManager.getInstance();
			// The check URL is the latest-version endpoint with the channel id appended straight
			// onto it, so each channel can get its own result.
			versionManager.setURL(ApiHttpUrl.global_get_lastest_appversion + AppSysUtil.GetChannelId(this));
			versionManager.check(NotifyStyle.Dialog);
			break;
		case R.id.introduct_tv: // 引导页 
			GuideActivity.doStartActivity(context);
			break;
		case R.id.aboutus_tv: // 关于我们
			AboutUsActivity.doStartActivity(context, "关于我们",	"http://about.example");
			break;
		case R.id.feedback_tv: // 意见反馈
			FeedbackActivity.doStartActivity(context);
			break;
		case R.id.updatepwd_tv: // 修改密码
			UpdatePwdActivity.doStartActivity(context);
			break;
		case R.id.logout_btn: // 退出登录
			requestLogoutApi();
			break;
		default:
			break;
		}
	}

	// 注销
	private void requestLogoutApi() {
		ApiParams params = new ApiParams();

		// Sends a POST with no parameters. A non-null success body and a JSON parse error both end
		// in the same local logout, while a null success body changes nothing.
		OKVolley.post(ApiHttpUrl.user_logout, params, new HttpApiRespDelegate<BaseModel>(params, context) {
			@Override
			protected void onSucess(BaseModel content) {
				if (content != null) {
					BaseApp.USERDB.doLogout();
					ApiClient.Is_Logined = false;
					// Calling onResume directly runs the visibility branch again, so the panel
					// hides and the login button appears without leaving the screen.
					onResume();
					// This broadcast also reaches this activity's own receiver, which calls
					// onResume once more. Other screens listening for the action can reload their
					// user data.
					sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
				}
			}
			@Override
			protected void onJsonError(Exception e) {
				super.onJsonError(e);
				// A body that cannot be parsed is still treated as a successful logout, and the
				// user sees a success dialog.
				SweetAlertDialogUtil.showSuccess(mActivity, "注销成功", "");
				BaseApp.USERDB.doLogout();
				ApiClient.Is_Logined = false;
				onResume();
				sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
			}
		});
	}

	/*
	 *  注册一个广播,用户信息重载时触发
	 */
	private UserInfoReloadBroadcast userInfoReloadBroadcast;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}

	private void register() {
		userInfoReloadBroadcast = new UserInfoReloadBroadcast();
		IntentFilter filter = new IntentFilter();
		// The filter matches only this one action string, which must equal the one sent in
		// requestLogoutApi.
		filter.addAction("ACTION_USER_RELOAD_DATA");
		registerReceiver(userInfoReloadBroadcast, filter);
	}

	private void unregister() {
		unregisterReceiver(userInfoReloadBroadcast);
	}

	/**
	 * An inner (non-static) class, so onReceive can call this activity's onResume.
	 */
	public class UserInfoReloadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_USER_RELOAD_DATA".equals(intent.getAction())) {
				onResume(); // 重加载登录状态
			}
		}
	}

	private View logout_line;
}
