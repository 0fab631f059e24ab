/*
 * Pairs the inherited status and message with a single OrderReturnModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.OrderReturnModel;

public class HttpOrderReturnModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public OrderReturnModel data;

}
