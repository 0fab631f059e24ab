package com.talnerex.android.eschool.widget.wheelview.lib;

/**
 * 选择器的一项：label显示，value提交
 */
public class OptionObj {

	public String label;
	public String value;
}
