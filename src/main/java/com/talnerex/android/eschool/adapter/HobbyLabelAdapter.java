/*
 * Shows hobby labels with a check on the right of each selected one and keeps the selection as a
 * set of label strings. The selection is seeded from a hobby string and then toggled one label at
 * a time.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpmodel.HttpHobbylModel;

import java.util.HashSet;
import java.util.List;

/**
 * 爱好标签
 * 
 */

public class HobbyLabelAdapter extends CommonAdapter<String> {

	/**
	 * Public set of selected label strings; fillItemData reads it to decide whether each row shows
	 * the check.
	 */
	public HashSet<String> labelItemIdHs = new HashSet<String>();

	/**
	 * Each parsed hobby goes through the toggle. A hobby listed twice therefore ends unselected,
	 * and calling this again with the same string deselects what the first call selected. An empty
	 * or null string changes nothing.
	 */
	public void doInitSelectLabels(String hobbyChars) {
		if (!TextUtils.isEmpty(hobbyChars)) {
			List<String> hobbyList = HttpHobbylModel.getSelectHobbyList(hobbyChars);
			for (String hobby : hobbyList) {
				doCheckLabel(hobby);
			}
		}
	}

	/**
	 * Toggles membership, then redraws the list so the check follows the set.
	 */
	public void doCheckLabel(String label) {
		if (labelItemIdHs.contains(label)) {
			labelItemIdHs.remove(label);
		} else {
			labelItemIdHs.add(label);
		}
		notifyDataSetChanged();
	}

	public HobbyLabelAdapter(Activity context, List<String> dataSource) {
		super(context, R.layout.pictureshow_adapter_label, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, String itemData,
			int position) {
		TextView label_tv = viewHolder.getView(R.id.label_tv);
		label_tv.setText(itemData);
		if (labelItemIdHs.contains(itemData)) {
			AppSysUtil.setTextDrawable(0, 0, R.drawable.option_check, 0,
					label_tv);
		} else {
			AppSysUtil.clearDrawable(label_tv);
		}
	}

}
