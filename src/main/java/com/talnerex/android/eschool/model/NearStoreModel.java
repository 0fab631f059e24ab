/*
 * Wraps the list of nearby stores in a single serializable object.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 附近门店
 */
public class NearStoreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public List<StoreItemModel> dataList;
}
