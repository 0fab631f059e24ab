/*
 * Fills the rows of a month's commission detail list, one order line per row. Each row shows the
 * order id, goods name, sku name, unit price, quantity, commission amount and product image.
 * Values appear behind fixed Chinese labels or "￥" and "x" prefixes, and the image is loaded from
 * the item's url when one is present.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.BroderageMonthDetailModel;

import java.util.List;

public class BroderageMonthDetailAdapter extends
		CommonAdapter<BroderageMonthDetailModel> {

	public BroderageMonthDetailAdapter(Activity context,
			List<BroderageMonthDetailModel> dataSource) {
		super(context, R.layout.broderage_adapter_monthdetail, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			BroderageMonthDetailModel itemData, int position) {
		TextView orderid = viewHolder.getView(R.id.orderid);
		TextView brokerage_amount = viewHolder.getView(R.id.brokerage_amount);
		SimpleDraweeView product_img = viewHolder.getView(R.id.product_img);
		TextView productname_tv = viewHolder.getView(R.id.productname_tv);
		TextView skuname_tv = viewHolder.getView(R.id.skuname_tv);
		TextView productprice_tv = viewHolder.getView(R.id.productprice_tv);
		TextView productquantity_tv = viewHolder
				.getView(R.id.productquantity_tv);
		orderid.setText("订单编号：" + itemData.order_id);
		productname_tv.setText(itemData.goods_name);
		skuname_tv.setText("颜色类型：" + itemData.goods_sku_name);
		productprice_tv.setText("￥" + itemData.goods_price);
		// Quantity is shown after an "x", so 2 becomes "x2".
		productquantity_tv.setText("x" + itemData.goods_quantity);
		brokerage_amount.setText("￥" + itemData.brokerage_amount);
		// Without an image url the loading drawable is set, which also replaces any image a
		// recycled row was still showing.
		if (!TextUtils.isEmpty(itemData.goods_image_url)) {
			product_img.setImageURI(Uri.parse(itemData.goods_image_url));
		} else {
			product_img.setImageResource(R.drawable.ic_loading);
		}
	}

}
