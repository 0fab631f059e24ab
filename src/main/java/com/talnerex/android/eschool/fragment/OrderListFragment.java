/*
 * Shows one order-status tab as a paged pull-to-refresh list. The status string comes from
 * newInstance's arguments and is sent with every request, the empty TYPE_ALL value standing for
 * all orders. A refresh or load-more gesture, or a reload broadcast, updates the shared ListPager
 * and then calls doGetOrderList, whose callback either replaces or appends to orderStoreList
 * behind the adapter. The broadcast receiver is registered on the host activity in onCreate and
 * unregistered in onDestroy.
 */
package com.talnerex.android.eschool.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.OrderListAdapter;
import com.talnerex.android.eschool.base.BaseFragment;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpOrderListModel;
import com.talnerex.android.eschool.model.OrderStoreModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Status filter values sent as the status request parameter.
	 */
	public static final String TYPE_ALL = ""; // 全部
	public static final String TYPE_Pending = "pending";//待付款
	public static final String TYPE_PreparingForShipment = "paid";//待发货
	public static final String TYPE_Shipped = "shipped";//待收货

	private XListView order_xlistview;
	private View rootView;
	private Activity context;
	
	private String status;
	
	/**
	 * Backing list handed to the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be swapped for a new list.
	 */
	private List<OrderStoreModel> orderStoreList;
	private OrderListAdapter userOrderAdapter;
    
	/**
	 * Tracks page, page size and whether the next fetch is a refresh or a load-more; it is created
	 * in initView, so the listener callbacks need the view to have been built.
	 */
	private ListPager listPager;
	private UserOrderReloadBroadcast userOrderReloadBroadcast;//用户订单信息更新广播类


	public static OrderListFragment newInstance(String status) {
		OrderListFragment f = new OrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is non-null only when the fragment was given arguments, as newInstance
		// does.
		status = getArguments().getString("status");
		// Registered in onCreate and undone in onDestroy, pairing the receiver's lifetime with the
		// fragment rather than its view.
		register();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_orderlist, null);
		initView();
		return rootView;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregister();
	}
	
	private void initView(){
		order_xlistview=(XListView)rootView.findViewById(R.id.order_xlistview);
		orderStoreList =new ArrayList<OrderStoreModel>();  
		
    	userOrderAdapter = new OrderListAdapter(context, orderStoreList, rootView);
    	order_xlistview.setAdapter(userOrderAdapter);
    	order_xlistview.setXListViewListener(this);
    	
    	listPager = new ListPager();
    	
    	//获取相关数据
    	doGetOrderList();
	}
	
	/**
	 * 根据条件获取订单列表
	 */
	private void doGetOrderList() {
		UserModel userModel = EConst.getCurrentUser();
		// With no signed-in user nothing is requested and the list is left unchanged.
		if(userModel!=null){
			ApiParams params = new ApiParams();
			params.with("status", status);
			params.with("limit", String.valueOf(listPager.getLimit()));
			// A refresh asks for the pager's current page, a load-more for the next one; the pager
			// only advances in onSucess once that page returns data, so a failed load-more asks
			// for the same page again.
			if(listPager.isRefresh()){
				params.with("page", String.valueOf(listPager.getCurrentPage()));
			}else{
				params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
			}
			
			OKVolley.get(ApiHttpUrl.order_items, params,
					new HttpGsonRespDelegate<HttpOrderListModel>(params, context, false) {
						@Override
						protected void onSucess(HttpOrderListModel content) {
							boolean isLoadMore=true;
							// If the response or its data is null, the list is left alone and
							// isLoadMore stays true.
							if (content != null  && content.data != null) {
								if(listPager.isRefresh()){//刷新
									orderStoreList.clear();
							    }else if(content.data!=null&&content.data.size()>0){
							    	listPager.moveToNext();
							    }
								// A short page marks the end: with a limit of 10, a page of 7
								// orders disables pull-to-load, while exactly 10 keeps it on.
								if(content.data==null||(content.data!=null&&content.data.size()<listPager.getLimit())) {
									isLoadMore=false;
								}
								orderStoreList.addAll(content.data);
								userOrderAdapter.notifyDataSetChanged();
							}  
							order_xlistview.setPullLoadEnable(isLoadMore);
						}
						@Override
						public void onFinish() {
							// Runs once the request ends either way, closing both the refresh
							// header and the load-more footer.
							super.onFinish();
							order_xlistview.stopLoadMore();
							order_xlistview.stopRefresh();
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		// The pager is reset before fetching so doGetOrderList picks its page from the reset state
		// and the success callback clears the list.
		listPager.reset();
		doGetOrderList();
	}

	@Override
	public void onLoadMore() {
		// Switches the pager out of refresh mode so the request asks for the page after the
		// current one and the result is appended.
		listPager.setLoadMore();
		doGetOrderList();
	}
	
	/**
	 * 用户订单信息更新广播类
	 */
	public class UserOrderReloadBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string must match the one registered in register(). The reload starts
			// again from page 1.
			if ("USERORDER_RELOAD_ACTION".equals(intent.getAction())) {
				onRefresh();
			}
		}
	}
	
	/**
	 * 注册广播类
	 * */
	private void register() {
		userOrderReloadBroadcast = new UserOrderReloadBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("USERORDER_RELOAD_ACTION");
		// Registered on the activity, so unregister must reach the same activity; getActivity is
		// non-null here because onCreate runs while the fragment is attached.
		getActivity().registerReceiver(userOrderReloadBroadcast,
				intentFilter);
	}

	/**
	 * 注销广播类
	 * */
	private void unregister() {
		getActivity().unregisterReceiver(userOrderReloadBroadcast);
	}
}
