/*
 * Pairs the inherited status and message with a single ActiveModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.ActiveModel;

public class HttpActiveDetailModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public ActiveModel data;

}
