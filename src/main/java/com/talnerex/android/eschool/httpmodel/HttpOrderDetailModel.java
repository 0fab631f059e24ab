/*
 * Pairs the inherited status and message with a single OrderStoreModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.OrderStoreModel;

public class HttpOrderDetailModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public OrderStoreModel data;

}
