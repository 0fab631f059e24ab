/*
 * Holds one store order with its amounts, delivery and payment details, timestamps, the buyer's
 * address and its line items. isPickup classifies a delivery code, and getStatusName turns the
 * status code into a Chinese display label.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 门店订单列表
 */
public class OrderStoreModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;/*"59",*/
	public double order_amount;/* "76450",*/
	public double goods_amount;/*":"76450",*/
	public String delivery;/*":"Express",*/
	public String deliver_explain;/*":"门店送货",*/
	public String shipping_code;/*":"10000000714232",*/
	public String shipping_express;/*":"机票",*/
	public String invoice_info;/*":"wise xinxi",*/
	public String store_id;/*":"24",*/
	public String store_name;
	public String payment_type;/* "huiTong",*/
	public String status;/* "Pending",*/
	public double discount;/* "0",*/
	public String order_message;/* "WISE_OOTable too long for uc_server.php",*/
	public String created_at;/*"1441585361",*/
	public int goods_number;
	public String out_trade_sn;/*交易号*/
	public ChainModel chain;
	public String chain_name;
	public String chain_id;
	public AddressModel order_address;
	public StoreModel store;
	public List<OrderGoodModel> goods;
	
	
	public String payment_time;
	public String shipping_time;
	public String finish_time;
	public String cancel_time;
	public String cancel_reason;
	public String user_id;
	
	
	/**判断是否自提*/
	public static boolean isPickup(String delivery){
		boolean isPickup = false;
		// The comparison ignores case, so "pickup" and "PICKUP" also count as pickup; null or
		// empty gives false.
		if(!TextUtils.isEmpty(delivery) && "Pickup".equalsIgnoreCase(delivery)){
			isPickup = true;
		}
		return isPickup;
	}
	
	public String getStatusName() {
    	// The default is the completed label, so any status code not listed below also shows as
    	// completed, just as "Finish" does.
    	String statusName = "交易完成";
    	if(this.status.equals("Pending")){
    		statusName = "待付款";
    	}else if(this.status.equals("Paid")){
    		statusName = "已付款，待发货";
    	}else if(this.status.equals("Prepare")){
    		statusName = "已付款，正在备货";
    	}else if(this.status.equals("Pickup")){
    		statusName = "备货完成，待自提";
    	}else if(this.status.equals("Shipped")){
    		statusName = "已发货";
    	}else if(this.status.equals("Finish")){
    		statusName = "交易完成";
    	}else if(this.status.equals("Cancel")){
    		statusName = "交易关闭";
    	}else if(this.status.equals("UnpaymentPrepare")){
    		statusName = "到店付款，正在备货";
    	}else if(this.status.equals("UnpaymentPickup")){
    		statusName = "到店付款，备货完成";
    	}
    	
		return statusName;
    }
}
