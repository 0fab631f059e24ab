/*
 * Binds ActiveModel items to message-list rows, showing the type, the description and the
 * abbreviated start time. The row icon is picked from the row position rather than from the item.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.ActiveModel;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<ActiveModel>{

	public MessageListAdapter(Activity context, List<ActiveModel> dataSource) {
		super(context, R.layout.user_adapter_messagelist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			ActiveModel itemData, int position) {
		ImageView messagetype_img = viewHolder.getView(R.id.messagetype_img);
		TextView messageType_tv = viewHolder.getView(R.id.message_type_tv);
		TextView messageContent_tv = viewHolder.getView(R.id.message_content_tv);
		TextView messageTime_tv = viewHolder.getView(R.id.message_time_tv);
		messageType_tv.setText(itemData.type);
		messageContent_tv.setText(itemData.description);
		messageTime_tv.setText(DateUtil.getAbbrTime(itemData.start_time));
		// Position 1 gets the order icon and position 2 the coin icon. The icon therefore follows
		// row order, not itemData.type.
		switch (position) {
		case 0://学堂消息
			messagetype_img.setImageResource(R.drawable.message_studyhall);
			break;
		case 1:
			messagetype_img.setImageResource(R.drawable.message_order);
			break;
		case 2:
			messagetype_img.setImageResource(R.drawable.message_coin);
			break;

		// Positions beyond 2 leave the icon as set by the layout or by an earlier binding of the
		// same view.
		default:
			break;
		}
	}

}
