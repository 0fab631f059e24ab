/*
 * Describes one commission entry: its source order and order line, the product as a
 * BroderageGoodModel, user, commission, quantity, year-month, remark and timestamps.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BroderageMessageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String brokerage_settlement_id;
	public String order_id;	
	public String order_goods_id;
	public BroderageGoodModel goods;
	public String user_id;	
	public String brokerage;	//佣金
	public String quantity;	
	public String ymonth;		
	public String remark;	//备注
	public String created_at;
	public String updated_at;	
	
}
