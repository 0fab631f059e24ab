/*
 * Pairs the inherited status and message with a list of RegionModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.RegionModel;

import java.util.List;

public class HttpRegionModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<RegionModel> data;

}
