/*
 * Pairs the inherited status and message with a list of UserModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.UserModel;

import java.util.List;

public class HttpUserListModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<UserModel> data;

}
