/*
 * Shows a paged, pull-to-refresh list of activities for one of two columns, "Join" or
 * "Interested", switched by the title-bar tabs. onCreate binds an empty list to the adapter and
 * fetches the first page. Refresh resets the pager and load-more flags it before calling
 * getActivities, which sends column, limit and page and then replaces or appends rows. The list,
 * the pager and the column field are shared between requests and their callbacks.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.AllActiveListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpActiveListModel;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineActivieListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mineactive_xlistview;
	private List<ActiveModel> activeList;
	private ListPager listPager;
	private AllActiveListAdapter listItemAdapter;
	
	/**
	 * Sent as the column parameter on every request; a tab click changes it and reloads from the
	 * first page through onRefresh.
	 */
	private String column = "Join";

	
	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, MineActivieListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_activity_mine);
		
		initTitleBarView();
		
		mineactive_xlistview = (XListView) findViewById(R.id.mineactive_xlistview);
		
		activeList = new ArrayList<ActiveModel>();
		// The adapter is given this same list instance, so clearing or appending to activeList and
		// then calling notifyDataSetChanged is enough to update the view.
		listItemAdapter = new AllActiveListAdapter(this, activeList);
		mineactive_xlistview.setAdapter(listItemAdapter);

		mineactive_xlistview.setOnItemClickListener(this);
		mineactive_xlistview.setXListViewListener(this);
		
		// Must be created before getActivities, which reads the pager's limit and page.
		listPager = new ListPager();
		getActivities();
	}
	
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("精选活动");
		addLeftAction(R.drawable.titlebar_back);
		addTabAction("感兴趣", "已参加", false);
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_tab1:// 感兴趣
			column = "Interested";
			onRefresh();
			break;
		case R.id.titlebar_tab2:// 已参加
			column = "Join";
			onRefresh();
			break;
		default:
			break;
		}
	}

	private void getActivities() {
		ApiParams params = new ApiParams();
		params.with("column",column);
		params.with("limit", String.valueOf(listPager.getLimit()));
		// A refresh requests the current page as is, while load-more asks for currentPage + 1
		// without advancing the pager yet.
		if (listPager.isRefresh()) {
			params.with("page", String.valueOf(listPager.getCurrentPage()));
		} else {
			params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
		}
		
		OKVolley.get(ApiHttpUrl.active_get_join_list, params, new HttpGsonRespDelegate<HttpActiveListModel>(params, context, false) {

			@Override
			protected void onSucess(HttpActiveListModel content) {
				boolean isPullLoadEnable = true;
				if (null != content) {
					if (listPager.isRefresh()) {
						activeList.clear();
					} else {
						// The pager only moves forward once a load-more returns rows, so an empty
						// page leaves currentPage unchanged and the next load-more asks for the
						// same page.
						if (content.data!=null&&content.data.size() > 0) {
							listPager.moveToNext();
						}
					}

					// Null data or a short page, such as 7 rows with a limit of 10, means there is
					// nothing further, so pull-to-load is turned off; a null response leaves it
					// enabled.
					if(content.data==null||((content.data!=null)&&content.data.size() < listPager.getLimit())){
						isPullLoadEnable = false;
					}
					if (content.data != null) {
						activeList.addAll(content.data);
					}
					listItemAdapter.notifyDataSetChanged();
				}
				mineactive_xlistview.setPullLoadEnable(isPullLoadEnable);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both indicators are stopped whichever gesture started the request.
				mineactive_xlistview.stopRefresh();
				mineactive_xlistview.stopLoadMore();
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ActiveModel activeModel = (ActiveModel) adapterView.getAdapter().getItem(position);
		if (null != activeModel) {
			ActiveDetailActivity.doStartActivity(context, activeModel);
		}
	}
	
	@Override
	public void onRefresh() {
		listPager.reset();
		getActivities();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		getActivities();
	}
	
}
