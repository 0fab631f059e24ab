/*
 * Pairs the inherited status and message with a list of ChainModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.ChainModel;

import java.util.List;

public class HttpChainModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<ChainModel> data;

}
