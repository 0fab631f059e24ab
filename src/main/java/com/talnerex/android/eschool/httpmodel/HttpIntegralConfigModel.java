/*
 * Pairs the inherited status and message with a list of IntegralConfigModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.IntegralConfigModel;

import java.util.List;

public class HttpIntegralConfigModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<IntegralConfigModel> data;

}
