/*
 * Pairs the inherited status and message with a list of ScripModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.ScripModel;

import java.util.List;

public class HttpScripListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<ScripModel> data;

}
