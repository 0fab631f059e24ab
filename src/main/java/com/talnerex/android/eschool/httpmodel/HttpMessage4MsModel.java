/*
 * Pairs the inherited status and message with a list of Message4MsModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.Message4MsModel;

import java.util.List;

public class HttpMessage4MsModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<Message4MsModel> data;

}
