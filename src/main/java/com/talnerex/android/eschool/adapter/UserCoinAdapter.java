/*
 * Binds coin-record rows, splitting the screen width into fixed columns for the reason, the amount
 * and the creation time. The widths are recomputed from the screen width on every bind, then the
 * three text fields are filled from the record.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.model.CoinRecordModel;

import java.util.List;

/**
 * 金币记录adapter
 */
public class UserCoinAdapter extends CommonAdapter<CoinRecordModel> {

	
	public UserCoinAdapter(Activity context,List<CoinRecordModel> dataSource) {
		super(context, R.layout.coincenter_adapter_usercoin, dataSource);
	}

	
	@Override
	protected void fillItemData(CommonViewHolder viewHolder, CoinRecordModel itemData, int position) {

		TextView coin_project_tv = viewHolder.getView(R.id.coin_project_tv);
		TextView coin_number_tv = viewHolder.getView(R.id.coin_number_tv);
		TextView coin_createtime_tv = viewHolder.getView(R.id.coin_createtime_tv);
		
		// Columns take 3/6, 1/6 and 2/6 of the screen width, so a 1080-pixel screen gives 540, 180
		// and 360. Integer division truncates, so the sum can fall short: 1081 gives 540, 180 and
		// 360, totalling 1080.
		int screenwidth=AppSysUtil.getScreenWidth(mContext);
		// The cast requires each view's parent to be a LinearLayout; any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams coin_project_tv_parm = (LinearLayout.LayoutParams) coin_project_tv.getLayoutParams();
		coin_project_tv_parm.width = 3*screenwidth/6;
		coin_project_tv.setLayoutParams(coin_project_tv_parm);
		
		LinearLayout.LayoutParams coin_number_tv_parm = (LinearLayout.LayoutParams) coin_number_tv.getLayoutParams();
		coin_number_tv_parm.width = 1*screenwidth/6;
		coin_number_tv.setLayoutParams(coin_number_tv_parm);
		
		LinearLayout.LayoutParams coin_createtime_tv_parm = (LinearLayout.LayoutParams) coin_createtime_tv.getLayoutParams();
		coin_createtime_tv_parm.width = 2*screenwidth/6;
		coin_createtime_tv.setLayoutParams(coin_createtime_tv_parm);
		
		coin_project_tv.setText(itemData.reason);
		coin_number_tv.setText(itemData.quantity);
		coin_createtime_tv.setText(itemData.created_at);
	}
}
