/*
 * Fills address-list rows with consignee, mobile number and a combined region-plus-address line,
 * and styles the default address differently. Each row gets one of two complete looks chosen by
 * isDefault: background, check icon visibility, address text and text colors.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.AddressModel;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressModel> implements View.OnClickListener {

	public AddressAdapter(Activity context, List<AddressModel> dataSource) {
		super(context, R.layout.usercenter_adapter_addresslist, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, AddressModel itemData,
			int position) {
		RelativeLayout addressitem_layout = viewHolder.getView(R.id.addressitem_layout);
		TextView messrs_tv = viewHolder.getView(R.id.messrs_tv);
		TextView mobile_tv = viewHolder.getView(R.id.mobile_tv);
		ImageView checked_img = viewHolder.getView(R.id.checked_img);
		TextView address_tv = viewHolder.getView(R.id.address_tv);
		// Region name and street address are joined with no separator; for example, region "A区"
		// and address "1号" give "A区1号".
		String addressName = itemData.region_name + itemData.address;
		messrs_tv.setText(itemData.consignee);
		mobile_tv.setText(itemData.contact_mobile);
		// This text is always replaced further down, because both branches set the combined string
		// instead.
		address_tv.setText(itemData.address);
		// Both branches set every styled property, so a recycled row never keeps another item's
		// default background, check icon or white text.
		if (itemData.isDefault()) {
			addressitem_layout.setBackgroundResource(R.drawable.address_defaultbg);
			checked_img.setVisibility(View.VISIBLE);
			// The default row puts a "[默认]" tag in front of the combined address.
			address_tv.setText("[默认]" + addressName);
			messrs_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
			mobile_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
			address_tv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
		} else {
			addressitem_layout.setBackgroundResource(R.drawable.comm_white_clickbg);
			checked_img.setVisibility(View.GONE);
			address_tv.setText(addressName);
			messrs_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			mobile_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			address_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
