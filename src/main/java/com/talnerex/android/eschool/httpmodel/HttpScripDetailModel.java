/*
 * Pairs the inherited status and message with a single ScripModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.ScripModel;

public class HttpScripDetailModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public ScripModel data;

}
