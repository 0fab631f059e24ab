/*
 * Response handler that fixes the result type to String and forwards both constructors, including
 * the optional loading-dialog flag, to its parent.
 */
package com.talnerex.android.eschool.okvolley;

import android.app.Activity;

/**
 * [API] 字符串解析器。
 */
public abstract class StringRespDelegate extends VolleyRespDelegate<String> {
	
	public StringRespDelegate(Object tag, Activity activity) {
		super(tag, activity);
	}

	public StringRespDelegate(Object tag, Activity activity, boolean needLoadDialog) {
		super(tag, activity, needLoadDialog);
	}
}
