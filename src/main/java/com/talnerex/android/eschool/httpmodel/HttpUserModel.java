/*
 * Pairs the inherited status and message with one UserModel record.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.UserModel;

public class HttpUserModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public UserModel data;

}
