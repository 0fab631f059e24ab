/*
 * Pairs the inherited status and message with a single GameResultModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.GameResultModel;

public class HttpGameResultModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public GameResultModel data;

}
