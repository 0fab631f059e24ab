/*
 * Holds cart totals as strings: total amount, total fee, number of stores and number of items.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 购物车数量
 *
 */
public class CartQuantityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String amount;//总金额
	public String fee;//总手续费
	public String kind;//店铺数量
	public String quantity;//购物车商品件数
	
}
