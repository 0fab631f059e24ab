/*
 * Pairs the inherited status and message with one FileModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.FileModel;

public class HttpFileModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public FileModel data;

}
