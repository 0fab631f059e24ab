/*
 * Binds brokerage notification messages to rows. Each row reads the message's brokerage target for
 * month, amount, order id and one goods entry, and shows the goods name, SKU, price, quantity and
 * image. The detail view builds an OrderStoreModel holding only that order id and opens
 * OrderDetailActivity with it. Time and title come from the message itself.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.OrderDetailActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.model.BroderageMessageModel;
import com.talnerex.android.eschool.model.Message4MsModel;
import com.talnerex.android.eschool.model.OrderStoreModel;

import java.util.List;

public class Message4BroderageListAdapter extends CommonAdapter<Message4MsModel> {
	public Message4BroderageListAdapter(Activity context,
			List<Message4MsModel> dataSource) {
		super(context, R.layout.message_adatper_broderagelist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			Message4MsModel itemData, int position) {
		// The code below reads this target, its ymonth and its goods without null checks. Each
		// message bound here must therefore carry a brokerage target with goods.
		final BroderageMessageModel broderageModel = itemData
				.getTarget4Brokerage();

		TextView order_detail = viewHolder.getView(R.id.order_detail);
		TextView order_time = viewHolder.getView(R.id.order_time);
		TextView order_title = viewHolder.getView(R.id.order_title);
		TextView month_tv = viewHolder.getView(R.id.month_tv);
		TextView amount_tv = viewHolder.getView(R.id.amount_tv);
		TextView orderid = viewHolder.getView(R.id.orderid);
		SimpleDraweeView product_img = viewHolder.getView(R.id.product_img);
		TextView productname_tv = viewHolder.getView(R.id.productname_tv);
		TextView skuname_tv = viewHolder.getView(R.id.skuname_tv);
		TextView productprice_tv = viewHolder.getView(R.id.productprice_tv);
		TextView productquantity_tv = viewHolder
				.getView(R.id.productquantity_tv);

		order_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderStoreModel orderModel = new OrderStoreModel();
				// Only id is set, so the detail screen receives no other order fields from this
				// row.
				orderModel.id = broderageModel.order_id;
				OrderDetailActivity.doStartActivity(mContext, orderModel);
			}
		});

		// Splits ymonth after the fourth character, so "201805" becomes "2018年05月". A value
		// shorter than four characters throws from substring.
		String monthChars = broderageModel.ymonth.substring(0, 4) + "年"
				+ broderageModel.ymonth.substring(4, broderageModel.ymonth.length()) + "月";
		month_tv.setText(monthChars);
		// Amount, price and quantity are concatenated as stored, behind a currency sign or an "x"
		// prefix, with no number formatting.
		amount_tv.setText("￥" + broderageModel.brokerage);

		order_time.setText(DateUtil.getAbbrTime(itemData.created_at));
		order_title.setText(itemData.content);
		orderid.setText("订单编号：" + broderageModel.order_id);
		productname_tv.setText(broderageModel.goods.goods_name);
		skuname_tv.setText("颜色类型：" + broderageModel.goods.goods_sku_name);
		productprice_tv.setText("￥" + broderageModel.goods.price);
		productquantity_tv.setText("x" + broderageModel.goods.quantity);

		// Rows with an empty or null image URL show the loading drawable instead, which also
		// covers an image left from a reused view.
		if (!TextUtils.isEmpty(broderageModel.goods.goods_image)) {
			product_img.setImageURI(Uri
					.parse(broderageModel.goods.goods_image));
		} else {
			product_img.setImageResource(R.drawable.ic_loading);
		}
	}
}
