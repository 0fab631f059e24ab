/*
 * Adds and multiplies doubles through BigDecimal, using the shortest decimal string of each
 * operand.
 */
package com.talnerex.android.eschool.common.util;

import java.math.BigDecimal;

/**
 * 精确的加法、乘法运算（避免double直接运算的误差，如0.1+0.2）
 */
public class ArithUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		// For example, 1.1 times 3 yields 3.3 here, while plain double multiplication yields
		// 3.3000000000000003.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
