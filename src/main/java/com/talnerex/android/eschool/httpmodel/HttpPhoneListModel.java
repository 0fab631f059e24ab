/*
 * Pairs the inherited status and message with a list of GoodModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.GoodModel;

import java.util.List;

public class HttpPhoneListModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<GoodModel> data;

}
