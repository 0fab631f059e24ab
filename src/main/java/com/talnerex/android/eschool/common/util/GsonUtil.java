/*
 * Holds one default Gson instance, created at class load, for shared use.
 */
package com.talnerex.android.eschool.common.util;

import com.google.gson.Gson;

/**
 * 全局共用的Gson
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static Gson getInstance() {
		return GSON;
	}
}
