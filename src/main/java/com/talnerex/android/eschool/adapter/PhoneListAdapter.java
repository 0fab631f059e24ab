/*
 * Fills one row per good with its image, name, struck-through market price, selling price and
 * number of buyers.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.GoodModel;

import java.util.List;

/**
 * 手机列表适配器
 */
public class PhoneListAdapter extends CommonAdapter<GoodModel> {

	public PhoneListAdapter(Activity context, List<GoodModel> dataSource) {
		super(context, R.layout.adapter_phonelist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder holder, GoodModel itemData, int position) {
		ImageView phone_img = holder.getView(R.id.phone_img);
		TextView phonename_tv = holder.getView(R.id.phonename_tv);
		TextView salesprice_tv = holder.getView(R.id.salesprice_tv);
		TextView phoneprice_tv = holder.getView(R.id.phoneprice_tv);
		TextView salesnum_tv = holder.getView(R.id.salesnum_tv);
		// Draws the market price crossed out next to the selling price. It is applied on every
		// bind, so recycled rows are covered too.
		phoneprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

		// 加载手机图片
		if(!TextUtils.isEmpty(itemData.default_image_url)){
			phone_img.setImageURI(Uri.parse(itemData.default_image_url));
		}else {
			phone_img.setImageResource(R.drawable.ic_loading);
		}
		phonename_tv.setText(itemData.name);
		phoneprice_tv.setText("￥" + itemData.market_price);
		salesprice_tv.setText("￥" + itemData.price);
		salesnum_tv.setText("已有" + itemData.sale_number + "人购买");
	}

}
