/*
 * Shows phone categories as a single-choice column. The row whose position equals selectedOption
 * gets a visible underline and a white background; every other row gets a hidden underline and the
 * content background.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.PhoneTypeModel;

import java.util.List;

/**
 * 手机分类适配器
 */
public class PhoneTypeAdapter extends CommonAdapter<PhoneTypeModel> {
	/**
	 * 将选项专栏转变为单选状态，即转变为一个单选组
	 * selectedOption为选项专栏中选中的选项位置
	 */
	public int selectedOption = 0; //默认第一项

	public PhoneTypeAdapter(Activity context, List<PhoneTypeModel> dataSource) {
		super(context, R.layout.mobilestore_adapter_phonetype, dataSource);
	}

	/**
	 * Assigning the public field directly skips the redraw. This method also refreshes the rows,
	 * so moving the choice from 0 to 2 clears row 0 and highlights row 2.
	 */
	public void setSelectedOption(int selectedOption){
		this.selectedOption = selectedOption;
		this.notifyDataSetChanged();
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, PhoneTypeModel phoneTypeModel, int position) {
		LinearLayout item_layout = viewHolder.getView(R.id.item_layout);
		View typeline_view = viewHolder.getView(R.id.typeline_view);
		TextView typename_tv = viewHolder.getView(R.id.typename_tv);

		if(selectedOption == position) { //如果位置相等并为当前点击项，则进行相关操作
			typeline_view.setVisibility(View.VISIBLE); //横线项可见
			item_layout.setBackgroundResource(R.drawable.drawble_ffffff);
		} else { //如果为未选中项
			// INVISIBLE rather than GONE keeps the line's space, so a row is the same height
			// whether or not it is selected.
			typeline_view.setVisibility(View.INVISIBLE); //横线项不可见
			item_layout.setBackgroundResource(R.drawable.drawble_content);
		}

		typename_tv.setText(phoneTypeModel.name);
	}
}
