/*
 * Lists nearby map points of interest by name and address and marks one chosen entry with an icon.
 * The adapter holds the selection, and each row compares its uid against it while binding.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;

import java.util.List;

public class NearPOIListAdapter extends CommonAdapter<PoiInfo> {
	private PoiInfo selectedPoiInfo;
	
	
	public PoiInfo getSelectedPoiInfo() {
		return selectedPoiInfo;
	}


	public void setSelectedPoiInfo(PoiInfo selectedPoiInfo) {
		// Redraws at once so the marker moves to the new row; passing null clears the marker.
		this.selectedPoiInfo = selectedPoiInfo;
		notifyDataSetChanged();
	}


	public NearPOIListAdapter(Activity context,List<PoiInfo> dataSource) {
		super(context, R.layout.pictureshow_adapter_nearpoi, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder,PoiInfo itemData, int position) {
		TextView name_tv=viewHolder.getView(R.id.name_tv);
		TextView address_tv=viewHolder.getView(R.id.address_tv);
		ImageView selected_img=viewHolder.getView(R.id.selected_img); 
				
		name_tv.setText(itemData.name);
		address_tv.setText(itemData.address);
		
		// An item counts as selected when its uid contains the selected uid as a substring, equal
		// uids included.
		if(selectedPoiInfo!=null&&itemData.uid.contains(selectedPoiInfo.uid)){
			selected_img.setVisibility(View.VISIBLE);
		}else{
			selected_img.setVisibility(View.GONE);
		}
		
	}
 
}
