/*
 * Binds the user's own picture posts: the creation day and time, the first picture with a picture
 * count, and a description whose leading label is shown in the title color. The label and content
 * are joined into one string, and a color span then covers only the label's characters.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.PictureShowModel;

import java.util.List;

/**
 * 我的秀adapter
 */
public class UserShowAdapter extends CommonAdapter<PictureShowModel> {

	public UserShowAdapter(Activity context, List<PictureShowModel> dataSource) {
		super(context, R.layout.adapter_usershow, dataSource);
	}

	
	@Override
	protected void fillItemData(CommonViewHolder viewHolder, PictureShowModel itemData, int position) {
		
		TextView  day_tv=  viewHolder.getView(R.id.day_tv);
		TextView  time_tv=  viewHolder.getView(R.id.time_tv);
		TextView  shownumber_tv=  viewHolder.getView(R.id.shownumber_tv);
		ImageView  show_picture_img=  viewHolder.getView(R.id.show_picture_img);
		TextView  show_desc_tv=  viewHolder.getView(R.id.show_desc_tv);
		
		// The same created_at string is formatted twice, once as a Chinese month-day and once as
		// hour-minute.
		day_tv.setText(DateUtil.StringToString(itemData.created_at, DateUtil.DateStyle.MM_DD_CN));
		time_tv.setText(DateUtil.StringToString(itemData.created_at, DateUtil.DateStyle.HH_MM));
		
		List<PictureModel> pictureList=itemData.pictures;
		// Only the first picture's url decides the branch; if that url is empty, the count shows 0
		// even when the list holds pictures.
		if(pictureList!=null && pictureList.size()>0 && !TextUtils.isEmpty(pictureList.get(0).url))
		{
			show_picture_img.setImageURI(Uri.parse(pictureList.get(0).url));
			shownumber_tv.setText(pictureList.size()+"张");
		}else
		{
			// The placeholder is set explicitly so a recycled row does not keep the previous
			// post's picture.
			show_picture_img.setImageResource(R.drawable.ic_loading);
			shownumber_tv.setText("0张");
		}
		
		//设置显示语句
		String labelChar=itemData.getLabelChar();
		show_desc_tv.setText(labelChar+itemData.content);
		// Rebuilding from the view's text makes the label start at index 0. A 3-character label
		// gets a span over indices 0 to 3, exclusive at both ends, so text inserted at either edge
		// is not colored.
		SpannableStringBuilder ssb=new SpannableStringBuilder(show_desc_tv.getText().toString());
		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_title));
		ssb.setSpan(fcs, 0, labelChar.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		show_desc_tv.setText(ssb);
	}

}
