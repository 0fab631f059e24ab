/*
 * Holds one entry of the user's message list and decodes its raw target JSON into an order, an
 * activity or a brokerage message, depending on kind. Each getter checks kind against a constant
 * from Message4PromptModel. On a match it turns target back into text and parses it with a fresh
 * Gson instance; for any other kind it returns null.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 【我的】消息
 */
public class Message4MsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id; /*"id": "7"*/ 
	public String target_type;/* "target_type": "1"*/
	public String kind;/*"kind": "Brokerage"*/
	public String target_id;/*"target_id": "16"*/
	public String content; /*"content": "WISE_O2O"*/
	public String is_read;/*"is_read": "1"*/
	public String created_at;  /*"created_at": "2015-09-08 09:00:41"*/
	/**消息关联的对象，按kind解析为订单、活动或经纪人消息*/
	public JsonObject target;
	public OrderStoreModel getTarget4Order(){
		OrderStoreModel retOrderModel = null;
		// kind must equal "Order" exactly. The JsonObject is serialized back to text so that Gson
		// can bind it to OrderStoreModel.
		if(!TextUtils.isEmpty(this.kind) && Message4PromptModel.KIND_ORDER.equals(this.kind)){
			Gson gson = new Gson();
		    retOrderModel = gson.fromJson(this.target.toString(), OrderStoreModel.class);
		}
		return retOrderModel;
	}
	/**
	 * 活动列表
	 * @return
	 */
	public TopicModel getTarget4Activity(){
		TopicModel retObj = null;
		// The same pattern applies here, but kind must be "Activity" and the result is a
		// TopicModel.
		if(!TextUtils.isEmpty(this.kind) && Message4PromptModel.KIND_ACTIVITY.equals(this.kind)){
			Gson gson = new Gson();
		    retObj = gson.fromJson(this.target.toString(), TopicModel.class);
		}
		return retObj;
	}
	/**
	 * 经济人消息提示
	 * @return
	 */
	public BroderageMessageModel getTarget4Brokerage(){
		BroderageMessageModel retObj = null;
		if(!TextUtils.isEmpty(this.kind) && Message4PromptModel.KIND_BROKERAGE.equals(this.kind)){
			Gson gson = new Gson();
		    retObj = gson.fromJson(this.target.toString(), BroderageMessageModel.class);
		}
		return retObj;
	}
}
