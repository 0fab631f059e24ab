/*
 * Request-parameter map whose with() returns the same map, so parameters can be chained.
 */
package com.talnerex.android.eschool.okvolley;

import java.util.HashMap;

/**
 * [API] 请求参数: 构建方便。
 */
public class ApiParams extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public ApiParams with(String key, String value) {
		// A repeated key replaces the earlier value, e.g. with("a","1").with("a","2") leaves a=2.
		put(key, value);
		return this;
	}
}
