/*
 * Full-screen filter popup with a category list on one side and, for the selected category,
 * attribute options under a price-range header. The constructor copies the caller's selected
 * option ids into the option adapter, prefills the prices, requests the categories and shows
 * itself below parent. When categories arrive, the first is selected, stored into
 * PhoneListActivity and its options are fetched. Tapping another category restores the passed-in
 * selection and fetches that category's options. Confirm writes the options and prices back into
 * PhoneListActivity and calls doGetPhoneList; reset clears only the option picks.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PhoneTypeAdapter;
import com.talnerex.android.eschool.adapter.TypeOptionAdapter;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpPhoneTypeListModel;
import com.talnerex.android.eschool.httpmodel.HttpTypeOptionListModel;
import com.talnerex.android.eschool.model.PhoneTypeModel;
import com.talnerex.android.eschool.model.TypeOptionModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * 商品筛选 <Br>
 */
public class PhoneFilterPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity context;
	private View mMenuView;
	private ListView phonetype_listview;
	private List<PhoneTypeModel> phonetypeList;
	private PhoneTypeAdapter phoneTypeAdapter;

	private ListView typeoption_listview;
	private List<TypeOptionModel> typeOptionList;
	private TypeOptionAdapter typeOptionAdapter;
	private Button confirm_btn, reset_btn;

	/**
	 * The option ids passed in; only read here, and used to restore the selection on every
	 * category switch.
	 */
	private HashSet<String> hadOptionItemId;
	/**
	 * Initial texts for the price fields; confirm reads the edited fields, not these.
	 */
	private String start_price, end_price;
	private View headView;
	private EditText start_price_edt, end_price_edt;

	public PhoneFilterPopupWindow(Activity context, View parent,
			HashSet<String> optionItemId, String start_price, String end_price) {
		super(context);
		this.context = context;
		this.hadOptionItemId = optionItemId;
		this.start_price = start_price;
		this.end_price = end_price;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.mobilestore_include_filter, null);
		phonetype_listview = (ListView) mMenuView
				.findViewById(R.id.phonetype_listview);
		phonetypeList = new ArrayList<PhoneTypeModel>();
		phoneTypeAdapter = new PhoneTypeAdapter(context, phonetypeList);
		phonetype_listview.setAdapter(phoneTypeAdapter);
		phonetype_listview.setOnItemClickListener(this);
		doGetPhoneTypeList();

		typeoption_listview = (ListView) mMenuView
				.findViewById(R.id.typeoption_listview);
		// The header is added before the adapter is set, which older ListView versions require.
		initHeadView();
		typeOptionList = new ArrayList<TypeOptionModel>();
		typeOptionAdapter = new TypeOptionAdapter(context, typeOptionList);
		if (hadOptionItemId != null) {
			// Adds the caller's ids into the adapter's selection, so picks made here stay in that
			// set until confirm copies them back.
			typeOptionAdapter.optionItemId.addAll(hadOptionItemId);
		}
		typeoption_listview.setAdapter(typeOptionAdapter);

		confirm_btn = (Button) mMenuView.findViewById(R.id.confirm_btn);
		reset_btn = (Button) mMenuView.findViewById(R.id.reset_btn);
		confirm_btn.setOnClickListener(this);
		reset_btn.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true); // 获取焦点
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// Constructing the window is enough to display it; callers do not call show themselves.
		showAsDropDown(parent);

	}

	private void initHeadView() {
		headView = context.getLayoutInflater().inflate(
				R.layout.mobilestore_include_filter_optionhead, null);
		start_price_edt = (EditText) headView
				.findViewById(R.id.start_price_edt);
		end_price_edt = (EditText) headView.findViewById(R.id.end_price_edt);
		typeoption_listview.addHeaderView(headView);
		start_price_edt.setText(start_price);
		end_price_edt.setText(end_price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Only a PhoneListActivity host receives the filter; any other host just sees the
			// window close. Prices are passed as raw text and may be empty.
			if (context instanceof PhoneListActivity) {
				((PhoneListActivity) context).optionItemId.clear();
				((PhoneListActivity) context).optionItemId
						.addAll(typeOptionAdapter.optionItemId);
				((PhoneListActivity) context).start_price = start_price_edt
						.getText().toString();
				((PhoneListActivity) context).end_price = end_price_edt
						.getText().toString();
				((PhoneListActivity) context).doGetPhoneList();
			}
			dismiss();
			break;
		case R.id.reset_btn:
			// Price fields and the selected category are left as they are, and the window stays
			// open.
			typeOptionAdapter.optionItemId.clear();
			typeOptionAdapter.notifyDataSetChanged();
			break;
		case R.id.menu_message_tv:// 消息中心
			MessageCenterActivity.doStartActivity(context);
			dismiss();
			break;
		case R.id.menu_home_tv:// 返回首页
			MainActivity.doStartActivity(context);
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The category list has no header view, so position maps straight to the adapter item.
		PhoneTypeModel phoneTypeModel = (PhoneTypeModel) adapterView
				.getAdapter().getItem(position);
		phoneTypeAdapter.setSelectedOption(position);
		// 恢复传入的已选属性
		typeOptionAdapter.optionItemId.clear();
		if (hadOptionItemId != null) {
			typeOptionAdapter.optionItemId.addAll(hadOptionItemId);
		}
		if (context instanceof PhoneListActivity) {
			((PhoneListActivity) context).phoneTypeModel = phoneTypeModel;
		}
		if (phoneTypeModel != null) {
			doGetPhoneTypeOption(phoneTypeModel.id);
		}
	}

	/**
	 * 获取手机商品分类列表
	 */
	private void doGetPhoneTypeList() {
		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.goods_categories, params,
				new HttpGsonRespDelegate<HttpPhoneTypeListModel>(params,
						context, false) {

					@Override
					protected void onSucess(HttpPhoneTypeListModel content) {
						// An empty or null response leaves an empty category list and sends no
						// options request.
						phonetypeList.clear();
						if (content != null && content.data != null) {
							phonetypeList.addAll(content.data);
							// 初始化商品选中信息
							if (!phonetypeList.isEmpty()) {
								phoneTypeAdapter.setSelectedOption(0);
								PhoneTypeModel phoneTypeModel = phonetypeList
										.get(0);
								if (context instanceof PhoneListActivity) {
									((PhoneListActivity) context).phoneTypeModel = phoneTypeModel;
								}
								// The first category's options are chained onto the category
								// response, so the option list fills without a tap.
								doGetPhoneTypeOption(phoneTypeModel.id);
							}
						}
						phoneTypeAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 获取手机商品分类的属性选项
	 */
	private void doGetPhoneTypeOption(String cate_id) {
		ApiParams params = new ApiParams();
		params.with("cate_id", cate_id);
		OKVolley.get(ApiHttpUrl.goods_cate_search_attr, params,
				new HttpGsonRespDelegate<HttpTypeOptionListModel>(params,
						context, false) {

					@Override
					protected void onSucess(HttpTypeOptionListModel content) {
						// Each response replaces the previous category's options; a null response
						// clears the list.
						typeOptionList.clear();
						if (content != null && content.data != null) {
							typeOptionList.addAll(content.data);
						}
						typeOptionAdapter.notifyDataSetChanged();
					}
				});
	}

}
