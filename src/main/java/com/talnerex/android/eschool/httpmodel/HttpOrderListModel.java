/*
 * Pairs the inherited status and message with a list of OrderStoreModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.OrderStoreModel;

import java.util.List;

public class HttpOrderListModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<OrderStoreModel> data;

}
