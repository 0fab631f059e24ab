/*
 * Pairs the inherited status and message with a list of BroderageMonthDetailModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.BroderageMonthDetailModel;

import java.util.List;

public class HttpBroderageMonthDetailModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<BroderageMonthDetailModel> data;

}
