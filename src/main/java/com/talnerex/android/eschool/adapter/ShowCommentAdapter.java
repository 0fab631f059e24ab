/*
 * Binds one comment per row: the author's first avatar or a loading drawable, the nickname or a
 * fixed fallback name when there is no user, the text, a short relative time, and one text line
 * per reply. The reply section is rebuilt on every bind by clearing the layout and inflating a
 * view for each reply.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.PictureShowCommentModel;
import com.talnerex.android.eschool.model.UserModel;

import java.util.List;

/**
 * 回复列表适配器
 */
public class ShowCommentAdapter extends CommonAdapter<PictureShowCommentModel> {

	/**
	 * These fields are overwritten on every fillItemData call. They hold no per-row state and only
	 * point at the views of the row bound most recently.
	 */
	private SimpleDraweeView userhead_img;
	private TextView content_tv ;
	private TextView username_tv;
	private TextView createtime_tv;
	private LinearLayout comment_answers_layout;

	public ShowCommentAdapter(Activity context, List<PictureShowCommentModel> listData) {
		super(context, R.layout.pictureshow_adapter_detailcomment, listData);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, PictureShowCommentModel itemData, int position) {
		userhead_img = viewHolder.getView(R.id.userhead_img);// 用户头像
		content_tv = viewHolder.getView(R.id.content_tv);
		username_tv = viewHolder.getView(R.id.username_tv);
		createtime_tv = viewHolder.getView(R.id.createtime_tv);
		comment_answers_layout = viewHolder.getView(R.id.comment_answers_layout);

		UserModel userModel = itemData.user;
		// 填充用户头像
		if (userModel == null || userModel.avatars == null || userModel.avatars.size()<=0 || TextUtils.isEmpty(userModel.avatars.get(0).url)) {
			userhead_img.setImageResource(R.drawable.ic_loading);
		} else {
			userhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
		}

		if(userModel != null) {
			username_tv.setText(userModel.nickname);
		} else {
			username_tv.setText("小淘");
		}
		content_tv.setText(itemData.content);
		createtime_tv.setText(DateUtil.getLogogramTimeChar(itemData.created_at));

		comment_answers_layout.removeAllViews();// 主评论项的子回复复用将会出现重复问题，所以这里每次加数据前先移除所有子项。
		if (itemData.replyList!=null&&itemData.replyList.size()>0) {
			for (PictureShowCommentModel answerModel : itemData.replyList) {
				TextView answerTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.adapter_picturebbs_comment_answer, null);
				// Each reply line reads nickname, a full-width colon, then content; a reply from
				// nickname abc with content hi shows abc：hi.
				answerTv.setText(answerModel.user.nickname + "："+answerModel.content);
				comment_answers_layout.addView(answerTv);
			}
		}
	}
}
