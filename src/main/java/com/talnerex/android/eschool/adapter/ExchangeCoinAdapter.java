/*
 * Renders gift exchange rows in three columns sized from the screen width: description, quantity
 * and bean count. The description carries a check or uncheck icon on its left. The checked gift is
 * held in the adapter and matched by id during each fill.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.model.GiftModel;

import java.util.List;

/**
 * 奖品兑换适配器
 */
public class ExchangeCoinAdapter extends CommonAdapter<GiftModel> {

	/**
	 * The gift currently checked; null leaves every row with the uncheck icon.
	 */
	private GiftModel checkGiftModel;

	public GiftModel getCheckGiftModel() {
		return checkGiftModel;
	}

	public void setCheckGiftModel(GiftModel checkGiftModel) {
		this.checkGiftModel = checkGiftModel;
		notifyDataSetChanged();
	}

	public ExchangeCoinAdapter(Activity context, List<GiftModel> dataSource) {
		super(context, R.layout.coincenter_adapter_exchangecoin, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			GiftModel itemData, int position) {
		TextView coin_project_tv = viewHolder.getView(R.id.coin_project_tv);
		TextView coin_number_tv = viewHolder.getView(R.id.coin_number_tv);
		TextView bean_number_tv = viewHolder.getView(R.id.bean_number_tv);
		// Column widths are recomputed on every fill from the screen width in a 3:2:2 split. On a
		// 1080-pixel screen, integer division gives 462, 308 and 308, leaving 2 pixels unused.
		int screenWidth = AppSysUtil.getScreenWidth(mContext);
		LinearLayout.LayoutParams coin_project_lp = (LinearLayout.LayoutParams) coin_project_tv
				.getLayoutParams();
		coin_project_lp.width = screenWidth * 3 / 7;
		coin_project_tv.setLayoutParams(coin_project_lp);
		LinearLayout.LayoutParams coin_number_lp = (LinearLayout.LayoutParams) coin_number_tv
				.getLayoutParams();
		coin_number_lp.width = screenWidth * 2 / 7;
		coin_number_tv.setLayoutParams(coin_number_lp);
		LinearLayout.LayoutParams bean_number_lp = (LinearLayout.LayoutParams) bean_number_tv
				.getLayoutParams();
		bean_number_lp.width = screenWidth * 2 / 7;
		bean_number_tv.setLayoutParams(bean_number_lp);
		// One of the two icons is always set, so a recycled row can't keep its previous check
		// state.
		if (checkGiftModel != null && checkGiftModel.id.equals(itemData.id)) {
			AppSysUtil.setTextDrawable(R.drawable.coin_check, 0, 0, 0,
					coin_project_tv);
		} else {
			AppSysUtil.setTextDrawable(R.drawable.coin_uncheck, 0, 0, 0,
					coin_project_tv);
		}
		coin_project_tv.setText(itemData.description);
		coin_number_tv.setText(itemData.quantity + "个");
		bean_number_tv.setText(itemData.bean);
	}

}
