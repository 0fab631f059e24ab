/*
 * Fills one row per user with the username, a short relative creation time from DateUtil, and the
 * first avatar, or a loading drawable when there is none.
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
 * 配对列表适配器
 */
public class PeiduiListAdapter extends CommonAdapter<UserModel> {

	public PeiduiListAdapter(Activity context, List<UserModel> dataSource) {
		super(context, R.layout.studyhall_adapter_peiduilist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, UserModel itemData, int position) {
		TextView username_tv = viewHolder.getView(R.id.username_tv);
		TextView addtime_tv = viewHolder.getView(R.id.addtime_tv);
		SimpleDraweeView userhead_img = viewHolder.getView(R.id.userhead_img);

		username_tv.setText(itemData.username);
		addtime_tv.setText(DateUtil.getLogogramTimeChar(itemData.created_at));
		// Only the first avatar is shown. A null list and an empty list both fall back to the
		// placeholder, so a recycled row never keeps the previous user's photo.
		if (itemData.avatars != null && itemData.avatars.size() > 0) {
			userhead_img.setImageURI(Uri.parse(itemData.avatars.get(0).url));
		} else {
			userhead_img.setImageResource(R.drawable.ic_loading);
		}
	}
}
