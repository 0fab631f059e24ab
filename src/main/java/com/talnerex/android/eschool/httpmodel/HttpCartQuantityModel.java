/*
 * Pairs the inherited status and message with a single CartQuantityModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.CartQuantityModel;

public class HttpCartQuantityModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public CartQuantityModel data;

}
