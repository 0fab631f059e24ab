/*
 * Pairs the inherited status and message with a list of PictureShowModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.PictureShowModel;

import java.util.List;

public class HttpPictureShowModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<PictureShowModel> data;

}
