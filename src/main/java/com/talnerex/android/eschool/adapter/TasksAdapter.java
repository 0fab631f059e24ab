/*
 * Shows each task type as an icon, a title and a description, taking the icon from a drawable
 * resource id stored on the model.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.TaskTypeModel;

import java.util.List;

/**
 * 任务列表适配器
 */
public class TasksAdapter extends CommonAdapter<TaskTypeModel> {

	/**
	 * Kept as fields but reassigned on every bind, so they only point at the views of the last row
	 * filled.
	 */
	private ImageView taskicon_img;
	private TextView tasktitle_tv;
	private TextView taskdesc_tv;

	public TasksAdapter(Activity context, List<TaskTypeModel>  dataSource) {
		super(context, R.layout.coincenter_adapter_tasks, dataSource);
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, TaskTypeModel itemData, int position) {
		// Looks views up through the holder's findViewById with casts, where the other adapters
		// use the generic getView.
		taskicon_img = (ImageView) viewHolder.findViewById(R.id.taskicon_img);
		tasktitle_tv = (TextView) viewHolder.findViewById(R.id.tasktitle_tv);
		taskdesc_tv = (TextView) viewHolder.findViewById(R.id.taskdesc_tv);

		taskicon_img.setImageResource(itemData.iconId);
		tasktitle_tv.setText(itemData.typeName);
		taskdesc_tv.setText(itemData.typeDesc);
	}
}
