/*
 * Shows the current user's fans as a paged list and opens a user's detail screen when a row is
 * tapped. Pull-to-refresh and load-more both call doGetFanList, which reads a shared ListPager to
 * choose the page. Its callback clears or appends friendList, advances the pager and turns
 * load-more on or off. The adapter is built over friendList in onCreate, so later changes reach
 * the screen through initNotifyAdapterDataSetChanged.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PeiduiListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpUserListModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.listview.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 * 
 *
 */
public class FansListActivity extends BaseActivity implements IXListViewListener, OnItemClickListener {


	/**
	 * Takes an Activity rather than a Context, and passes no extras.
	 */
	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, FansListActivity.class);
		context.startActivity(intent);
	}

	private LinearLayout main_layout;
	private PeiduiListAdapter itemAdapter;
	private XListView fan_xlistview;
	/**
	 * Filled only by the request callback; it is given to the adapter once in onCreate and changed
	 * in place after that.
	 */
	private List<UserModel> friendList;
	private ListPager listPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_activity_fanlist);
		initTitleBarView();
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		fan_xlistview = (XListView) findViewById(R.id.fan_xlistview);
		friendList = new ArrayList<UserModel>();
		itemAdapter = new PeiduiListAdapter(this,friendList);
		fan_xlistview.setAdapter(itemAdapter);
		fan_xlistview.setXListViewListener(this);
		fan_xlistview.setOnItemClickListener(this);
		// The pager must exist before the first request, which reads the limit and page from it.
		listPager = new ListPager();
		doGetFanList();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("我的粉丝");
		addLeftAction(R.drawable.titlebar_back);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is resolved by the same adapter the list view displays, not by itemAdapter
		// directly.
		UserModel userModel = (UserModel) parent.getAdapter().getItem(position);
		if (userModel != null) {
			UserInfoDetailActivity.doStartActivity(context, userModel);
		}
	}

	private void doGetFanList() {
		ApiParams params = new ApiParams();
		params.with("limit", String.valueOf(listPager.getLimit()));

		// A refresh asks for the current page; a load-more asks for the next one but leaves the
		// pager unchanged until a non-empty reply arrives.
		if (listPager.isRefresh()) {
			params.with("page", String.valueOf(listPager.getCurrentPage()));
		} else {
			params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
		}

		OKVolley.get(ApiHttpUrl.relationship_fans, params, new HttpGsonRespDelegate<HttpUserListModel>(params, context, false) {

			@Override
			protected void onSucess(HttpUserListModel content) {
				boolean isPullLoadEnable = true;
				if (content != null) {
					// A refresh replaces the fans already shown; a load-more appends to them.
					if (listPager.isRefresh()) {
						friendList.clear();
					} else {
						if (content.data != null && content.data.size() > 0) {
							listPager.moveToNext();
						}
					}
					// With a limit of 20, a reply of 20 users keeps load-more on, while 5 users or
					// a missing data list turn it off.
					if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
						isPullLoadEnable = false;
					}
					if (content.data != null) {
						friendList.addAll(content.data);
					}
					initNotifyAdapterDataSetChanged();
				}
				// Also reached when content is null, in which case load-more stays enabled.
				fan_xlistview.setPullLoadEnable(isPullLoadEnable);
			}

			@Override
			public void onFinish() {
				// Ends both the refresh and load-more indicators, since either gesture may have
				// started this request.
				super.onFinish();
				fan_xlistview.stopRefresh();
				fan_xlistview.stopLoadMore();
			}
		});
	}


	public void initNotifyAdapterDataSetChanged() {
		// Returns early while the adapter or the list view is still null, so a callback never
		// notifies an unset adapter.
		if(itemAdapter==null||fan_xlistview==null){
			return;
		}

		itemAdapter.notifyDataSetChanged();

	}

	@Override
	public void onRefresh() {
		// The pager is reset before the request, so the page and mode that doGetFanList reads
		// reflect the refresh.
		listPager.reset();
		doGetFanList();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetFanList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The only click handled here opens the address form, passing null as its second argument.
		case R.id.add_address_tv:
			UserAddressAddActivity.doStartActivity(context, null);
			break;
		default:
			break;
		}
	}

}
