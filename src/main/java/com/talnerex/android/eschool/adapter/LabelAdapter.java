/*
 * Shows labels as a checkable list. Each row shows a label's name, plus a check icon when its id
 * is in labelItemIdHs. doCheckLabel toggles one id and refreshes every row.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.model.LabelModel;

import java.util.HashSet;
import java.util.List;

public class LabelAdapter extends CommonAdapter<LabelModel>{
	
	/**
	 * Ids of the checked labels. The field is public, so callers can read or seed the selection
	 * directly.
	 */
	public HashSet<String> labelItemIdHs = new HashSet<String>();

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, LabelModel itemData,
			int position) {
		TextView label_tv = viewHolder.getView(R.id.label_tv);
		label_tv.setText(itemData.name);
		// The check mark is the right-hand drawable. Clearing it otherwise keeps a reused row view
		// from showing a stale check.
		if(labelItemIdHs.contains(itemData.id)){
			AppSysUtil.setTextDrawable(0, 0,
					R.drawable.option_check, 0, label_tv);
		}else{
			AppSysUtil.clearDrawable(label_tv);
		}
	}
	public void doCheckLabel(String labelId) {
		if (labelItemIdHs.contains(labelId))
			labelItemIdHs.remove(labelId);
		else
			labelItemIdHs.add(labelId);
		notifyDataSetChanged();
	}
	
	/**
	 * Each id is toggled, not added. An id that is already checked, or that appears twice in the
	 * list, ends up unchecked. The adapter refreshes once per item.
	 */
	public void initLabelHashSet(List<LabelModel> labelList){
		if(labelList == null || labelList.size() <= 0)
			return;
		for(LabelModel labelModel :labelList){
			doCheckLabel(labelModel.id);
		}
	}
	public LabelAdapter(Activity context, List<LabelModel> dataSource) {
		super(context, R.layout.pictureshow_adapter_label, dataSource);
	}

}
