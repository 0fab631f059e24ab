/*
 * Pairs the inherited status and message with a list of LabelModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.LabelModel;

import java.util.List;

public class HttpLabelModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<LabelModel> data;

}
