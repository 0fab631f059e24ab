/*
 * Pairs the inherited status and message with a list of Message4PromptModel entries.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.Message4PromptModel;

import java.util.List;

public class HttpMessage4PromptModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<Message4PromptModel> data;

}
