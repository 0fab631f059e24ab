/*
 * Pairs the inherited status and message with a list of TopicModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.TopicModel;

import java.util.List;

public class HttpMobileTopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<TopicModel> data;

}
