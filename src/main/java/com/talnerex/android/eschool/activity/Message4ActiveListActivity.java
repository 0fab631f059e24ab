/*
 * Shows a pull-to-refresh, pageable list of messages of kind Activity under the title 商城活动.
 * onCreate binds an adapter to messageList and requests the first page through doGetMessage. The
 * list view's refresh and load-more callbacks change the shared ListPager before calling
 * doGetMessage again. The reply handler then clears or appends to messageList, advances the pager
 * and switches further loading on or off. Opening the page also broadcasts
 * ACTION_MESSAGE_RELOAD_DATA, which MessageCenterActivity's receiver answers by fetching the
 * latest messages again.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.Message4ActiveListAdapter;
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

public class Message4ActiveListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private ListPager          listPager;
    /**
     * Handed to the adapter in onCreate and afterwards only changed in place by clear and addAll,
     * each time followed by notifyDataSetChanged.
     */
    private List<Message4MsModel> messageList;
	private Message4ActiveListAdapter itemAdapter;
	private XListView               active_xlistview;
	/** 跳转*/
	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, Message4ActiveListActivity.class);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_activelist);
    	// Sent before the list loads so that a registered MessageCenterActivity fetches its
    	// latest-message summary again.
    	sendBroadcast(new Intent("ACTION_MESSAGE_RELOAD_DATA"));
        initTitleBarView();
        active_xlistview = (XListView) findViewById(R.id.active_xlistview);
        messageList = new ArrayList<Message4MsModel>();
        itemAdapter = new Message4ActiveListAdapter(this, messageList);
        active_xlistview.setAdapter(itemAdapter);
        active_xlistview.setXListViewListener(this);
        active_xlistview.setOnItemClickListener(this);
        // Must exist before doGetMessage, which reads it to build the limit and page parameters.
        listPager = new ListPager();
        doGetMessage();
    }
    
    @Override
    public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("商城活动");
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
		params.with("kind", "Activity");
		params.with("limit", String.valueOf(listPager.getLimit()));
		// A refresh asks for the pager's current page. A load-more asks for the page after it
		// without advancing the pager yet, so a load-more that brings no rows asks for the same
		// page next time.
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
					// On refresh the old rows are dropped only once a non-null reply arrives, so a
					// null reply keeps the previous list on screen.
					if(listPager.isRefresh()) {
						messageList.clear();
					}else{
						// The pager advances only when a load-more reply brings rows, keeping
						// getCurrentPage on the last page actually appended.
						if(content.data != null && content.data.size() > 0) {
							listPager.moveToNext();
						}
					}				
					// A short page marks the end. For example, if getLimit() were 10 and 7 rows
					// arrived, pull-to-load is switched off. A full page of 10 leaves it on, so
					// the end is found only by a later short or empty reply.
					if(content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
						isPullLoadEnable = false;
					}
					if(content.data != null) {
						messageList.addAll(content.data);
					}
					initNotifyAdapterDataSetChanged();
				}
				// Applied even for a null reply, in which case isPullLoadEnable is still true.
				active_xlistview.setPullLoadEnable(isPullLoadEnable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Both indicators are stopped whichever gesture started the request, so one
				// handler serves refresh and load-more.
				active_xlistview.stopRefresh();
				active_xlistview.stopLoadMore();
			}
		});
	}
	
	public void initNotifyAdapterDataSetChanged() {
		// Notifies only when both views exist; the reply handler calls this after changing
		// messageList.
		if(itemAdapter != null && active_xlistview != null) {
			itemAdapter.notifyDataSetChanged();
		}
	}
    
	@Override
	public void onRefresh() {
		// The two callbacks differ only in how they set the pager's mode before sharing
		// doGetMessage, whose parameters and reply handling follow isRefresh().
		listPager.reset();
		doGetMessage();
	}
	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetMessage();
	}
}
