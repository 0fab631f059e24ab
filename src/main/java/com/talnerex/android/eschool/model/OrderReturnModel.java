/*
 * Holds the id, amount and description returned after an order is created.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 创建订单返回的实体
 */
public class OrderReturnModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_id;/*"17"*/
	public String order_amount;/*"9177.00"*/
	public String order_content;/*"新增了一个美容院分类"*/
}
