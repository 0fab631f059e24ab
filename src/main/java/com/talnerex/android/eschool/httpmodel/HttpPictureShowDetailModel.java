/*
 * Pairs the inherited status and message with a single PictureShowModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.PictureShowModel;

public class HttpPictureShowDetailModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public PictureShowModel data;

}
