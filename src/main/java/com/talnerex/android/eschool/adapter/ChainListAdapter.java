/*
 * Lists stores by name and address and shows a marker image on the one whose id matches the
 * selection held in the adapter. Setting a new selection redraws the whole list.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.ChainModel;

import java.util.List;

/**
 * 店铺列表
 * 
 */

public class ChainListAdapter extends CommonAdapter<ChainModel> {

	/**
	 * The store the user chose; null hides the marker on every row.
	 */
	private ChainModel selectedChainModel;

	public ChainModel getSelectedChainModel() {
		return selectedChainModel;
	}

	public void setSelectedChainModel(ChainModel selectedChainModel) {
		this.selectedChainModel = selectedChainModel;
		notifyDataSetChanged();
	}

	public ChainListAdapter(Activity context, List<ChainModel> dataSource) {
		super(context, R.layout.pictureshow_adapter_nearpoi, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,
			ChainModel itemData, int position) {
		TextView name_tv = viewHolder.getView(R.id.name_tv);
		TextView address_tv = viewHolder.getView(R.id.address_tv);
		ImageView selected_img = viewHolder.getView(R.id.selected_img);
		name_tv.setText(itemData.name);
		address_tv.setText(itemData.address);
		// Every path sets the visibility explicitly, so a recycled row drops a marker left from a
		// previous item.
		if (selectedChainModel == null) {
			selected_img.setVisibility(View.GONE);
		} else {
			// The comparison calls equals on the row's id, so each item's id must be non-null once
			// a selection is set.
			if (itemData.id.equals(selectedChainModel.id)) {
				selected_img.setVisibility(View.VISIBLE);
			} else {
				selected_img.setVisibility(View.GONE);
			}
		}
	}

}
