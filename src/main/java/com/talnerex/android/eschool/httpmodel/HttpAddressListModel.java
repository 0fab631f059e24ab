/*
 * Pairs the inherited status and message with a list of AddressModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.AddressModel;

import java.util.List;

public class HttpAddressListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<AddressModel> data;

}
