/*
 * Resets a forgotten password using a phone number and an SMS code. The code button starts a
 * 60-second countdown that locks it, then sends the SMS request. The 提交 text in the title bar
 * validates the four fields and posts mobile, captcha and the new password. A successful reset, or
 * a reply that fails to parse, closes the screen, while a server error appears in a dialog.
 * onCreate must create the timer before any click, since the code button uses it.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：找回密码
 */
public class FindPasswordActivity extends BaseActivity {
    private ClearEditText password_edt;
    private ClearEditText password_again_edt;

    private ClearEditText authcode_edt;
    private ClearEditText phone_edt;
    private Button get_authcode_btn;

    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find_password);
        this.initTitleBarView();

        password_edt = (ClearEditText) findViewById(R.id.password_edt);
        password_again_edt = (ClearEditText) findViewById(R.id.password_again_edt);
        authcode_edt = (ClearEditText) findViewById(R.id.authcode_edt);
        phone_edt = (ClearEditText) findViewById(R.id.phone_edt);
        get_authcode_btn = (Button) findViewById(R.id.get_authcode_btn);
        get_authcode_btn.setOnClickListener(this);

        // 60000 ms in total with a tick every 1000 ms, so the button label counts down the
        // remaining seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("找回密码");
        addLeftAction(R.drawable.titlebar_back);
        addRightText1("提交");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs on every click, including clicks passed on from the parent's handler, so the
        // keyboard is closed before any toast or request.
        AppSysUtil.hideSystemKeyBoard(context, password_edt);

        switch (v.getId()){
            // Fields are checked in the order phone, code, password, repeat. The first empty one
            // shows its toast and stops the submit, and the two passwords must match exactly.
            case R.id.titlebar_text_right1:
                String phone = phone_edt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }

                String captcha = authcode_edt.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }

                String password = password_edt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast("请设置新密码");
                    return;
                }

                String passwordAgain = password_again_edt.getText().toString();
                if (TextUtils.isEmpty(passwordAgain)) {
                    ToastUtil.showToast("请再次填写密码");
                    return;
                }

                if (!passwordAgain.equals(password)) {
                    ToastUtil.showToast("新设置的两个密码不一致");
                    return;
                }

                doUpdatePassword(phone, captcha, password);
                break;
            case R.id.get_authcode_btn://获验证码
                String phone1 = phone_edt.getText().toString();
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }

                // The countdown starts before the request, whatever its result; the button stays
                // unclickable until the timer's onFinish.
                time.start();
                requestSendSmsCode(phone1);
                break;
        }

    }


    /**
     * 重置密码
     * @param mobile
     * @param captcha
     * @param password
     */
    private void doUpdatePassword(String mobile, String captcha, String password) {
        ApiParams params = new ApiParams();
        params.with("mobile", mobile);
        params.with("captcha", captcha);
        params.with("password", password);

        OKVolley.post(ApiHttpUrl.user_find_password, params, new HttpApiRespDelegate<BaseModel>(params, context) {
            @Override
            protected void onSucess(BaseModel content) {
                if (content != null) {
                    finish();
                }
            }

            // Shows the server's error text in a dialog after the parent's handling, and the
            // screen stays open for another try.
            protected void onFailure(int errorCode, String errorDescription) {
                super.onFailure(errorCode, errorDescription);

                SweetAlertDialogUtil.showError(context, "找回密码", errorDescription);
            }

            @Override
            protected void onJsonError(Exception e) {
                // A reply that is not valid JSON is treated as done and closes the screen.
                super.onJsonError(e);
                finish();
            }
        });
    }

    /**
     * Drives the code button: each tick makes it unclickable and shows the seconds left, and
     * finishing makes it clickable again with the label 重新发送.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            get_authcode_btn.setText("重新发送");
            get_authcode_btn.setClickable(true);
            get_authcode_btn.setSelected(false);
            get_authcode_btn.setPressed(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_authcode_btn.setSelected(true);
            get_authcode_btn.setClickable(false);
            // Integer division drops the fraction, so 45800 ms left shows 45.
            get_authcode_btn.setText("重新验证(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * 验证码定时器
     */
    private TimeCount time;

    /**
     * 申请短信验证码
     */
    private void requestSendSmsCode(String mobile) {
        ApiParams params = new ApiParams();
        params.with("mobile", mobile);

        OKVolley.post(ApiHttpUrl.captcha_sms, params, new HttpApiRespDelegate<BaseModel>(params, context) {

            @Override
            protected void onSucess(BaseModel content) {
                // Only confirms with a toast; the code itself is sent later with the reset
                // request.
                if (content != null) {
                    ToastUtil.showToast("获取成功，请查收短信");
                }
            }
        });
    }
}
