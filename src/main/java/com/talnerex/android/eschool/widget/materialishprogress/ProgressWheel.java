package com.talnerex.android.eschool.widget.materialishprogress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 转圈进度条，由 com.pnikosis.materialishprogress 库实现。
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
