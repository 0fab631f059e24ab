/*
 * Holds a notification used for the unread-dot display and defines the kind values that
 * Message4MsModel switches on.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 【我的】小圆点数据
 */
public class Message4PromptModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**经济人*/
	public static final String KIND_BROKERAGE = "Brokerage";
	/**订单*/
	public static final String KIND_ORDER = "Order";
	/**活动*/
	public static final String KIND_ACTIVITY = "Activity";
	
	public String id; /*"id": "7"*/ 
	public String target_type;/* "target_type": "1"*/
	public String kind;/*"kind": "Brokerage"*/
	public String target_id;/*"target_id": "16"*/
	public String content; /*"content": "WISE_O2O"*/
	public String is_read;/*"is_read": "1"*/
	public String created_at;  /*"created_at": "2015-09-08 09:00:41"*/
	/**返回未读状体*/
	public boolean isUnRead(){
		// Only the exact string "1" means read; null, empty or any other value counts as unread.
		return !"1".equals(this.is_read);
	}
}
