/*
 * Shows a paged list of followed users loaded from the relationship_follows endpoint, and opens a
 * user's detail screen when a row is tapped. onCreate wires the XListView to the adapter and to
 * this activity as its refresh, load-more and item-click listener, then makes the first request.
 * onRefresh and onLoadMore first put the shared ListPager into refresh or load-more mode and then
 * call doGetFollowList. That order matters because both the page number sent and the way the
 * response is merged depend on that mode.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：关注列表
 */
public class FollowsListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private LinearLayout main_layout;
	private XListView follow_xlistview;

	/**
	 * Passed to the adapter at creation; the response handler clears it on refresh and appends
	 * each returned page to it.
	 */
	private List<UserModel> friendList;//关注列表
	private PeiduiListAdapter itemAdapter;
	
	private ListPager listPager;

	public static void doStartActivity(Activity context) {//关注列表
		Intent intent = new Intent(context, FollowsListActivity.class);
        context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_activity_followlist);
		
		initTitleBarView();
		
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		follow_xlistview = (XListView) findViewById(R.id.follow_xlistview);

		friendList = new ArrayList<UserModel>();
		itemAdapter = new PeiduiListAdapter(FollowsListActivity.this, friendList);
		follow_xlistview.setAdapter(itemAdapter);
		follow_xlistview.setXListViewListener(this);
		follow_xlistview.setOnItemClickListener(this);
		
		listPager = new ListPager();
		doGetFollowList();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("关注列表");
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row through the parent's own adapter instead of friendList, so the position is
		// resolved by whatever adapter the list holds; a null item opens nothing.
		UserModel userModel = (UserModel)parent.getAdapter().getItem(position);
		if(userModel!=null){
			UserInfoDetailActivity.doStartActivity(context, userModel);
		}
	}
	
	private void doGetFollowList(){//关注列表
		ApiParams apiParams = new ApiParams();
		apiParams.with("limit", String.valueOf(listPager.getLimit()));
		// A refresh asks for the pager's current page, while load-more asks for the page after it
		// without moving the pager yet.
		if(listPager.isRefresh()){
			apiParams.with("page", String.valueOf(listPager.getCurrentPage()));
		}else{
			apiParams.with("page", String.valueOf(listPager.getCurrentPage()+1));
		}
		
		OKVolley.get(ApiHttpUrl.relationship_follows, apiParams, new HttpGsonRespDelegate<HttpUserListModel>(apiParams,context,false) {
			
			@Override
			protected void onSucess(HttpUserListModel content) {
				boolean isPullLoadEnable = true;
				if(content!=null){
					// On refresh the old rows are dropped before the new page is added; on
					// load-more the pager advances only when the page had at least one item, so an
					// empty load asks for the same page again next time.
					if(listPager.isRefresh()){
						friendList.clear();
					}else if(content.data!=null&&content.data.size()>0){
						listPager.moveToNext();
					}
					// A short page means the end was reached: if getLimit() were 10, a page of 7
					// items turns pull-to-load off, while exactly 10 keeps it on. A null response
					// skips all of this and leaves pull-to-load on.
					if(content.data==null||(content.data!=null&&content.data.size()<listPager.getLimit())){
						isPullLoadEnable = false;
					}
					if(content.data!=null){
						friendList.addAll(content.data);
					}
					initNotifyAdapterDataSetChanged();
				}
				
				follow_xlistview.setPullLoadEnable(isPullLoadEnable);
			}
			// Stops both the refresh and the load-more indicators, whichever one started this
			// request.
			@Override
		    public void onFinish() {
		        super.onFinish();
		        follow_xlistview.stopRefresh();
		        follow_xlistview.stopLoadMore();
		    }
		});
	}
	
	public void initNotifyAdapterDataSetChanged(){
		// Re-attaches the same adapter before notifying it; nothing happens while either field is
		// still null.
		if(itemAdapter!=null&&follow_xlistview!=null){
			follow_xlistview.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {//刷新
		listPager.reset();
		doGetFollowList();
	}

	@Override
	public void onLoadMore() {//加载更多
		listPager.setLoadMore();
		doGetFollowList();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.add_address_tv:
			UserAddressAddActivity.doStartActivity(context, null);
			break;

		default:
			break;
		}
	}
	
}
