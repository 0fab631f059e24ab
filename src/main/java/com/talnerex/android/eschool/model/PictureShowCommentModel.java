/*
 * Holds one photo comment with its author, text, time and nested replies.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片评论
 */
public class PictureShowCommentModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	/**内容 "content": "评论"*/
	public String content;
	/**创建时间 "created_at": "2015-08-16 15:10:26"*/
	public String created_at;
	/**作者*/
	public UserModel user;
	/**回复*/
	public int reply_id;
	/**
	 * Starts as an empty list, so replies can be appended without a null check when the object is
	 * created through its constructor.
	 */
	public List<PictureShowCommentModel> replyList = new ArrayList<PictureShowCommentModel>();
}
