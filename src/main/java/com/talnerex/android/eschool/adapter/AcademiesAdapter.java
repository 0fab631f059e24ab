/*
 * Renders a list of academies as text labels and marks at most one of them as selected with a
 * check drawable on the right. The selection is held in the adapter and compared by id each time a
 * row is filled.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.model.AcademiesModel;

import java.util.List;

/**
 * 学院列表
 * 
 */

public class AcademiesAdapter extends CommonAdapter<AcademiesModel> {

	/**
	 * Currently chosen academy; null means no row shows the check.
	 */
	private AcademiesModel selectAcademiesModel;

	public AcademiesModel getSelectAcademiesModel() {
		return selectAcademiesModel;
	}

	/**
	 * Redraws the whole list so the previously checked row loses its check and the new row gains
	 * it.
	 */
	public void setSelectAcademiesModel(AcademiesModel selectAcademiesModel) {
		this.selectAcademiesModel = selectAcademiesModel;
		notifyDataSetChanged();
	}

	public AcademiesAdapter(Activity context, List<AcademiesModel> dataSource) {
		super(context, R.layout.pictureshow_adapter_label, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, AcademiesModel itemData,
			int position) {
		TextView label_tv = viewHolder.getView(R.id.label_tv);
		label_tv.setText(itemData.name);
		// The selected model's id must be non-null here, since equals is called on it. The else
		// branch clears the drawable because a recycled row may still carry the check from another
		// item.
		if (selectAcademiesModel != null && selectAcademiesModel.id.equals(itemData.id)) {
			AppSysUtil.setTextDrawable(0, 0, R.drawable.option_check, 0, label_tv);
		} else {
			AppSysUtil.clearDrawable(label_tv);
		}
	}

}
