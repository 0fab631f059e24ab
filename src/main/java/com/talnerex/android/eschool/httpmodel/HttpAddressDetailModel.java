/*
 * Pairs the inherited status and message with a single AddressModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.AddressModel;

public class HttpAddressDetailModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public AddressModel data;

}
