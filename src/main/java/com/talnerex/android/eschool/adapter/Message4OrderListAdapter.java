/*
 * Binds order notification messages to rows. Each row shows the message time, the message content,
 * and the first goods image of the message's order target. Its detail view opens
 * OrderDetailActivity for that order.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.OrderDetailActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.Message4MsModel;
import com.talnerex.android.eschool.model.OrderStoreModel;

import java.util.List;

public class Message4OrderListAdapter extends CommonAdapter<Message4MsModel>{
	public Message4OrderListAdapter(Activity context, List<Message4MsModel> dataSource) {
		super(context, R.layout.message_adatper_orderlist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, Message4MsModel itemData,
			int position) {
		// Declared final so the click listener can use it. It may be null: the image check below
		// tests for that, but the listener passes it to doStartActivity unchanged.
		final OrderStoreModel orderModel = itemData.getTarget4Order();
		TextView order_detail =viewHolder.getView(R.id.order_detail);
		TextView order_time =viewHolder.getView(R.id.order_time);
		TextView order_title =viewHolder.getView(R.id.order_title);
		TextView order_remark =viewHolder.getView(R.id.order_remark);
		ImageView order_img =viewHolder.getView(R.id.order_img);
		order_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderDetailActivity.doStartActivity(mContext,orderModel);
			}
		});
		
		order_time.setText(DateUtil.getAbbrTime(itemData.created_at));
		// Title and remark both show the same message content.
		order_title.setText(itemData.content);
		order_remark.setText(itemData.content);
		// Only the first goods entry's image is shown. A missing order, a missing goods list or an
		// empty one falls back to the loading drawable.
		if(orderModel!=null&&orderModel.goods!=null&&orderModel.goods.size()>0){
			order_img.setImageURI(Uri.parse(orderModel.goods.get(0).goods_image));
		}else{
			order_img.setImageResource(R.drawable.ic_loading);
		}
		
	}
}
