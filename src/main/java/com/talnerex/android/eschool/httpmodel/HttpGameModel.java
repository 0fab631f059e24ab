/*
 * Pairs the inherited status and message with one GameModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.GameModel;

public class HttpGameModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public GameModel data;

}
