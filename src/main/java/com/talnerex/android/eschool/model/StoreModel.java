/*
 * Store record whose identity is its id alone, so two stores with the same id count as one in
 * hash-based collections whatever their other fields hold.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 *	商店
 */
public class StoreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String address;
	public String logo_url;
	public String latitude;
	public String longitude;
	public String  contact_tel;
	public class ShopHours implements Serializable {
		private static final long serialVersionUID = 1L;
		public String open_time;
		public String close_time;
	}
	
	@Override
	public int hashCode() {
		// Hashing and equality both read only id, which keeps them consistent; id must be set
		// before either is called.
		return id.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		StoreModel storeModel = (StoreModel) o;
		return id.equals(storeModel.id);
	}
}
