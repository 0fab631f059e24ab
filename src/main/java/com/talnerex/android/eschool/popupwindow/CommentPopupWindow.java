/*
 * Lets the user type a comment on a picture show and post it, shown at the bottom of the given
 * parent as soon as the constructor runs. The keyboard's send action and the send button follow
 * the same path: non-empty text hides the keyboard and calls commentPictureShow, and empty text
 * shows a toast. The request sends the picture-show id, the text and an optional reply id. The
 * window closes when the request finishes, or when a touch is released above the input area.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private Button send_btn;
	private EditText comment_edit;

	private Activity context;
	/**
	 * Id of the picture show being commented on; when it is empty, sending posts nothing and the
	 * window stays open.
	 */
	private String pictures_show_id;
	/**
	 * Optional; it is added to the request as reply_id only when non-empty, otherwise the comment
	 * is posted without it.
	 */
	private String reply_id;

	public CommentPopupWindow(Activity context, String pictures_show_id,
			String reply_id, View parent) {
		super(context);
		this.context = context;
		this.pictures_show_id = pictures_show_id;
		this.reply_id = reply_id;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_comment, null);

		comment_edit = (EditText) mMenuView.findViewById(R.id.comment_edit);
		send_btn = (Button) mMenuView.findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

		// The listener returns true for every editor action, not only send, so the editor's
		// default handling of any action key is consumed here.
		comment_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							if (!TextUtils.isEmpty(comment_edit.getText()
									.toString())) {
								AppSysUtil.hideSystemKeyBoard(
										CommentPopupWindow.this.context,
										CommentPopupWindow.this.comment_edit);
								commentPictureShow(comment_edit.getText()
										.toString());
							} else {
								ToastUtil.showToast("请输入评论内容");
							}
						}
						return true;
					}
				});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The keyboard toggle is posted to run 50 ms later rather than at once, so it runs after
		// the constructor has gone on to show the window below.
		openKeyboard(new Handler(), 50);

		// 设置弹出窗体显示的位置
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 点击输入区域上方时收起键盘并关闭窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch y is taken in the content view and compared with the top of
				// comment_edit_layout. For example, with a top of 300, a release at y=120 hides
				// the keyboard and dismisses. Every touch returns true, so the content view
				// consumes all touches.
				int startY = CommentPopupWindow.this.mMenuView
						.findViewById(R.id.comment_edit_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < startY) {
					AppSysUtil.hideSystemKeyBoard(
							CommentPopupWindow.this.context,
							CommentPopupWindow.this.comment_edit);
					CommentPopupWindow.this.dismiss();
				}
				return true;
			}
		});
	}

	/** 提交图秀评论 */
	private void commentPictureShow(String content) {
		// An empty or null id skips the whole request; nothing is shown and no dismiss happens.
		if (!TextUtils.isEmpty(pictures_show_id)) {
			ApiParams params = new ApiParams();
			params.with("pictures_show_id", pictures_show_id);
			params.with("content", content);
			if (!TextUtils.isEmpty(reply_id)) {
				params.with("reply_id", reply_id);
			}

			OKVolley.post(ApiHttpUrl.pictureshow_save_showcomment, params,
					new HttpGsonRespDelegate<ActiveModel>(params, context, true) {

						@Override
						protected void onSucess(ActiveModel content) {
							// A null model gets neither the success dialog nor the
							// ACTION_PICTURESHOW_RELOAD_COMMENT broadcast sent through the
							// activity.
							if (content != null) {
								SweetAlertDialogUtil.showSuccess(mActivity,
										"图秀评论成功", "");
								CommentPopupWindow.this.context
										.sendBroadcast(new Intent(
												"ACTION_PICTURESHOW_RELOAD_COMMENT"));
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Dismissing in onFinish rather than in onSucess closes the window
							// even when the returned model is null.
							CommentPopupWindow.this.dismiss();
						}
					});
		}
	}

	/**
	 * toggleSoftInput flips the keyboard's current state, so after the delay it shows the keyboard
	 * only if it is hidden at that moment.
	 */
	private void openKeyboard(Handler handler, int delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// TextUtils.isEmpty refuses only zero-length text, so a comment of spaces passes and
			// is sent.
			if (!TextUtils.isEmpty(comment_edit.getText().toString())) {
				AppSysUtil.hideSystemKeyBoard(context, comment_edit);
				commentPictureShow(comment_edit.getText().toString());
			} else {
				ToastUtil.showToast("请填写评论内容");
			}
			break;
		default:
			break;
		}
	}
}
