/*
 * Holds one line item of an order: the product and SKU name, image, unit price and quantity.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class OrderGoodModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;/* "111",*/
	public String goods_id;/* "88",*/
	public String goods_name;
	public String goods_image;/* "",*/
	public double price;/* "34000",*/
	public int quantity;/*"1",*/
	public String goods_sku_name;/* "型号:一",*/
}
