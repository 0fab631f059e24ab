/*
 * Pairs the inherited status and message with a list of AcademiesModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.AcademiesModel;

import java.util.List;

public class HttpAcademiesModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<AcademiesModel> data;

}
