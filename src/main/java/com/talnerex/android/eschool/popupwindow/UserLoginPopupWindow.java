/*
 * Shows a full-screen popup over an activity where a user logs in or registers by phone number,
 * switching between two layouts in the same inflated view. Login posts the credentials plus device
 * identifiers. On success it sets up push and IM for the user, saves the user, broadcasts reload
 * intents and starts a location service, then either opens avatar setup or closes. Registration
 * runs in a fixed chain: request an SMS code (with a 60-second button countdown), check the code,
 * register the account, then reuse the login path with the same credentials. A broadcast receiver
 * registered in the constructor lets other components close the popup, and dismiss unregisters it.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.FindPasswordActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.jpush.application.JPushApplication;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.service.BindUserLocationService;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;

public class UserLoginPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The activity used to inflate the view, read resources, send broadcasts and start screens;
	 * the receiver is registered on it, so unregistering must go through the same object.
	 */
	private Activity context;
	private View mMenuView;
	private ImageView close_img, wchat_login_img, sina_login_img, qq_login_img;
	private RelativeLayout login_layout;
	private LinearLayout register_layout;
	private ClearEditText login_username_edit, login_password_edit;
	private Button login_btn, go2register_btn, register_btn, getvalidatecode_btn, go2login_btn;
	private ClearEditText register_username_edit, validatecode_edit, register_password_edit, recommendmobile_edit;
	private TextView find_password_tv, forget_password_tv;
	/**
	 * Non-null only while the receiver is registered; unregister sets it back to null, so later
	 * dismiss calls skip unregistering.
	 */
	private OperateBroadcast operateBroadcast;
	
	/**
	 * Created once in the constructor and restarted each time a code is requested, so the
	 * countdown begins again from 60 seconds.
	 */
	private TimeCount time;
	
	public UserLoginPopupWindow(Activity activity, View view) {
		super(activity);
		this.context = activity;
		
		// Runs right after context is assigned, because register() needs it, and before the window
		// is shown, so the hide broadcast is already heard while the popup is visible.
		register();
		mMenuView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_loginorregister, null);

		close_img = (ImageView) mMenuView.findViewById(R.id.close_img);

		login_layout = (RelativeLayout) mMenuView.findViewById(R.id.login_layout);
		login_username_edit = (ClearEditText) mMenuView.findViewById(R.id.login_username_edit);
		login_password_edit = (ClearEditText) mMenuView.findViewById(R.id.login_password_edit);
		login_btn = (Button) mMenuView.findViewById(R.id.login_btn);
		go2register_btn = (Button) mMenuView.findViewById(R.id.go2register_btn);
		find_password_tv = (TextView) mMenuView.findViewById(R.id.find_password_tv);
		// Returning true consumes every editor action on the password field, so the keyboard
		// action key does nothing and login starts only from login_btn.
		login_password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});

		register_layout = (LinearLayout) mMenuView.findViewById(R.id.register_layout);
		register_username_edit = (ClearEditText) mMenuView.findViewById(R.id.register_username_edit);
		validatecode_edit = (ClearEditText) mMenuView.findViewById(R.id.validatecode_edit);
		register_password_edit = (ClearEditText) mMenuView.findViewById(R.id.register_password_edit);
		recommendmobile_edit = (ClearEditText) mMenuView.findViewById(R.id.recommendmobile_edit);
		getvalidatecode_btn = (Button) mMenuView.findViewById(R.id.getvalidatecode_btn);
		register_btn = (Button) mMenuView.findViewById(R.id.register_btn);
		go2login_btn = (Button) mMenuView.findViewById(R.id.go2login_btn);
		
		find_password_tv.setOnClickListener(this);
		close_img.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		go2register_btn.setOnClickListener(this);
		getvalidatecode_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		go2login_btn.setOnClickListener(this);
		
		// 60000 ms total with 1000 ms ticks, so the button counts down from about 59 to 0 before
		// onFinish re-enables it.
		time = new TimeCount(60000,1000);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		// 定位整个页面布局
		showAtLocation(view, Gravity.BOTTOM, 0, getStatusBarHeight());
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
		// when no such resource exists, so the result then stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Every id handled here belongs to a view given this listener in the constructor; any
		// other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.close_img:
			dismiss();
			break;
		case R.id.login_btn:
			String username = login_username_edit.getText().toString();
			String password = login_password_edit.getText().toString();
			// The checks run in order and return before any request, so only the first missing
			// field is reported.
			if(TextUtils.isEmpty(username)) {
				ToastUtil.showToast("请输入账号");
				return ;
			}
			if(TextUtils.isEmpty(password)) {
				ToastUtil.showToast("请输入密码");
				return ;
			}
			doLogin2App(username,password);
			break;
		case R.id.register_btn:
			doRegister2App();
			break;
		case R.id.getvalidatecode_btn:
			String mobile = register_username_edit.getText().toString();
			if(TextUtils.isEmpty(mobile)) {
				ToastUtil.showToast("请填写注册手机号");
				return ;
			}
			// The countdown starts before the request is sent, and onTick makes the button
			// unclickable, so the code cannot be requested again while the call is in flight.
			time.start();
			requestSendSmsCode(mobile);
			break;
		case R.id.find_password_tv:
			FindPasswordActivity.doStartActivity(context);
			break;
		case R.id.go2register_btn:
			// Both forms live in the same inflated layout, so switching only toggles visibility
			// and keeps whatever was typed into either form.
			login_layout.setVisibility(View.GONE);
			register_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.go2login_btn:
			register_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	@Override
	public void dismiss() {
		// The window is closed first and then the receiver is removed. Because unregister checks
		// for null, closing by the close icon, by the broadcast, or after login unregisters at
		// most once.
		super.dismiss();
		unregister();
	}
	
	private void initJpush(String user_id) {
		JPushInterface.init(context.getApplicationContext());
		// Uses the server's user id as the push alias and passes no tags.
		JPushInterface.setAliasAndTags(context.getApplicationContext(), user_id, null);
	}

	private void doLogin2App(final String username,final String password) {
		ApiParams params = new ApiParams();
		params.with("username", username);
		params.with("password", password);
		// Every login sends the fixed type "Android" plus the device id and MAC address alongside
		// the credentials.
		params.with("type", "Android");
		params.with("imei", AppSysUtil.getDeviceId());
		params.with("mac", AppSysUtil.getMacId(context));
		OKVolley.post(ApiHttpUrl.user_login, params,
				new HttpApiRespDelegate<UserModel>(params, context) {

					@Override
					protected void onSucess(UserModel content) {
						// A null result returns without touching any state, so the popup stays
						// open and the user stays logged out.
						if(content == null) {
							return ;
						}
						initJpush(content.getUserId());
						JPushApplication.initImUser(UserLoginPopupWindow.this.context, username);
						// The user is saved before the reload broadcasts go out, so a receiver
						// that reads the stored user sees the new one.
						BaseApp.USERDB.doSaveUserDetail(content,content.token);
						UserLoginPopupWindow.this.context.sendBroadcast(new Intent("ACTION_USER_RELOAD_DATA"));
						UserLoginPopupWindow.this.context.sendBroadcast(new Intent("GOODDETAIL_RELOAD_ACTION"));
						UserLoginPopupWindow.this.context.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
						UserLoginPopupWindow.this.context.startService(new Intent(UserLoginPopupWindow.this.context,BindUserLocationService.class));
						ApiClient.Is_Logined = true;
						// A null or empty avatars list opens the avatar screen and leaves this
						// popup open; otherwise the popup closes, which also unregisters the
						// receiver.
						if(content.avatars == null|| content.avatars.size() == 0) {
							FillUserHeadActivity.doStartActivity(UserLoginPopupWindow.this.context, content);
						} else {
							UserLoginPopupWindow.this.dismiss();
						}
					}

					@Override
					protected void onFailure(int errorCode, String errorDescription) {
						// The base handling runs first, then the server's error description is
						// shown in a dialog.
						super.onFailure(errorCode, errorDescription);
						
						SweetAlertDialogUtil.showError(UserLoginPopupWindow.this.context, "登录提醒", errorDescription);
					}
				});
	}
	
	private void doRegister2App() {
		String username = register_username_edit.getText().toString();
		String password = register_password_edit.getText().toString();
		String auth_code = validatecode_edit.getText().toString();
		if(TextUtils.isEmpty(username)) {
			ToastUtil.showToast("请输入账号");
			return ;
		}
		if(TextUtils.isEmpty(password)) {
			ToastUtil.showToast("请输入密码");
			return ;
		}
		if(TextUtils.isEmpty(auth_code)) {
			ToastUtil.showToast("请填写验证码");
			return ;
		}
		requestCheckSmsCode(username, auth_code);
	}
	
	/**
	 * Reads the fields again at send time instead of taking them from doRegister2App, so edits
	 * made while the code check runs are what gets submitted. The username is sent as both
	 * username and mobile.
	 */
	private void doRegisterUser() {
		final String username = register_username_edit.getText().toString();
		final String password = register_password_edit.getText().toString();
		final String auth_code = validatecode_edit.getText().toString();
		// The recommender number is optional here: it is not validated and is sent even when
		// empty.
		final String recommend_mobile = recommendmobile_edit.getText().toString();
		ApiParams params = new ApiParams();
		params.with("username", username);
		params.with("password", password);
		params.with("mobile", username);
		params.with("captcha", auth_code);
		params.with("type", "Android");
		params.with("imei", AppSysUtil.getDeviceId());
		params.with("mac", AppSysUtil.getMacId(context));
		params.with("recommend_mobile", recommend_mobile);
		OKVolley.post(ApiHttpUrl.user_register, params,
				new HttpApiRespDelegate<BaseModel>(params, context) {

					@Override
					protected void onSucess(BaseModel content) {
						if(content == null) {
							return ;
						}
						// Registration does not return a session, so it logs in with the same
						// username and password, which runs the full post-login path.
						doLogin2App(username, password);
					}
					
					@Override
					protected void onJsonError(Exception e) {
						super.onJsonError(e);
						// A response whose JSON cannot be parsed takes the same path as success
						// and goes on to login.
						doLogin2App(username, password);
					}
				});
		
	}
	
	
	/**
	 * 请求接口发送短信验证码
	 * @param mobile
	 */
	private void requestSendSmsCode(String mobile) {
		ApiParams params = new ApiParams();
		params.with("mobile", mobile);
		
		OKVolley.post(ApiHttpUrl.captcha_sms, params,
				new HttpApiRespDelegate<BaseModel>(params, context) {

					@Override
					protected void onSucess(BaseModel content) {
						if(content == null) {
							return ;
						}
						ToastUtil.showToast("获取成功，请查收短信");
					}
					
					@Override
					protected void onJsonError(Exception e) {
						super.onJsonError(e);
						// A JSON parse failure shows the same success toast as a parsed reply.
						ToastUtil.showToast("获取成功，请查收短信");
					}
				});
	}
	
	/**
	 * 请求接口核对手机验证码是否正确
	 * @param mobile
	 * @param smsvcode
	 */
	private void requestCheckSmsCode(String mobile, String smsvcode) {
		ApiParams params = new ApiParams();
		params.with("mobile", mobile);
		params.with("smsvcode", smsvcode);
		OKVolley.get(ApiHttpUrl.captcha_sms_check, params,
				new HttpApiRespDelegate<BaseModel>(params, context,false) {

					@Override
					protected void onSucess(BaseModel content) {
						if(content == null) {
							return ;
						}
						// The account is registered only after the code check returns, which keeps
						// the order: send code, check code, register, log in.
						doRegisterUser();
					}
					@Override
					protected void onJsonError(Exception e) {
						super.onJsonError(e);
						// A JSON parse failure on the check also continues to registration.
						doRegisterUser();
					}
				});
	}
	
	
	/**
	 * Inner class, so it updates the outer getvalidatecode_btn directly; both callbacks run on the
	 * thread that started the timer.
	 */
	class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); //millisInFuture总计时长 countDownInterval 时间间隔
        }
        @Override
        public void onFinish() {
        	// Restores the button once the countdown ends: resend label, clickable again, and
        	// selected and pressed states cleared.
        	getvalidatecode_btn.setText("重新发送");
        	getvalidatecode_btn.setClickable(true);
        	getvalidatecode_btn.setSelected(false);
        	getvalidatecode_btn.setPressed(false);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	getvalidatecode_btn.setSelected(true);
        	getvalidatecode_btn.setClickable(false);
        	// Whole seconds are truncated, for example 45300 ms left shows 45.
        	getvalidatecode_btn.setText("重新验证("+millisUntilFinished /1000+")");
        }
    }
	
	//注册事件
	private void register() {
		//动态注册广播
		operateBroadcast = new OperateBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_USER_LOGINPW_HIDDEN");// 设置广播Intent的名称
		// Registered on the activity, so it stays active until unregister runs from dismiss.
		context.registerReceiver(operateBroadcast, intentFilter);

	}

	private void unregister() {
		if (operateBroadcast != null) {
			context.unregisterReceiver(operateBroadcast); // 注销广播
			operateBroadcast = null;
		}
	}

	// 广播，收到隐藏消息时关闭弹窗
	public class OperateBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only holds this action, but the action is checked again before closing
			// the popup through the same dismiss used elsewhere.
			if ("ACTION_USER_LOGINPW_HIDDEN".equals(intent.getAction())) {
				dismiss();
			} 
		}
	}
}
