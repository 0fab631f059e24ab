/*
 * Represents one cart line with its SKU names, quantity, price and amount, plus a local selected
 * flag used for checkout choices.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 购物车条目
 *
 */
public class CartGoodModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String cart_id;//购物车id
	public String goods_id;
	public String goods_name;
	public String sku_id;
	public String[] sku_name;
	public int quantity;
	public double goods_price;
	public double goods_amount;
	public String goods_image;
	public String chain_id;
	
	public boolean selected = false;//选中?
	
	/**
	 * Joins sku_name with commas and cuts the trailing one, e.g. {"Red","XL"} builds "Red,XL," and
	 * returns "Red,XL"; a null or empty array returns an empty string.
	 */
	public String getSkuName(){
		String skuName = "";
		if(sku_name != null && sku_name.length > 0){
			for (int i = 0; i < sku_name.length; i++) {
				skuName += sku_name[i] + ",";
			}
		}
		if(!TextUtils.isEmpty(skuName) && skuName.lastIndexOf(",") > 0){
			skuName = skuName.substring(0,skuName.length() - 1);
		}
		return skuName;
	}
	
	/**
	 * Equality and hashing use cart_id only, so it must be non-null, and equals assumes its
	 * argument is a CartGoodModel.
	 */
	@Override
	public int hashCode() {
		return cart_id.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		CartGoodModel cartProductModel = (CartGoodModel)o;
		return cart_id.equals(cartProductModel.cart_id);
	}

}
