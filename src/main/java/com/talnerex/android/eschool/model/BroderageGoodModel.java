/*
 * Describes one product inside a commission record, with id, name, image, spec, price and quantity
 * all kept as strings.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BroderageGoodModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String goods_id;	//商品ID
	public String goods_name;	//商品名称
	public String goods_image;	//商品图片
	public String goods_sku_name;//商品规格
	public String price;	//价格
	public String quantity;	//数量
	
}
