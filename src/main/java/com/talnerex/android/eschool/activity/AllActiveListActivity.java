/*
 * Lists all activities page by page, with a title-bar search box that narrows the list.
 * getActivities sends column "All", the search keywords, empty city, time and type filters, and a
 * limit and page taken from ListPager. A refresh resets the pager and replaces the rows, while a
 * load-more asks for the next page, appends the rows and moves the pager forward only when that
 * page has data. Load-more is switched off once a page returns fewer rows than the limit. Rows
 * open ActiveDetailActivity.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.AllActiveListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpActiveListModel;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.common.ClearEditText;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部活动
 * 
 */
public class AllActiveListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		TextWatcher, ClearEditText.OnSearchListener {

	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, AllActiveListActivity.class);
		context.startActivity(intent);
	}

	private XListView allactive_xlistview;// 活动列表
	/**
	 * Set in beforeTextChanged to the text before the edit and again from the edit box when the
	 * right text button is pressed.
	 */
	private CharSequence searchText;

	private List<ActiveModel> activeList;
	private AllActiveListAdapter listItemAdapter;

	//分页
	private ListPager listPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_activity_alllist);

		allactive_xlistview = (XListView) findViewById(R.id.allactive_xlistview);

		// 初始化TitleBar
		initTitleBarView();

		activeList = new ArrayList<ActiveModel>();
		// The adapter shares activeList, which onSucess clears or extends in place before
		// notifyDataSetChanged.
		listItemAdapter = new AllActiveListAdapter(this,activeList);

		allactive_xlistview.setAdapter(listItemAdapter);
		allactive_xlistview.setOnItemClickListener(this);

		// 下拉刷新监听
		allactive_xlistview.setXListViewListener(this);

		// 初始化分页
		listPager = new ListPager();
		// 获取所有活动
		this.getActivities();
	}

	/**
	 * 初始化TitleBar
	 */
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("全部活动");
		addLeftAction(R.drawable.titlebar_back);
		addRightAction1(R.drawable.titlebar_search);
		addRightText1("取消");

		// The title bar's edit box reports typing and clear events to this activity.
		titlebar_search_edit.addTextChangedListener(this);
		titlebar_search_edit.setOnSearchListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {

		// 搜索
		case R.id.titlebar_action_right1:
			// The search icon swaps the title for the search box and does not start a request.
			search_layout.setVisibility(View.VISIBLE);
			textname_layout.setVisibility(View.GONE);

			break;
		// This button reads "搜索" while the box has text and "取消" when it is empty, as set in
		// afterTextChanged. An empty box closes the search bar and shows the title again, and both
		// cases reload from the first page.
		case R.id.titlebar_text_right1:

			// The keyboard is hidden before the reload so it does not cover the list.
			AppSysUtil.hideSystemKeyBoard(context, titlebar_search_edit);

			searchText = titlebar_search_edit.getText().toString();
			if (!TextUtils.isEmpty(searchText)) {
				search_layout.setVisibility(View.VISIBLE);
				textname_layout.setVisibility(View.GONE);
			} else {
				search_layout.setVisibility(View.GONE);
				titlebar_search_edit.setText("");
				titlebar_search_edit.setHint("请输入产品关键词");
				titlebar_search_edit.setHintTextColor(getResources().getColor(R.color.color_ffffff));
				textname_layout.setVisibility(View.VISIBLE);
			}

			//获取活动列表
			this.onRefresh();

			break;
		default:
			break;
		}
	}


	/**
	 *  获取活动列表
	 */
	private void getActivities(){

		ApiParams params = new ApiParams();
		// Only the search term varies, and the city, time and type filters are always sent empty.
		params.with("column", "All");
		params.with("search", getSearchKeywords());
		params.with("city_id", "");
		params.with("activity_time", "");
		params.with("type", "");

		// 分页
		params.with("limit",String.valueOf(listPager.getLimit()));
		// A load-more asks for currentPage+1 without advancing the pager, and onSucess advances
		// only when rows arrive. A load-more that returns nothing or fails therefore asks for the
		// same page again next time.
		if (listPager.isRefresh()){
			params.with("page", String.valueOf(listPager.getCurrentPage()));
		}else{
			params.with("page",String.valueOf(listPager.getCurrentPage()+1));
		}

		OKVolley.get(ApiHttpUrl.active_get_activities, params,
				new HttpGsonRespDelegate<HttpActiveListModel>(params,context,false) {

					@Override
					protected void onSucess(HttpActiveListModel content) {
						// Stays true when content is null, so load-more is only switched off by a
						// real response.
						boolean isPullLoadEnable = true;
						if (content != null) {
							// A refresh drops the old rows, while a load-more keeps them and the
							// new page is appended below.
							if (listPager.isRefresh()) {
								activeList.clear();
							} else {
								// 如果当前获取到数据，则跳转到下一分页
								if (content.data != null
										&& content.data.size() > 0) {
									listPager.moveToNext();
								}
							}

							// 如果返回数据少于每页条数，则禁用加载更多属性
							if(content.data == null
									|| (content.data != null && content.data.size() < listPager.getLimit())){
								isPullLoadEnable = false;
							}

							if (content.data != null) {
								activeList.addAll(content.data);
							}
							listItemAdapter.notifyDataSetChanged();

						}
						// Applied even when content is null, which leaves load-more enabled.
						allactive_xlistview.setPullLoadEnable(isPullLoadEnable);
					}

					@Override
					public void onFinish() {
						super.onFinish();

						// Either a refresh or a load-more may have started this request, so both
						// indicators are stopped.
						allactive_xlistview.stopRefresh();
						allactive_xlistview.stopLoadMore();
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActiveModel activeModel = (ActiveModel) parent.getAdapter().getItem(
				position);

		// Guards against a null item from the adapter so no detail page opens without a model.
		if (activeModel != null) {
			ActiveDetailActivity.doStartActivity(context, activeModel);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the box itself rather than s, so the button label follows the current text: 搜索
		// when there is text and 取消 when it is empty.
		String value = titlebar_search_edit.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			addRightText1("搜索");
		} else {
			addRightText1("取消");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		searchText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void OnSearch(String searchInfo) {}

	// 清除输入框时
	@Override
	public void clearText() {

		// Clearing the box reloads from the first page without a search term.
		AppSysUtil.hideSystemKeyBoard(context, titlebar_search_edit);

		this.onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting before the request lets getActivities pick the page and decide on clearing
		// from the reset pager state.
		listPager.reset();
		// 刷新数据
		this.getActivities();
	}

	@Override
	public void onLoadMore() {
		// Puts the pager out of refresh mode so getActivities requests the next page and the rows
		// are appended.
		listPager.setLoadMore();
		this.getActivities();
	}

}
