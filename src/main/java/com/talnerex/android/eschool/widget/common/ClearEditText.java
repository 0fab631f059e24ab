/*
 * EditText that uses its right compound drawable as a clear button and reports search or Enter
 * through OnSearchListener. The constructor takes the right drawable from XML, or the platform
 * delete icon if there is none, and hides it. onFocusChanged and onTextChanged show the icon only
 * while the field is focused and not empty. onTouchEvent clears the text when an ACTION_UP lands
 * within the icon's horizontal span.
 */
package com.talnerex.android.eschool.widget.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空并回调clearText；
 * 软键盘的搜索键或回车回调OnSearch。
 */
public class ClearEditText extends EditText {

	public interface OnSearchListener {
		/** 软键盘搜索/回车 */
		void OnSearch(String searchInfo);

		/** 点击清除按钮清空之后 */
		void clearText();
	}

	private Drawable mClearDrawable;
	private OnSearchListener mOnSearchListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so a drawableRight set in XML becomes the clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the bounds as given, so they must be set before the icon
		// is shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				if (mOnSearchListener != null && (actionId == EditorInfo.IME_ACTION_SEARCH || enter)) {
					// Enter arrives as both key down and key up, and only ACTION_DOWN searches, so
					// one press searches once. An IME search action with a null event searches
					// directly. Returning true in both cases blocks the default action, such as a
					// newline.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						mOnSearchListener.OnSearch(getText().toString());
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setOnSearchListener(OnSearchListener listener) {
		mOnSearchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, and only while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在右侧图标上
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// The icon spans from the width minus the total right padding to the width minus the
			// plain right padding. With width 600, total 90 and padding 20, x must lie strictly
			// between 510 and 580.
			if (touchable) {
				setText("");
				if (mOnSearchListener != null) {
					mOnSearchListener.clearText();
				}
			}
		}
		// The event still reaches EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		if (mClearDrawable == null) {// 父类构造时尚未初始化
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
