/*
 * Lists brokerage messages (kind Brokerage) under the title 佣金消息, with pull-to-refresh and paging.
 * onCreate wires the adapter to messageList, creates the ListPager and loads the first page
 * through doGetMessage. Each refresh or load-more gesture first changes the pager's mode, then
 * repeats the same request. The reply clears or extends messageList, advances the pager and
 * decides whether more can be loaded. On creation it also broadcasts ACTION_MESSAGE_RELOAD_DATA,
 * so a registered MessageCenterActivity fetches its latest messages again.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.Message4BroderageListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpMessage4MsModel;
import com.talnerex.android.eschool.model.Message4MsModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Message4BroderageListActivity extends BaseActivity  implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private ListPager          listPager;
    /**
     * Owned by this activity and shared with the adapter; it is only mutated in place, and
     * notifyDataSetChanged follows each change.
     */
    private List<Message4MsModel> messageList;
	private Message4BroderageListAdapter itemAdapter;
	private XListView               broderage_xlistview;
	/** 跳转*/
	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, Message4BroderageListActivity.class);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_broderagelist);
    	// Tells a registered MessageCenterActivity to fetch its latest-message summary again.
    	sendBroadcast(new Intent("ACTION_MESSAGE_RELOAD_DATA"));
        initTitleBarView();
        broderage_xlistview = (XListView) findViewById(R.id.broderage_xlistview);
        messageList = new ArrayList<Message4MsModel>();
        itemAdapter = new Message4BroderageListAdapter(this, messageList);
        broderage_xlistview.setAdapter(itemAdapter);
        broderage_xlistview.setXListViewListener(this);
        broderage_xlistview.setOnItemClickListener(this);
        // Created before the first doGetMessage, which reads its limit, page and mode.
        listPager = new ListPager();
        doGetMessage();
    }
    
    @Override
    public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("佣金消息");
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
		Message4MsModel itemModel = (Message4MsModel)parent.getAdapter().getItem(position);
	}

	private void doGetMessage() {
		ApiParams params = new ApiParams();
		params.with("kind", "Brokerage");
		params.with("limit", String.valueOf(listPager.getLimit()));
		// Refresh requests the current page. Load-more requests current page plus one, but the
		// pager itself moves only when that reply has rows, so an empty result leaves the next
		// attempt on the same page.
		if(listPager.isRefresh()){
			params.with("page", String.valueOf(listPager.getCurrentPage()));
		}else{
			params.with("page", String.valueOf(listPager.getCurrentPage() + 1));//页码递增
		}
		OKVolley.get(ApiHttpUrl.message_items, params,new HttpGsonRespDelegate<HttpMessage4MsModel>(params, context, false) {
			@Override
			protected void onSucess(HttpMessage4MsModel content) {
				boolean isPullLoadEnable = true;
				if(content != null) {
					// The list is cleared only inside the non-null branch, so on a null reply the
					// rows already shown stay.
					if(listPager.isRefresh()) {
						messageList.clear();
					}else{
						// Counting a page as loaded only when it brought rows keeps the pager in
						// step with what is in messageList.
						if(content.data != null && content.data.size() > 0) {
							listPager.moveToNext();
						}
					}				
					// Fewer rows than the limit ends paging. For example, with a limit of 10, 4
					// rows turn pull-to-load off, while exactly 10 keep it on until a later reply
					// comes back short or empty.
					if(content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
						isPullLoadEnable = false;
					}
					if(content.data != null) {
						messageList.addAll(content.data);
					}
					initNotifyAdapterDataSetChanged();
				}
				// Runs for null replies too, leaving pull-to-load enabled.
				broderage_xlistview.setPullLoadEnable(isPullLoadEnable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops both the refresh header and the load-more footer, since the request does
				// not record which gesture started it.
				broderage_xlistview.stopRefresh();
				broderage_xlistview.stopLoadMore();
			}
		});
	}
	
	public void initNotifyAdapterDataSetChanged() {
		// Null checks on both views before notifying; called from the reply handler after
		// messageList changes.
		if(itemAdapter != null && broderage_xlistview != null) {
			itemAdapter.notifyDataSetChanged();
		}
	}
    
	@Override
	public void onRefresh() {
		// Only the pager's mode changes here; doGetMessage then reads isRefresh() to choose the
		// page and whether to clear.
		listPager.reset();
		doGetMessage();
	}
	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetMessage();
	}
}
