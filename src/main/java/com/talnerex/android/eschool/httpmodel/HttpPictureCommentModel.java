/*
 * Holds a flat comment list and groups it under the top-level comments, which are those with
 * reply_id 0. Each top-level comment collects the comments that reply directly to it.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.PictureShowCommentModel;

import java.util.ArrayList;
import java.util.List;

public class HttpPictureCommentModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<PictureShowCommentModel> data;

	public List<PictureShowCommentModel> getOneLevelCommentData() {
		List<PictureShowCommentModel> commentList = null;
		// Null or empty data returns null, not an empty list.
		if (data == null || data.size() <= 0) {
			return commentList;
		}
		commentList = new ArrayList<PictureShowCommentModel>();
		for (PictureShowCommentModel commentModel : data) {
			if (commentModel.reply_id == 0) {
				commentList.add(commentModel);
			}
		}
		return commentList;
	}

	/** 数据重组 */
	public List<PictureShowCommentModel> reconstructionCommentData() {
		List<PictureShowCommentModel> commentList = null;
		if (data == null || data.size() <= 0) {
			return commentList;
		}
		commentList = getOneLevelCommentData();
		// For each top-level comment, the whole list is scanned and each reply_id is compared with
		// that comment's id parsed as an integer. A comment whose reply_id points at another reply
		// is attached nowhere.
		for (PictureShowCommentModel oneLevelCommentModel : commentList) {
			for (PictureShowCommentModel commentModel : data) {
				if (commentModel.reply_id == Integer.parseInt(oneLevelCommentModel.id)) {
					oneLevelCommentModel.replyList.add(commentModel);
				}
			}
		}
		return commentList;
	}
}
