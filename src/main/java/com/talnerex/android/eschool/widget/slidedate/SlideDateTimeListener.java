package com.talnerex.android.eschool.widget.slidedate;

import java.util.Date;

/**
 * 日期选择结果回调
 */
public abstract class SlideDateTimeListener {

	/** 点击确定，date为所选日期(时分秒取自初始日期) */
	public abstract void onDateTimeSet(Date date);

	/** 取消或返回关闭 */
	public void onDateTimeCancel() {
	}
}
