/*
 * Builds a share sheet anchored to the bottom of the screen, with six social platforms and a
 * cancel button, and shows it as soon as it is constructed. Each platform tap does one of two
 * things. It can hand the platform name and the shared ShareParamModel to ShareConfirmEditActivity
 * for editing. When editing is off, it fills a ShareSDK parameter object and shares directly, with
 * this popup as the result listener. A tap on any button closes the sheet, and so does lifting a
 * finger above the content panel.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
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
import com.talnerex.android.eschool.base.BaseApp;

import java.io.Serializable;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class PopupWindow4Share extends PopupWindow implements
		View.OnClickListener, PlatformActionListener {
	private Activity context;
	private View view;
	/**
	 * Text, title and link that every share path reads. share2Sina does nothing when this is null,
	 * while the other share methods read its fields directly.
	 */
	private ShareParamModel shareParamModel;
	/**
	 * When true, a platform tap opens the edit screen instead of sharing straight away.
	 */
	private boolean needEdit;

	private TextView sina_tv, message_tv, qq_tv, weixin_tv, weixinquan_tv,
			qzone_tv;
	private Button cancel_btn;

	/**
	 * Inflates the sheet, routes every option to onClick, sets up the window, and then displays it
	 * at the bottom of parent's window. Callers need no separate show call.
	 */
	@SuppressWarnings("deprecation")
	public PopupWindow4Share(Activity context, View parent,
			ShareParamModel shareParamModel, boolean needEdit) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		view = inflater.inflate(R.layout.popupwindow_share, null);
		this.shareParamModel = shareParamModel;
		this.needEdit = needEdit;
		sina_tv = (TextView) view.findViewById(R.id.sina_tv);
		message_tv = (TextView) view.findViewById(R.id.message_tv);
		qq_tv = (TextView) view.findViewById(R.id.qq_tv);
		sina_tv.setOnClickListener(this);
		message_tv.setOnClickListener(this);
		qq_tv.setOnClickListener(this);
		weixin_tv = (TextView) view.findViewById(R.id.weixin_tv);
		weixinquan_tv = (TextView) view.findViewById(R.id.weixinquan_tv);
		qzone_tv = (TextView) view.findViewById(R.id.qzone_tv);
		weixin_tv.setOnClickListener(this);
		weixinquan_tv.setOnClickListener(this);
		qzone_tv.setOnClickListener(this);

		cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x65000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸监听，点击内容区域以上时关闭
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Compares where the finger lifts inside the root view with the top of pop_layout.
				// For example, with that top at 600 px, a release at y = 400 closes the sheet and
				// a release at y = 700 does not.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including down and move
				// events, which never close the sheet.
				return true;
			}
		});
		// 显示弹出窗体
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 底部显示
	}

	/**
	 * Sets needEdit to true, so callers of this form always go through the edit screen.
	 */
	public PopupWindow4Share(Activity context, View parent,
			ShareParamModel shareParamModel) {
		this(context, parent, shareParamModel, true);
	}

	@Override
	public void onClick(View v) {
		// Each platform case follows the same pattern and then closes the sheet. On the direct
		// path the outcome arrives later through onCancel, onComplete or onError. The edit path
		// does not register this popup as a listener.
		switch (v.getId()) {
		// 新浪微博
		case R.id.sina_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context,
						SinaWeibo.NAME, shareParamModel);
			else
				share2Sina();
			dismiss();
			break;
		// QQ
		case R.id.qq_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context, QQ.NAME,
						shareParamModel);
			else
				share2QQ();
			dismiss();
			break;
		// QQ空间
		case R.id.qzone_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context, QZone.NAME,
						shareParamModel);
			else
				share2Qzone();
			dismiss();
			break;
		// 微信
		case R.id.weixin_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context, Wechat.NAME,
						shareParamModel);
			else
				share2Wechat();
			dismiss();
			break;
		// 微信朋友圈
		case R.id.weixinquan_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context,
						WechatMoments.NAME, shareParamModel);
			else
				share2WechatMoments();
			dismiss();
			break;
		// 短信
		case R.id.message_tv:
			if (needEdit)
				ShareConfirmEditActivity.doStartActivity(context,
						ShortMessage.NAME, shareParamModel);
			else
				share2Message();
			dismiss();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void share2Sina() {
		// 分享
		if (shareParamModel != null) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setText(shareParamModel.shareTxt + ",点击访问："
					+ shareParamModel.shareUrl);
			if (BaseApp.bdLocation != null) {
				sp.setLatitude(Float.parseFloat(BaseApp.bdLocation.getLatitude() + ""));
				sp.setLongitude(Float.parseFloat(BaseApp.bdLocation.getLongitude() + ""));
			}
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	/**
	 * Requires a non-null shareParamModel, as do the QQ, Qzone and WeChat methods below. The text
	 * puts the link after "官网地址：", and the title and title link are set as well.
	 */
	private void share2Message() {
		// Every platform here is given a SinaWeibo.ShareParams object; each method fills a
		// different set of its fields.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(shareParamModel.shareTxt + ",官网地址：" + shareParamModel.shareUrl);
		sp.setTitle(shareParamModel.shareTitle);
		sp.setTitleUrl(shareParamModel.shareUrl);
		Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	private void share2QQ() {
		String shareTxt = shareParamModel.shareTxt + shareParamModel.shareUrl;

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(shareParamModel.shareTitle);
		sp.setTitleUrl(shareParamModel.shareUrl); // 标题的超链接
		sp.setText(shareTxt);
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	private void share2Qzone() {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(shareParamModel.shareTitle);
		sp.setTitleUrl(shareParamModel.shareUrl); // 标题的超链接
		sp.setText(shareParamModel.shareTxt);
		// The site name and site link reuse the title and the URL.
		sp.setSite(shareParamModel.shareTitle);
		sp.setSiteUrl(shareParamModel.shareUrl);
		Platform platform = ShareSDK.getPlatform(QZone.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	private void share2Wechat() {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(shareParamModel.shareTitle);
		sp.setText(shareParamModel.shareTxt);
		sp.setUrl(shareParamModel.shareUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * Sends the same web-page-type parameters as share2Wechat; the two differ only in the platform
	 * they fetch from ShareSDK.
	 */
	private void share2WechatMoments() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle(shareParamModel.shareTitle);
		sp.setText(shareParamModel.shareTxt);
		sp.setUrl(shareParamModel.shareUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * The three listener callbacks only print the platform name to standard output; nothing is
	 * shown to the user.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("Platform=onCancel" + platform.getName());
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println("Platform=onComplete" + platform.getName());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("Platform=onError" + platform.getName());
	}

	/**
	 * Serializable holder, with serialVersionUID fixed at 1, for the three strings the share paths
	 * read. The fields are public and are not checked.
	 */
	public static class ShareParamModel implements Serializable {
		private static final long serialVersionUID = 1L;
		public String shareTxt;
		public String shareTitle;
		public String shareUrl;
	}
}
