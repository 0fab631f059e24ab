/*
 * Pairs the inherited status and message with a single GoodModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.GoodModel;

public class HttpGoodDetailModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public GoodModel data;

}
