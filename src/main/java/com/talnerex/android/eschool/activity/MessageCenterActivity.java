/*
 * Shows the message centre: one summary row each for order, activity and brokerage messages, each
 * with an unread marker, the text and an abbreviated time, filled from the latest-message
 * endpoint. onCreate builds the rows, shows or hides the brokerage row by the current user's kind,
 * registers a receiver for ACTION_MESSAGE_RELOAD_DATA and requests the latest messages. The
 * receiver and the first title tab repeat that request. Tapping a row opens the matching paged
 * list activity, which sends the reload broadcast when it is created. The receiver registered in
 * onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PeiduiListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpMessage4PromptModel;
import com.talnerex.android.eschool.model.Message4PromptModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {	
    private   ListPager                  friendListPager;
    private   List<UserModel>            friendList;
	/**
	 * Created by register and kept so that onDestroy unregisters the same instance.
	 */
	private   LastMsgReloadBroadcast     lastMsgReloadBroadcast;
	private   XListView                  peidui_xlistview;
	private   PeiduiListAdapter          itemAdapter;
	
	private   View                       mobilestore_message_layout;
	/**订单消息*/
	private   RelativeLayout             msg_order_layout;
	private   View                       msg_order_remark;
	private   TextView                   msg_order_content;
	private   TextView                   msg_order_time;
	/**活动消息*/
	private   RelativeLayout             msg_active_layout;
	private   View                       msg_active_remark;
	private   TextView                   msg_active_content;
	private   TextView                   msg_active_time;
	/**佣金消息*/
	private   RelativeLayout             msg_brokerage_layout;
	private   View                       msg_brokerage_remark;
	private   TextView                   msg_brokerage_content;
	private   TextView                   msg_brokerage_time;	
	
	private   View                       broderage_line;
	/**跳转页面*/
	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, MessageCenterActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_message);
		initTitleBarView();
		initMessageView();
	}
	/**消息列表*/
	private void initMessageView() {
        mobilestore_message_layout = findViewById(R.id.mobilestore_message_layout);
        // Made visible here whatever the layout's default is.
        mobilestore_message_layout.setVisibility(View.VISIBLE);
        msg_active_layout = (RelativeLayout)findViewById(R.id.msg_active_layout);
        msg_active_remark = findViewById(R.id.msg_active_remark);
        msg_active_content = (TextView)findViewById(R.id.msg_active_content);
        msg_active_time = (TextView)findViewById(R.id.msg_active_time);
        // Passing this routes row taps to onClick, which dispatches on the view id.
        msg_active_layout.setOnClickListener(this);
        
        msg_order_layout = (RelativeLayout)findViewById(R.id.msg_order_layout); 
        msg_order_remark = findViewById(R.id.msg_order_remark);
        msg_order_content = (TextView)findViewById(R.id.msg_order_content);
        msg_order_time = (TextView)findViewById(R.id.msg_order_time);
        msg_order_layout.setOnClickListener(this);
        
        msg_brokerage_layout = (RelativeLayout)findViewById(R.id.msg_brokerage_layout);
        msg_brokerage_remark = findViewById(R.id.msg_brokerage_remark);
        msg_brokerage_content = (TextView)findViewById(R.id.msg_brokerage_content);
        msg_brokerage_time = (TextView)findViewById(R.id.msg_brokerage_time);
        msg_brokerage_layout.setOnClickListener(this);
        broderage_line = findViewById(R.id.broderage_line);
        //只有直销用户才显示佣金消息
        UserModel currentUser = EConst.getCurrentUser();
        // With no current user neither branch runs, so the brokerage row and its divider keep the
        // visibility set in the layout.
        if(currentUser != null) {
	    	if(UserModel.isDirectSeller(currentUser.kind)) {
	    		msg_brokerage_layout.setVisibility(View.VISIBLE);
	    		broderage_line.setVisibility(View.VISIBLE);
	    	}else {
	    		msg_brokerage_layout.setVisibility(View.GONE);
	    		broderage_line.setVisibility(View.GONE);
	    	}
        }
        //初始化注册消息更新用
        register();  
        // The first fetch; later ones come from the receiver or from the first title tab.
        getLatestMessage();
    }
	/**
	 * 初始化头部
	 * */
	public void initTitleBarView() {
		super.initTitleBarView();
		addLeftAction(R.drawable.titlebar_back);
		addTabAction("消息", "好友", true);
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
		// The superclass handles the click first; ids not matched below are ignored here.
		super.onClick(v);
		switch(v.getId()) {
		case R.id.titlebar_tab1://消息
			getLatestMessage();
			break;
		case R.id.titlebar_tab2://好友
			onRefresh();
			break;
		case R.id.msg_active_layout:
			// Each list activity broadcasts ACTION_MESSAGE_RELOAD_DATA on creation, which makes
			// this activity's receiver fetch the summaries again.
			Message4ActiveListActivity.doStartActivity(context);
			break;
		case R.id.msg_order_layout:
			Message4OrderListActivity.doStartActivity(context);
			break;
		case R.id.msg_brokerage_layout:
			Message4BroderageListActivity.doStartActivity(context);
			break;
		}
	}
	/**初始化最新消息内容*/
	private void initMobileStoreMsgData(List<Message4PromptModel> promptMsgList) {
    	// Null or empty input changes nothing, so every row keeps its earlier values.
    	if(promptMsgList != null && promptMsgList.size() > 0) {
    		// Entries are matched by kind against the same strings the list pages send. Unknown
    		// kinds are skipped, and when two entries share a kind the later one overwrites that
    		// row.
    		for(Message4PromptModel promptModel : promptMsgList) {
    			if("Order".equals(promptModel.kind)) {//订单消息
		        	// The marker is set both ways, so a later fetch can also hide it.
		        	if(promptModel.isUnRead()) {
		        		msg_order_remark.setVisibility(View.VISIBLE);//未读
		        	}else {
		        		msg_order_remark.setVisibility(View.GONE);//已读
		        	}	    
		        	msg_order_content.setText(promptModel.content);
		        	msg_order_time.setText(DateUtil.getAbbrTime(promptModel.created_at));
    			}else if("Activity".equals(promptModel.kind)){//活动消息
		        	if(promptModel.isUnRead()) {//未读
		        		msg_active_remark.setVisibility(View.VISIBLE);
		        	}else {
		        		msg_active_remark.setVisibility(View.GONE);
		        	}	    
		        	msg_active_content.setText(promptModel.content);
		        	msg_active_time.setText(DateUtil.getAbbrTime(promptModel.created_at));
    			}else if("Brokerage".equals(promptModel.kind)){//佣金消息
		        	if(promptModel.isUnRead()) {//未读
		        		msg_brokerage_remark.setVisibility(View.VISIBLE);
		        	}else {
		        		msg_brokerage_remark.setVisibility(View.GONE);
		        	}	    
		        	msg_brokerage_content.setText(promptModel.content);
		        	msg_brokerage_time.setText(DateUtil.getAbbrTime(promptModel.created_at));
    			}
    		}
    	}
	}

	/**最新消息*/
	private void getLatestMessage() {
		ApiParams params = new ApiParams();
		// Sends no parameters; a successful reply's data list is handed to initMobileStoreMsgData.
		OKVolley.get(ApiHttpUrl.message_latest, params,new HttpGsonRespDelegate<HttpMessage4PromptModel>(params, context, false) {
			@Override
			protected void onSucess(HttpMessage4PromptModel content) {
		        // A null reply or null data leaves the rows unchanged.
		        if(content != null && content.data != null) {
		        	initMobileStoreMsgData(content.data);
		        }
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
	
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate; unregisterReceiver throws IllegalArgumentException for
		// a receiver that is not registered.
		unregister();
	}
    /**注册消息接收服务*/
	private void register() {
		lastMsgReloadBroadcast = new LastMsgReloadBroadcast();
		IntentFilter filter = new IntentFilter();
		// The same action string the list activities send from onCreate.
		filter.addAction("ACTION_MESSAGE_RELOAD_DATA");
		registerReceiver(lastMsgReloadBroadcast, filter);
	}
	
	/**更新当前用户的消息*/
	public class LastMsgReloadBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here even though the filter admits only this action.
			if ("ACTION_MESSAGE_RELOAD_DATA".equals(intent.getAction())){
				getLatestMessage();
			}
		}
	}
	/**卸载消息接收服务*/
	private void unregister() {
		unregisterReceiver(lastMsgReloadBroadcast);
	}	
}
