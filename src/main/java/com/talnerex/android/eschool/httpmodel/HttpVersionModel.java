/*
 * Pairs the inherited status and message with a single VersionModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.VersionModel;

public class HttpVersionModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public VersionModel data;

}
