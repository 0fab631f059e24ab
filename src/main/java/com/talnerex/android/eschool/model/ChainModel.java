/*
 * Holds one chain outlet: logo, address, contact, remark, numeric coordinates, a CityModel, name,
 * sales number and its opening times as StoreModel.ShopHours.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门店
 *
 */
public class ChainModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String logo_url;//品牌logo
	public String address;
	public String contact;
	public String remark;
	public double longitude;//坐标经度
	public double latitude;//坐标纬度
	public CityModel city;
	public String name;
	public String sale_number;
	public List<StoreModel.ShopHours> shop_hours;

}
