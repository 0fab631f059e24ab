/*
 * Binds note rows: the sender's avatar, the note text, and a From line built from the sender's
 * nickname and the creation time. Only the first avatar in the list is shown, with a default image
 * when there is none.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.ScripModel;

import java.util.List;

/**
 * 纸条
 */
public class ZhitiaoListAdapter extends CommonAdapter<ScripModel> {


	public ZhitiaoListAdapter(Activity context,List<ScripModel> dataSource) {
		super(context, R.layout.studyhall_adapter_zhitiao, dataSource);
	}
	
	@Override
	protected void fillItemData(CommonViewHolder viewHolder, ScripModel itemData, int position) {

		TextView content_tv = viewHolder.getView(R.id.content_tv);
		TextView from_userandtime_tv = viewHolder.getView(R.id.from_userandtime_tv);
		SimpleDraweeView userhead_img = viewHolder.getView(R.id.userhead_img);
		
		// The default image is set explicitly so a recycled row never keeps the previous note's
		// avatar.
		if(itemData.avatars!=null && itemData.avatars.size()>0)
		{
			userhead_img.setImageURI(Uri.parse(itemData.avatars.get(0).url));
		}else
		{
			userhead_img.setImageResource(R.drawable.user_default_bg);
		}
		
		content_tv.setText(itemData.content);
		// With nickname X and created 10:30, the line reads From：X / 10:30, using a full-width
		// colon.
		from_userandtime_tv.setText("From："+itemData.nickname+" / "+itemData.created);
	}
}
