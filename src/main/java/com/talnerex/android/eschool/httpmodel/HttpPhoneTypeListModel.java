/*
 * Pairs the inherited status and message with a list of PhoneTypeModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.PhoneTypeModel;

import java.util.List;

public class HttpPhoneTypeListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<PhoneTypeModel> data;

}
