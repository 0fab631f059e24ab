/*
 * Renders a list of textbook categories: each row shows the category name and a flow layout of its
 * option chips, and selection works across all rows at once. The set optionItemId holds the ids of
 * chosen options. Clicking a chip toggles its id through doCheckOptionItem, then
 * notifyDataSetChanged redraws every row. Each redraw rebuilds every chip's pressed and selected
 * state from the set in initOptionItems, so no state is kept on the views themselves.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.TypeOptionModel;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

/**
 * 教材类目adapter
 */
public class TypeOptionAdapter extends CommonAdapter<TypeOptionModel> {

	
	public TypeOptionAdapter(Activity context,List<TypeOptionModel> dataSource) {
		super(context, R.layout.mobilestore_adapter_typeoption, dataSource);
	}

	/**
	 * Ids of selected options from every category; because ids from different categories share one
	 * set, two options with the same id are selected or cleared together.
	 */
	public HashSet<String> optionItemId = new HashSet<String>();
	
	/**
	 * Adds the id if absent and removes it if present; itemData is not read, so selection depends
	 * on the id alone.
	 */
	public void doCheckOptionItem(TypeOptionModel itemData, String itemDataId)
	{
		if(optionItemId.contains(itemDataId))
		{
			 optionItemId.remove(itemDataId);
		}else
		{
			optionItemId.add(itemDataId);
		}
	}
	
	@Override
	protected void fillItemData(CommonViewHolder viewHolder, TypeOptionModel itemData, int position) {

		TextView optionname_tv = viewHolder.getView(R.id.optionname_tv);
		FlowLayout option_flowlayout = viewHolder.getView(R.id.option_flowlayout);
		
		optionname_tv.setText(itemData.name);
		
		initOptionItems(itemData, option_flowlayout);
	}

	
	private void initOptionItems(final TypeOptionModel  itemData,FlowLayout  flowLayout)
	{
		// Rows are recycled, so the previous row's option views are cleared before this
		// category's options are added, even when it has none.
		flowLayout.removeAllViews();
		if(itemData.options!=null && itemData.options.size()>0)
		{
			for (final TypeOptionModel.OptionItem optionItem : itemData.options) {
				
				// A fresh view is inflated for each option on every bind, since the flow layout
				// was emptied above.
				View view=LayoutInflater.from(mContext).inflate(R.layout.mobilestore_adapter_typeoption_item, null);
				
				TextView searchitem_tv= (TextView) view.findViewById(R.id.searchitem_tv);
				searchitem_tv.setText(optionItem.name);
				
				//设置选中checked
				if(optionItemId!=null && optionItemId.contains(optionItem.id))
				{
					// Pressed and selected are both set in each branch, so a chip reused in the
					// row never keeps the look of a previous option.
					searchitem_tv.setPressed(true);
					searchitem_tv.setSelected(true);
				}else
				{
					searchitem_tv.setPressed(false);
					searchitem_tv.setSelected(false);
				}
				
				//多选交互
				searchitem_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						doCheckOptionItem(itemData,optionItem.id);
						// Redraws all rows so the toggled chip, and any other chip sharing its id,
						// picks up the new state.
						notifyDataSetChanged();
					}
				});
				
				flowLayout.addView(view);
			}
			
		}
	}
}
