/*
 * Fills a user card with the first avatar in two image views, the nickname plus an age derived
 * from the birthday, a last-active time and the number of avatars. A user with no avatars gets a
 * default background drawable in both image views.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.UserModel;

import java.util.List;

/**
 * 用户列表适配器
 */
public class StudyHallUserListAdapter extends CommonAdapter<UserModel> {

	public StudyHallUserListAdapter(Activity context, List<UserModel> dataSource) {
		super(context, R.layout.studyhall_activity_flingswipe_useritem, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, UserModel itemData, int position) {

		SimpleDraweeView headImageView = viewHolder.getView(R.id.imageview); // 用户头像
		SimpleDraweeView userhead_img = viewHolder.getView(R.id.userhead_img); // 用户头像
		TextView username_tv = viewHolder.getView(R.id.username_tv);
		TextView distance_tv = viewHolder.getView(R.id.distance_tv);
		TextView picture_number_tv = viewHolder.getView(R.id.picture_number_tv);		

		// A null item sets nothing, so every view keeps what it showed before.
		if (itemData != null) {
			if(itemData.avatars != null && itemData.avatars.size() > 0) {
				headImageView.setImageURI(Uri.parse(itemData.avatars.get(0).url));
				userhead_img.setImageURI(Uri.parse(itemData.avatars.get(0).url));
			} else {
				headImageView.setImageResource(R.drawable.user_default_bg);
				userhead_img.setImageResource(R.drawable.user_default_bg);
			}
			// The text is the nickname, a full-width comma, then the age string from
			// DateUtil.transToAgeChar.
			username_tv.setText(itemData.nickname + "，" + DateUtil.transToAgeChar(itemData.birthday));
			// Shows the last location time in the short relative format, followed by the word for
			// active.
			distance_tv.setText(DateUtil.getLogogramTimeChar(itemData.latest_geo_at)+"活跃");
			// The count is the avatar list's size, e.g. 3 for three avatars, and 0 when there is
			// no list.
			if(itemData.avatars != null) {
				picture_number_tv.setText(itemData.avatars.size() + "");
			} else {
				picture_number_tv.setText("0");
			}
		}
	}
}
