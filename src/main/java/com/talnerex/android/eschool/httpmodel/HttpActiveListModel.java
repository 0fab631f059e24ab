/*
 * Pairs the inherited status and message with a list of ActiveModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.ActiveModel;

import java.util.List;

public class HttpActiveListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<ActiveModel> data;

}
