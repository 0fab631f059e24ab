/*
 * Holds one shipping address with its region ids as strings, and turns the string is_default flag
 * into a boolean.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class AddressModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String consignee;
	public String region_name;
	public String address;
	public String zipcode;
	public String contact_mobile;
	public String contact_phone;
	public String province_id;
	public String city_id;
	public String district_id;
	public String is_default;//是否默认?1是
	
	/**
	 * Only the exact string "1" counts as default; null, "0" or any other value gives false.
	 */
	public boolean isDefault(){
		boolean isDefault = false;
		if("1".equals(is_default)){
			isDefault = true;
		}else{
			isDefault = false;
		}
		return isDefault;
	}
	
}
