/*
 * Pairs the inherited status and message with a list of TypeOptionModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.TypeOptionModel;

import java.util.List;

public class HttpTypeOptionListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<TypeOptionModel> data;

}
