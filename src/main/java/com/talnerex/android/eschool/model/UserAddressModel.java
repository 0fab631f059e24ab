/*
 * Wrapper that holds a user's list of delivery addresses.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址
 */
public class UserAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<AddressModel> dataList;
	
}
