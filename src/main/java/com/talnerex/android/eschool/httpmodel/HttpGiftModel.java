/*
 * Pairs the inherited status and message with a list of GiftModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.GiftModel;

import java.util.List;

public class HttpGiftModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<GiftModel> data;

}
