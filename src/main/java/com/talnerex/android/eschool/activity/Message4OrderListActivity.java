/*
 * Presents order messages (kind Order) under the title 订单消息 as a paged list with pull-to-refresh.
 * onCreate binds messageList to the adapter, sets up the ListPager and fetches the first page with
 * doGetMessage. Refresh and load-more gestures set the pager's mode and call doGetMessage again.
 * The reply handler clears or appends rows, moves the pager forward and turns further loading on
 * or off. It also broadcasts ACTION_MESSAGE_RELOAD_DATA on creation, which a registered
 * MessageCenterActivity answers by fetching its latest messages.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.Message4OrderListAdapter;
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

public class Message4OrderListActivity extends BaseActivity  implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private ListPager          listPager;
    /**
     * Given to the adapter at creation; later changes are in place only, each followed by an
     * adapter notify.
     */
    private List<Message4MsModel> messageList;
	private Message4OrderListAdapter itemAdapter;
	private XListView               order_xlistview;
	/** 跳转*/
	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, Message4OrderListActivity.class);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_orderlist);
    	// A registered MessageCenterActivity receives this and requests the latest messages again.
    	sendBroadcast(new Intent("ACTION_MESSAGE_RELOAD_DATA"));
        initTitleBarView();
        order_xlistview = (XListView) findViewById(R.id.order_xlistview);
        messageList = new ArrayList<Message4MsModel>();
        itemAdapter = new Message4OrderListAdapter(this, messageList);
        order_xlistview.setAdapter(itemAdapter);
        order_xlistview.setXListViewListener(this);
        order_xlistview.setOnItemClickListener(this);
        // Needed before doGetMessage reads the limit and page from it.
        listPager = new ListPager();
        doGetMessage();
    }
    
    @Override
    public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("订单消息");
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
		params.with("kind", "Order");
		params.with("limit", String.valueOf(listPager.getLimit()));
		// In refresh mode the current page is requested. In load-more mode the next page is
		// requested, while the pager still points at the current one until rows actually come
		// back.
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
					// Clearing waits for a non-null reply, so a null reply on refresh keeps the
					// existing rows.
					if(listPager.isRefresh()) {
						messageList.clear();
					}else{
						// Advances the pager only for a load-more that returned rows, so an empty
						// page is asked for again on the next load-more.
						if(content.data != null && content.data.size() > 0) {
							listPager.moveToNext();
						}
					}				
					// A reply shorter than the limit ends paging. For example, a limit of 10 with
					// 9 rows disables pull-to-load, while 10 rows keep it enabled until a later
					// reply is short or empty.
					if(content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
						isPullLoadEnable = false;
					}
					if(content.data != null) {
						messageList.addAll(content.data);
					}
					initNotifyAdapterDataSetChanged();
				}
				// Also reached when the reply is null, leaving pull-to-load enabled.
				order_xlistview.setPullLoadEnable(isPullLoadEnable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Both indicators are stopped since either gesture may have started this request.
				order_xlistview.stopRefresh();
				order_xlistview.stopLoadMore();
			}
		});
	}
	
	public void initNotifyAdapterDataSetChanged() {
		// Notifies only when both adapter and list view exist; the reply handler calls this after
		// updating messageList.
		if(itemAdapter != null && order_xlistview != null) {
			itemAdapter.notifyDataSetChanged();
		}
	}
    
	@Override
	public void onRefresh() {
		// Sets the pager's mode only; doGetMessage decides the page and whether to clear from
		// isRefresh().
		listPager.reset();
		doGetMessage();
	}
	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetMessage();
	}
}
