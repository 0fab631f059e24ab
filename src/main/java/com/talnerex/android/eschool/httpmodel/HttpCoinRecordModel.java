/*
 * Pairs the inherited status and message with a list of CoinRecordModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.CoinRecordModel;

import java.util.List;

public class HttpCoinRecordModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<CoinRecordModel> data;

}
