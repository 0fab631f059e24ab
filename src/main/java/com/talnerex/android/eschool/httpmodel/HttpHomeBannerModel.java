/*
 * Pairs the inherited status and message with a list of HomeBannerModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.HomeBannerModel;

import java.util.List;

public class HttpHomeBannerModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<HomeBannerModel> data;

}
