/*
 * Fills a two-column grid of hot-selling goods in which each row item carries a left and a right
 * good. The first row also shows a header that opens the phone list, and tapping a product cell
 * opens that good's detail screen. Image sizes are computed on each fill from the screen width, so
 * the two square images plus three 15dp gaps span the screen.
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
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.PhoneListActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.model.HotGoodModel;

import java.util.List;

public class HotProductAdapter extends CommonAdapter<HotGoodModel> implements
		View.OnClickListener {

	/**
	 * Overwritten on every fill, so they hold only the layouts of the most recently filled row.
	 * Click handlers are attached per row and do not read these fields later.
	 */
	private LinearLayout leftproduct_layout, rightproduct_layout;

	public HotProductAdapter(Activity context, List<HotGoodModel> dataSource) {
		super(context, R.layout.adapter_hotproduct, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			final HotGoodModel itemData, int position) {
		RelativeLayout hotsell_layout = viewHolder.getView(R.id.hotsell_layout);
		// Only position 0 shows the header. Other positions hide it, so a recycled first-row view
		// doesn't show it further down.
		if (position == 0) {
			hotsell_layout.setVisibility(View.VISIBLE);
			hotsell_layout.setOnClickListener(this);
		} else {
			hotsell_layout.setVisibility(View.GONE);
		}
		leftproduct_layout = viewHolder.getView(R.id.leftproduct_layout);
		rightproduct_layout = viewHolder.getView(R.id.rightproduct_layout);
		SimpleDraweeView leftphone_img = viewHolder.getView(R.id.leftphone_img);
		TextView leftphonename_tv = viewHolder.getView(R.id.leftphonename_tv);
		TextView leftsalesprice_tv = viewHolder
				.getView(R.id.leftsalesprice_tv);
		int screenWidth = AppSysUtil.getScreenWidth(mContext);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftphone_img.getLayoutParams();
		// Width is half of the screen minus three 15dp gaps. If dp2px gave 45 on a 1080-pixel
		// screen, (1080 - 135) / 2 = 472 by integer division. Height equals width to keep the
		// image square.
		lp.width = (screenWidth - ConvertUtil.dp2px(mContext, 15) * 3) / 2;
		lp.height = lp.width;
		leftphone_img.setLayoutParams(lp);
		// A missing good, or one with an empty id, hides the left cell with INVISIBLE rather than
		// GONE, keeping its space so the right cell stays in its column.
		if (itemData.leftGood != null
				&& !TextUtils.isEmpty(itemData.leftGood.id)) {
			leftproduct_layout.setVisibility(View.VISIBLE);
			if (itemData.leftGood.default_image_url != null
					&& !TextUtils
							.isEmpty(itemData.leftGood.default_image_url)) {
				leftphone_img.setImageURI(Uri
						.parse(itemData.leftGood.default_image_url));
			} else {
				leftphone_img.setImageResource(R.drawable.ic_loading);
			}
			leftphonename_tv.setText(itemData.leftGood.name);
			leftsalesprice_tv.setText("￥" + itemData.leftGood.price);
			// itemData is final so this listener can capture it. Each fill installs a new listener
			// for the good the row currently shows.
			leftproduct_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneDetailActivity.doStartActivity(mContext, itemData.leftGood);
				}
			});
		} else {
			leftproduct_layout.setVisibility(View.INVISIBLE);
		}

		SimpleDraweeView rightphone_img = viewHolder
				.getView(R.id.rightphone_img);
		TextView rightphonename_tv = viewHolder.getView(R.id.rightphonename_tv);
		TextView rightsalesprice_tv = viewHolder
				.getView(R.id.rightsalesprice_tv);
		LinearLayout.LayoutParams rightlp = (LinearLayout.LayoutParams) rightphone_img.getLayoutParams();
		rightlp.width = (screenWidth - ConvertUtil.dp2px(mContext, 15) * 3) / 2;
		// Uses the left image's width as the height, which equals the right width because both
		// come from the same formula.
		rightlp.height = lp.width;
		rightphone_img.setLayoutParams(rightlp);
		// Same rule as the left cell: the cell turns invisible, not gone, when there is no good to
		// show.
		if (itemData.rightGood != null
				&& !TextUtils.isEmpty(itemData.rightGood.id)) {
			rightproduct_layout.setVisibility(View.VISIBLE);
			if (itemData.rightGood.default_image_url != null
					&& !TextUtils
							.isEmpty(itemData.rightGood.default_image_url)) {
				rightphone_img.setImageURI(Uri
						.parse(itemData.rightGood.default_image_url));
			} else {
				rightphone_img.setImageResource(R.drawable.ic_loading);
			}
			rightphonename_tv.setText(itemData.rightGood.name);
			rightsalesprice_tv.setText("￥" + itemData.rightGood.price);
			rightproduct_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneDetailActivity.doStartActivity(mContext, itemData.rightGood);
				}
			});
		} else {
			rightproduct_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the header is wired to this listener; any other id falls through with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotsell_layout:
			PhoneListActivity.doStartActivity(mContext);
			break;
		default:
			break;
		}
	}

}
