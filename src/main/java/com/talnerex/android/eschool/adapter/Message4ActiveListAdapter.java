/*
 * Binds activity notification messages to rows. Each row takes its topic from the message's
 * activity target and shows the message time, the topic title, the message text and the topic
 * picture. Tapping the detail view passes that topic to TopicModel.doClickBanner.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.Message4MsModel;
import com.talnerex.android.eschool.model.TopicModel;

import java.util.List;

public class Message4ActiveListAdapter extends CommonAdapter<Message4MsModel>{
	public Message4ActiveListAdapter(Activity context, List<Message4MsModel> dataSource) {
		super(context, R.layout.message_adatper_activelist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, Message4MsModel itemData,
			int position) {
		// Declared final so the click listener created for this binding can use the topic of this
		// row's message, which may be null.
		final TopicModel topicModel = itemData.getTarget4Activity();
		
		TextView active_detail =viewHolder.getView(R.id.active_detail);
		TextView active_time =viewHolder.getView(R.id.active_time);
		TextView active_title =viewHolder.getView(R.id.active_title);
		TextView active_remark =viewHolder.getView(R.id.active_remark);
		SimpleDraweeView active_img =viewHolder.getView(R.id.active_img);
		active_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicModel.doClickBanner(mContext,topicModel);
			}
		});
		
		active_time.setText(DateUtil.getAbbrTime(itemData.created_at));
		if(topicModel!=null){
			active_title.setText(topicModel.title);
		}else{
			active_title.setText("");
		}
		active_remark.setText(itemData.content);
		// Falls back to the loading drawable when there is no target or no picture URL. This also
		// replaces any image left from an earlier binding of the view.
		if(itemData.getTarget4Activity() != null && !TextUtils.isEmpty(itemData.getTarget4Activity().picture_url)){
			active_img.setImageURI(Uri.parse(itemData.getTarget4Activity().picture_url));
		}else{
			active_img.setImageResource(R.drawable.ic_loading);
		}
	}
}
