/*
 * Holds a place with uid, name, address, city and coordinates, built from a Baidu map search
 * PoiInfo.
 */
package com.talnerex.android.eschool.model;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

/**
 * 位置信息，附带经纬度
 */
public class PoiModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**uid"id": "BJ2504"*/
	public String uid;
	/**名称"name": "西三旗"*/
	public String name;
	/**详细地址"address": "北京市海淀区"*/
	public String address;
	/**所属城市"city": "北京市"*/
	public String city;
	
	public double lat;
	public double lng;
	
	/**
	 * Always returns a new object. A null PoiInfo yields null strings and 0.0 for lat and lng;
	 * otherwise latitude and longitude are copied from its location.
	 */
	public static PoiModel getPoiModel(PoiInfo poiInfo){
		PoiModel poiModel = new PoiModel();
		if(poiInfo != null){
			poiModel.uid = poiInfo.uid; 
			poiModel.name = poiInfo.name;
			poiModel.address = poiInfo.address;
			poiModel.city = poiInfo.city;
			poiModel.lat = poiInfo.location.latitude;
			poiModel.lng = poiInfo.location.longitude;
		}
		return poiModel;
	}
	
}
