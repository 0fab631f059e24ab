/*
 * Holds one store as shown in a store list: delivery fee, range and free-delivery threshold,
 * distance, address, contact number, opening hours, and open and favorite flags, most of them as
 * strings.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门店列表项
 */
public class StoreItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String send_fee;
	public String send_range;
	public String free_amount;
	public String distance;/*:"2400"*/
	public String address;
	public String comment_num;
	public String logo_url;
	public String coupon_num;
	public String order_mobile;
	public String send_amount;
	public String intro;
	public List<StoreModel.ShopHours> shop_hours;
	public boolean open;
	public boolean favorited;
}
