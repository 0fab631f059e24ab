/*
 * Shows each region's name in a single label and stores the region as the label's tag, so code
 * holding the label can read the region back without the row position.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.RegionModel;

import java.util.List;

/**
 * 地址适配器
 */
public class RegionAdapter extends CommonAdapter<RegionModel> {

	public RegionAdapter(Activity context, List<RegionModel> dataSource) {
		super(context, R.layout.address_adapter_item, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, RegionModel itemData, int position) {
		TextView label_tv = viewHolder.getView(R.id.label_tv);

		label_tv.setText(itemData.name);
		label_tv.setTag(itemData);
	}

}
