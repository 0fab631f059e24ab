/*
 * Describes one order line in a month's commission breakdown, with product name, spec, image,
 * price and quantity next to the commission amounts, all as strings.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BroderageMonthDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;	
	public String order_id;	//订单ID
	public String goods_name;	//商品名称
	public String goods_sku_name;//商品规格
	public String goods_image_url;	//商品图片
	public String goods_price;	//价格
	public String goods_quantity;//数量	
	public String brokerage_amount;//佣金总额	
	public String brokerage;//佣金	
	
}
