/*
 * Lets the user edit share text and then posts it through ShareSDK to the platform named in the
 * launch Intent. onCreate reads the serialized share model and the platform name, and pre-fills
 * the editor with the model's text and URL. The title bar's right-hand "发送" text picks the
 * matching share2* method and then closes the screen. Each share2* method fills a
 * SinaWeibo.ShareParams object, looks up the platform by name, registers this activity as the
 * listener and calls share. The listener callbacks only print the platform name.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分享确认编辑Activity
 *
 */

public class ShareConfirmEditActivity extends BaseActivity implements
		PlatformActionListener {
	
	private EditText confirmedit_edt;
	private TextView editnum_tv;
	
	/**
	 * Filled from the Intent in onCreate and may be null. The message, WeChat and Moments paths
	 * dereference it without a check.
	 */
	public PopupWindow4Share.ShareParamModel shareParamModel;
	/**
	 * The default is overwritten in onCreate by the "platformName" extra, so callers must pass a
	 * non-null name, because onClick calls equals on it.
	 */
	public String platformName=SinaWeibo.NAME;
	
	/**
	 * The model travels as a Serializable extra and is read back with getSerializableExtra under
	 * the same key.
	 */
	public static void doStartActivity(Context context, String platformName,PopupWindow4Share.ShareParamModel shareParamModel) {
		Intent intent = new Intent(context, ShareConfirmEditActivity.class);
		intent.putExtra("platformName", platformName);
		intent.putExtra("ShareParamModel", shareParamModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmedit);
		
		shareParamModel=(PopupWindow4Share.ShareParamModel) getIntent().getSerializableExtra("ShareParamModel");
		platformName=getIntent().getStringExtra("platformName");	
		initTitleBarView();

		confirmedit_edt = (EditText) findViewById(R.id.confirmedit_edt);
		editnum_tv = (TextView) findViewById(R.id.editnum_tv);
		
		if(shareParamModel != null){
			// Text and URL are joined with one space; for example shareTxt "Hi" and shareUrl "u"
			// give "Hi u", which the user may then edit.
			confirmedit_edt.setText(shareParamModel.shareTxt + " " +shareParamModel.shareUrl);
		}
	}

	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("分享内容");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("发送");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.titlebar_text_right1: // 分享
				// The keyboard is closed before sending, because the activity finishes right
				// after.
				AppSysUtil.hideSystemKeyBoard(context, confirmedit_edt);
				
				// The name is compared with each SDK platform constant in turn. A name that
				// matches none sends nothing, but the screen still finishes.
				if (platformName.equals(SinaWeibo.NAME)) {
					share2Sina();
				}else if (platformName.equals(ShortMessage.NAME)) {
					share2Message();
				}else if (platformName.equals(QQ.NAME)) {
					share2QQ();
				}else if (platformName.equals(Wechat.NAME)) {
					share2Wechat();
				}else if (platformName.equals(WechatMoments.NAME)) {
					share2WechatMoments();
				}else if (platformName.equals(QZone.NAME)) {
					share2Qzone();
				}
		        // The activity finishes straight after share is called, so callbacks that arrive
		        // later only reach the print statements below.
		        finish();
				break;
			default:
				break;
		}
	}

	private void share2Sina() {
		// Uses the user's edited text, not the model's original text.
		String shareTxt = confirmedit_edt.getText().toString();

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(shareTxt);
		sp.setImagePath("/mnt/sdcard/8217821_165902520907_2.jpg");

		// Location is attached only when one is available. Each coordinate goes from double to
		// String to float, which keeps about seven significant digits.
		if (BaseApp.bdLocation != null) {
			sp.setLatitude(Float.parseFloat(BaseApp.bdLocation.getLatitude() + ""));
			sp.setLongitude(Float.parseFloat(BaseApp.bdLocation.getLongitude() +""));
		}
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);
	}

	private void share2Message() {
	     // This path ignores the edited text and joins shareTxt and shareUrl with no separator,
	     // for example "Hi" and "u" give "Hiu".
	     String shareTxt=shareParamModel.shareTxt+shareParamModel.shareUrl;
		
		// SinaWeibo.ShareParams is used as the parameter holder for every platform here, including
		// SMS, QQ and WeChat.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("短信分享：" + shareTxt);
		sp.setTitle("短信分享");
		sp.setTitleUrl(shareParamModel.shareUrl);
		sp.setAddress("#短信分享#");
		
		if (BaseApp.bdLocation != null) {
			sp.setLatitude(Float.parseFloat(BaseApp.bdLocation.getLatitude() + ""));
			sp.setLongitude(Float.parseFloat(BaseApp.bdLocation.getLongitude() +""));
		}

		Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		
		// 执行分享
		platform.share(sp);
	}

	private void share2QQ() {
		// Text comes from the editor; the title, title link and image path below are fixed values.
		String shareTxt = confirmedit_edt.getText().toString();
		
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("Qzone分享标题");
		sp.setTitleUrl("http://img.example/view/photo/photo/public/p2239081034.jpg"); // 标题的超链接
		sp.setText(shareTxt);
		sp.setImagePath("/mnt/sdcard/8217821_165902520907_2.jpg");
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		platform.share(sp);
	}

	private void share2Qzone() {
		String shareTxt = confirmedit_edt.getText().toString();
		
		// Unlike the QQ path, no image path is set; site name and site URL are added instead.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("Qzone分享标题");
		sp.setTitleUrl("http://img.example/view/photo/photo/public/p2239081034.jpg"); // 标题的超链接
		sp.setText(shareTxt);
		sp.setSite("示例网");
		sp.setSiteUrl("http://www.site.example");
		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		platform.share(sp);
	}

	private void share2Wechat() {
		String shareTxt = confirmedit_edt.getText().toString();
		
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("微信分享标题");
		sp.setText(shareTxt);
		// The link is taken from the model, not from the edited text, so edits to the URL part of
		// the text do not change what is shared.
		sp.setUrl(shareParamModel.shareUrl);

		// 分享网页
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		platform.share(sp);
	}

	private void share2WechatMoments() {
		String shareTxt = confirmedit_edt.getText().toString();
		
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("朋友圈分享标题");
		sp.setText(shareTxt);

		// Same as share2Wechat, except that the platform looked up is WechatMoments.
		sp.setUrl(shareParamModel.shareUrl);

		// 分享网页
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		// 执行分享
		platform.share(sp);
	}

	/**
	 * None of the three callbacks gives the user feedback; the result code, returned data and
	 * exception are all ignored.
	 */
	@Override
	public void onCancel(Platform platform, int result) {
		System.out.println("Platform=onCancel" + platform.getName());
	}

	@Override
	public void onComplete(Platform platform, int result, HashMap<String, Object> data) {
		System.out.println("Platform=onComplete" + platform.getName());
	}

	@Override
	public void onError(Platform platform, int result, Throwable e) {
		System.out.println("Platform=onError" + platform.getName());
	}
}
