/*
 * Describes one SKU attribute value of a product and groups such values by the attribute type they
 * belong to. group drains the input list into GroupContiner buckets, one per
 * goods_type_attribute_id. getGroupSelectId joins bucket ids into a colon-separated string.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodSkuAttrModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;/* "30",*/
	public String name;/* "红色",*/
	public String goods_type_attribute_id;
	public String goods_type_attribute_name;
	public String goods_id;
	
	/**
	 * Empties the caller's list as a side effect. Each pass takes the head element, starts a
	 * bucket for its attribute type, then moves every later element with the same type id into
	 * that bucket. Buckets come out in order of first occurrence, so types [A, B, A] give bucket A
	 * with two values and bucket B with one.
	 */
	public static List<GroupContiner> group(List<GoodSkuAttrModel> target) {
        List<GroupContiner> result = new ArrayList<GroupContiner>();
        while (target.size() > 0) {
            GoodSkuAttrModel first = target.get(0);
            target.remove(first);
            GroupContiner gc = new GroupContiner();
            gc.setObjectId(first.goods_type_attribute_id);
            gc.setObjectName(first.goods_type_attribute_name);
            gc.getGoodSkuAttrList().add(first);
            for (int i = 0; i < target.size(); i++) {
                GoodSkuAttrModel attr = target.get(i);
                if (attr.goods_type_attribute_id.equals(first.goods_type_attribute_id)) {
                    gc.getGoodSkuAttrList().add(attr);
                    // Stepping i back after the removal keeps the element that shifted into slot i
                    // from being skipped.
                    target.remove(attr);
                    i--;
                }
            }
            result.add(gc);
        }
        return result;
    }
	
	/**
	 * Groups with an empty objectId are skipped. Ids "3" and "7" build "3:7:", which the trailing
	 * cut turns into "3:7". A null list, an empty list or no usable ids give an empty string.
	 */
	public static String getGroupSelectId(List<GroupContiner> groupList){
		String retObjectId = "";
		if(groupList != null && groupList.size() > 0){
			for(GroupContiner groupContiner : groupList){
				if(!TextUtils.isEmpty(groupContiner.objectId)){
					retObjectId += (groupContiner.objectId + ":");
				}
			}
		}
		
		if (!TextUtils.isEmpty(retObjectId) && retObjectId.lastIndexOf(":") > 0) {/*去掉最后一个":"*/
			retObjectId = retObjectId.substring(0, retObjectId.length() - 1);
		}
		return retObjectId;
	}
	
	public static class GroupContiner{
		/**
	     * 分组依据ID
	     */
	    private String objectId;
	    /**
	     * 分组依据名称
	     */
	    private String objectName;
	    /**
	     * 数据列表
	     */
	    private List<GoodSkuAttrModel> goodSkuAttrList = new ArrayList<GoodSkuAttrModel>();
		public String getObjectId() {
			return objectId;
		}
		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}
		public String getObjectName() {
			return objectName;
		}
		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}
		public List<GoodSkuAttrModel> getGoodSkuAttrList() {
			return goodSkuAttrList;
		}
		public void setGoodSkuAttrList(List<GoodSkuAttrModel> goodSkuAttrList) {
			this.goodSkuAttrList = goodSkuAttrList;
		}
	}
}
