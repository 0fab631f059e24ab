/*
 * Holds one answer: its text and the name of the user who gave it.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content;//回答内容
	public String username;//用户名
	
}
