/*
 * Shows the user's commission totals in a list header and, below them, a paged list of monthly
 * commission entries for either the unsettled tab or the settled tab. onCreate builds the header
 * and binds the adapter to the shared broderageList. It then sends two independent requests, one
 * for the totals and one for the first page of months. Pull-to-refresh, load-more and the two
 * header tabs all lead into doGetBroderageList, which reads the current kind and the ListPager
 * state to choose the page, then decides whether more pages may be pulled. Tapping a month opens
 * its detail screen with the same kind.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.BroderageMonthAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpBroderageMonthModel;
import com.talnerex.android.eschool.model.BroderageMonthModel;
import com.talnerex.android.eschool.model.BroderageStatisticsModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 我的佣金
 */
public class BroderageHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private TextView total_amount,unsettle_tv,settle_tv,unsettle_label,settle_label;
	private RelativeLayout  unsettle_layout,settle_layout;
	private View unsettle_line,settle_line;
	private XListView broderagemonth_xlistview;
	private BroderageMonthAdapter listItemAdapter;
	private ListPager listPager;
	private List<BroderageMonthModel> broderageList;
	private View headView;
	/**
	 * Holds the last totals received; it is only replaced when a non-null response arrives.
	 */
	private BroderageStatisticsModel statisticsModel;
	/**
	 * Starts the screen with no extras; the screen loads everything it shows by itself.
	 */
	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, BroderageHomeActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Sent as the kind parameter on every month request and passed on to the detail screen, so it
	 * must be set before a tab reload is issued.
	 */
	private String kind = "0";  //0=未结算,1=已结算
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broderage_activity_home);
		initTitleBarView();
		broderagemonth_xlistview=(XListView) findViewById(R.id.broderagemonth_xlistview);
		// Must run after the list view is found, because it attaches the header to it, and before
		// setAdapter, since ListView on older platform versions rejects headers added after the
		// adapter is set.
		initHeadView();
		broderageList = new ArrayList<BroderageMonthModel>();
		listItemAdapter = new BroderageMonthAdapter(this,broderageList);
		broderagemonth_xlistview.setAdapter(listItemAdapter);
		broderagemonth_xlistview.setOnItemClickListener(this);
		broderagemonth_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		// The starting tab styling matches kind "0", the same as the unsettle_layout branch of
		// onClick.
		unsettle_line.setVisibility(View.VISIBLE);
		settle_line.setVisibility(View.GONE);
		unsettle_label.setTextColor(getResources().getColor(R.color.color_title));
		settle_label.setTextColor(getResources().getColor(R.color.color_666666));
		// The month list and the totals are requested in parallel; their callbacks update separate
		// views and do not depend on each other.
		doGetBroderageList(kind,false);
		doGetBroderageStatistics();
	}
	public void initTitleBarView(){
		super.initTitleBarView();
		setTitleName("我的佣金");
		addLeftAction(R.drawable.titlebar_back);  
	} 
	private void initHeadView(){
		headView = getLayoutInflater().inflate(R.layout.broderage_activity_home_head, null);
		total_amount=(TextView) headView.findViewById(R.id.total_amount);
		unsettle_tv=(TextView) headView.findViewById(R.id.unsettle_tv);
		settle_tv=(TextView) headView.findViewById(R.id.settle_tv);
		unsettle_layout=(RelativeLayout) headView.findViewById(R.id.unsettle_layout);
		settle_layout=(RelativeLayout) headView.findViewById(R.id.settle_layout);
		unsettle_label=(TextView) headView.findViewById(R.id.unsettle_label);
		settle_label=(TextView) headView.findViewById(R.id.settle_label);
		unsettle_line= headView.findViewById(R.id.unsettle_line);
		settle_line= headView.findViewById(R.id.settle_line);
		// Both tabs are handled by this activity's onClick, which tells them apart by view id.
		unsettle_layout.setOnClickListener(this);
		settle_layout.setOnClickListener(this);
		broderagemonth_xlistview.addHeaderView(headView);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Amounts are shown as received after a currency sign, with no formatting or rounding; a null
	 * model leaves the previous text in place.
	 */
	private void initBroderageStatisticsData(BroderageStatisticsModel statisticsModel){
		if(statisticsModel!=null){
			total_amount.setText("￥"+statisticsModel.amount);
			settle_tv.setText("￥"+statisticsModel.settlement_amount);
			unsettle_tv.setText("￥"+statisticsModel.un_settlement_amount);
		}
	}
	private void doGetBroderageStatistics(){
		final ApiParams params = new ApiParams();
		// The totals request needs no parameters; a null response is ignored, so the header keeps
		// its earlier values.
		OKVolley.get(ApiHttpUrl.brokerage_statistics, params, new HttpApiRespDelegate<BroderageStatisticsModel>(params,context,false) {
			@Override
			protected void onSucess(BroderageStatisticsModel content) {
				if(content!=null){
					statisticsModel = content;
					initBroderageStatisticsData(statisticsModel);
				}
			}
			public void onFinish(){
				super.onFinish();
			}
		});
	}
	/**佣金月份列表*/
	private void doGetBroderageList(String kind,boolean isTabClick){
		final ApiParams params = new ApiParams();
		params.with("kind", kind);
		params.with("limit", String.valueOf(listPager.getLimit()));
		// On refresh the pager's current page is asked for again; on load-more the next page is
		// requested. The pager only advances once that page comes back non-empty, so an empty or
		// failed load-more is retried with the same page number.
		if(listPager.isRefresh()){
			params.with("page", String.valueOf(listPager.getCurrentPage())); 
		}else{
			params.with("page", String.valueOf(listPager.getCurrentPage()+1)); 
		}
		OKVolley.get(ApiHttpUrl.brokerage_month_items, params, new HttpGsonRespDelegate<HttpBroderageMonthModel>(params,context,false) {
			@Override
			protected void onSucess(HttpBroderageMonthModel content) {
				boolean isPullLoadEnable = true;
				if(content!=null){
					// A refresh replaces the list's contents, while a load-more appends to them.
					if(listPager.isRefresh()){
						broderageList.clear();
					}else{
						if(content.data != null && content.data.size()>0){
							listPager.moveToNext();
						}
					}
					// A short page marks the end. With a limit of 10, a page of 4 items turns
					// pull-to-load off, while exactly 10 items leaves it on, and the next pull may
					// then return 0.
					if(content.data == null || (content.data!= null && content.data.size()<listPager.getLimit())){
						isPullLoadEnable = false;
					}
					if(content.data != null){
						broderageList.addAll(content.data);
					}
					listItemAdapter.notifyDataSetChanged();
				}
				// When the response body is null, isPullLoadEnable stays true, so the user can
				// pull again.
				broderagemonth_xlistview.setPullLoadEnable(isPullLoadEnable); 
			}
			// Both spinners are stopped here whichever gesture started the request.
			public void onFinish(){
				super.onFinish();
				broderagemonth_xlistview.stopRefresh();
				broderagemonth_xlistview.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() { 
		// onRefresh resets the pager and onLoadMore flags it for load-more before fetching;
		// doGetBroderageList reads that state to choose the page and whether to clear the list.
		listPager.reset();
		doGetBroderageList(kind,false);
	}
	@Override
	public void onLoadMore() { 
		listPager.setLoadMore();
		doGetBroderageList(kind,false);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		BroderageMonthModel itemModel = (BroderageMonthModel) adapterView.getAdapter().getItem(position);
		// The current kind is passed on so the detail screen queries the same settled or unsettled
		// records.
		BroderageMonthDetailActivity.doStartActivity(context, itemModel, kind);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.unsettle_layout:
			unsettle_line.setVisibility(View.VISIBLE);
			settle_line.setVisibility(View.GONE);
			unsettle_label.setTextColor(getResources().getColor(R.color.color_title));
			settle_label.setTextColor(getResources().getColor(R.color.color_666666));
			kind = "0";
			// The list is cleared and redrawn at once, so rows of the other kind are not shown
			// while the first response for the new kind is pending.
			broderageList.clear();
			listItemAdapter.notifyDataSetChanged();
			// The pager is reset so paging for the new kind starts over instead of continuing the
			// old tab's page count.
			listPager.reset();
			doGetBroderageList(kind,true);
			break;
		case R.id.settle_layout:
			unsettle_line.setVisibility(View.GONE);
			settle_line.setVisibility(View.VISIBLE);
			unsettle_label.setTextColor(getResources().getColor(R.color.color_666666));
			settle_label.setTextColor(getResources().getColor(R.color.color_title));
			kind = "1";
			broderageList.clear();
			listItemAdapter.notifyDataSetChanged();
			listPager.reset();
			doGetBroderageList(kind,true);
			break;
		}
	}
}
