/*
 * Binds one order per list row: its number, status, a nested list of its goods, and the total
 * count and amount. fillItemData writes the header, then addItem rebuilds the goods section, then
 * the totals are written. The adapter is itself the click listener for the header and the goods
 * container. A tap on the goods container reads the order stored as that view's tag, then opens
 * the order detail, sends the user to complete their profile, or shows a login popup anchored on
 * the parent view.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.OrderDetailActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.OrderGoodModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends CommonAdapter<OrderStoreModel> implements View.OnClickListener {

	/**
	 * Anchor view for the login popup shown when a tap comes from a user who is not logged in.
	 */
	private View parent;

	public OrderListAdapter(Activity context, List<OrderStoreModel> dataSource,
			View parent) {
		super(context, R.layout.mobilestore_adapter_orderlist, dataSource);
		this.parent = parent;
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, OrderStoreModel itemData, int position) {
		RelativeLayout order_store_layout = viewHolder.getView(R.id.order_store_layout);
		TextView order_storename_tv = viewHolder.getView(R.id.order_storename_tv);
		TextView order_storestatus_tv = viewHolder.getView(R.id.order_storestatus_tv);

		order_storename_tv.setText("订单编号：" + itemData.id);
		order_storestatus_tv.setText(itemData.getStatusName());
		// The onClick switch handles only the goods container id, so taps on the header end in its
		// default branch.
		order_store_layout.setOnClickListener(this);

		addItem(viewHolder, itemData, position);

		TextView order_goodnumber_tv = viewHolder.getView(R.id.order_goodnumber_tv);
		TextView order_amount_tv = viewHolder.getView(R.id.order_amount_tv);

		order_goodnumber_tv.setText("共" + itemData.goods_number + "件，合计");
		order_amount_tv.setText("￥" + itemData.order_amount);
	}

	private void addItem(CommonViewHolder viewHolder, OrderStoreModel orderStoreModel, int position) {
		LinearLayout itemContainer = viewHolder.getView(R.id.order_product_layout);
		itemContainer.setOnClickListener(this);
		// One listener serves every row, so the order is stored as the container's tag; onClick
		// then recovers the tapped order from the view alone.
		itemContainer.setTag(orderStoreModel);
		// Rows are recycled, so product rows added for an earlier order must be cleared first;
		// otherwise goods from several orders would pile up in one row.
		itemContainer.removeAllViews();
		int childrenCount = orderStoreModel.goods.size();
		for (int i = 0; i < childrenCount; i++) {
			// A new product row holder is requested for each good and its view appended, so an
			// order with three goods ends with three child rows.
			CommonViewHolder commonViewHolder = CommonViewHolder.getViewHolder(getContext(), null,
					R.layout.mobilestore_adapter_orderlist_product);
			OrderGoodModel orderGoodModel = orderStoreModel.goods.get(i);
			RelativeLayout phonedetail_layout = commonViewHolder.getView(R.id.phonedetail_layout);
			SimpleDraweeView product_img = commonViewHolder.getView(R.id.product_img);
			TextView productname_tv = commonViewHolder.getView(R.id.productname_tv);
			TextView productsku_tv = commonViewHolder.getView(R.id.productsku_tv);
			TextView productprice_tv = commonViewHolder.getView(R.id.productprice_tv);
			TextView productquantity_tv = commonViewHolder.getView(R.id.productquantity_tv);

			// 填充商品头像
			if (orderGoodModel == null || TextUtils.isEmpty(orderGoodModel.goods_image)) {
				product_img.setImageResource(R.drawable.ic_loading);
			} else {
				product_img.setImageURI(Uri.parse(orderGoodModel.goods_image));
			}
			productname_tv.setText(orderGoodModel.goods_name);
			productsku_tv.setText("颜色规格：" + orderGoodModel.goods_sku_name);
			productprice_tv.setText("￥" + orderGoodModel.price);
			productquantity_tv.setText("数量：x" + orderGoodModel.quantity);
			// The good is kept as the product row's tag; this adapter attaches no listener to that
			// row.
			phonedetail_layout.setTag(orderGoodModel);
			itemContainer.addView(commonViewHolder.getConvertView());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_product_layout:
			// The user must be logged in to go further. Among logged-in users,
			// EConst.validateUserProgress chooses between the order detail and the
			// profile-completion screen for the current user.
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(mContext)) {
					OrderStoreModel orderStoreModel = (OrderStoreModel) v.getTag();
					OrderDetailActivity.doStartActivity(mContext, orderStoreModel);
				} else {// 完善用户资料信息
					FillUserHeadActivity.doStartActivity(mContext, EConst.getCurrentUser());
				}

			} else {
				// Constructing the popup is the whole action here; no reference to it is kept.
				new UserLoginPopupWindow(mContext, parent);
			}
			break;
		default:
			break;
		}
	}
}
