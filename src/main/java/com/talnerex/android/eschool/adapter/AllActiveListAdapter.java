/*
 * Fills the rows of an activity list with a title, a time range, a place, an organiser, a type,
 * the days remaining, interest and join counts, a cover image and a status stamp. Dates are
 * formatted through DateUtil from the item's start and end strings. The stamp reflects whether the
 * user joined the activity or marked interest in it.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.ActiveModel;

import java.util.List;

public class AllActiveListAdapter extends CommonAdapter<ActiveModel> {

	public AllActiveListAdapter(Activity context,
			List<ActiveModel> dataSource) {
		super(context, R.layout.active_adapter_alllist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			ActiveModel itemData, int position) {
		SimpleDraweeView activeicon_img = viewHolder.getView(R.id.activeicon_img);
		ImageView flag_img = viewHolder.getView(R.id.flag_img);
		TextView active_title_tv = viewHolder.getView(R.id.active_title_tv);
		TextView activetime_tv = viewHolder.getView(R.id.activetime_tv);
		TextView activeaddress_tv = viewHolder.getView(R.id.activeaddress_tv);
		TextView activeissue_tv = viewHolder.getView(R.id.activeissue_tv);
		TextView activetype_tv = viewHolder.getView(R.id.activetype_tv);
		TextView overtime_tv = viewHolder.getView(R.id.overtime_tv);
		TextView likenumber_tv = viewHolder.getView(R.id.likenumber_tv);
		TextView join_tv = viewHolder.getView(R.id.join_tv);
		active_title_tv.setText(itemData.title);
		// Both ends are reformatted to the month-day-hour-minute Chinese style and joined with " 至
		// " under a "时间：" label.
		activetime_tv.setText("时间："
				+ DateUtil.StringToString(itemData.start_time,
						DateUtil.DateStyle.MM_DD_HH_MM_CN)
				+ " 至 "
				+ DateUtil.StringToString(itemData.end_time,
						DateUtil.DateStyle.MM_DD_HH_MM_CN));
		activeaddress_tv.setText("地址：" + itemData.location);
		activeissue_tv.setText("发起人：" + itemData.user);
		activetype_tv.setText("类型：" + itemData.type);
		// The remaining-day count comes from DateUtil.getDay applied to the end time.
		overtime_tv.setText(DateUtil.getDay(itemData.end_time) + "天后结束");
		likenumber_tv.setText(itemData.interested_count + "人感兴趣");
		join_tv.setText(itemData.join_count + "人参加");
		// Falls back to the loading drawable when there is no picture object or its url is empty,
		// so a recycled row never shows another item's image.
		if (itemData.picture!=null&&!TextUtils.isEmpty(itemData.picture.url)) {
			activeicon_img.setImageURI(Uri.parse(itemData.picture.url));
		} else {
			activeicon_img.setImageResource(R.drawable.ic_loading);
		}
		// Joining takes precedence. With join true the join stamp shows whatever interested is.
		// With join false and interested true the like stamp shows. With both false the flag stays
		// hidden.
		if (itemData.join) {
			flag_img.setVisibility(View.VISIBLE);
			flag_img.setImageResource(R.drawable.active_stamp_join);
		}else{
			flag_img.setVisibility(View.GONE);
			if (itemData.interested) {
				flag_img.setVisibility(View.VISIBLE);
				flag_img.setImageResource(R.drawable.active_stamp_like);
			}
		}
	}

}
