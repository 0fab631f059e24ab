/*
 * Pairs the inherited status and message with a list of BroderageMonthModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.BroderageMonthModel;

import java.util.List;

public class HttpBroderageMonthModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<BroderageMonthModel> data;

}
