/*
 * Shows one commission row per month with the formatted month, the amount, and a line giving
 * income tax and transfer fee with "￥" prefixes.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.BroderageMonthModel;

import java.util.List;

public class BroderageMonthAdapter extends CommonAdapter<BroderageMonthModel> {

	public BroderageMonthAdapter(Activity context,
			List<BroderageMonthModel> dataSource) {
		super(context, R.layout.broderage_adapter_month, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			BroderageMonthModel itemData, int position) {
		TextView month_tv = viewHolder.getView(R.id.month_tv);
		TextView amount_tv = viewHolder.getView(R.id.amount_tv);
		TextView broderage_desc_tv = viewHolder.getView(R.id.broderage_desc_tv);
		// Splits ymonth after its fourth character, so "201805" becomes "2018年05月". The string
		// must hold at least four characters, or substring throws.
		String monthChars = itemData.ymonth.substring(0, 4) + "年"
				+ itemData.ymonth.substring(4, itemData.ymonth.length()) + "月";
		month_tv.setText(monthChars);
		amount_tv.setText("￥" + itemData.amount);
		broderage_desc_tv.setText("个税￥" + itemData.income_tax + " | 手续费￥"
				+ itemData.transfer_fee);
	}

}
