/*
 * Shows the paged list of individual commission records for one month and one settlement kind.
 * Both arrive as intent extras from the monthly list screen. onCreate reads the extras, wires the
 * adapter to broderageList and loads the first page; refresh and load-more adjust the ListPager
 * and run the same request again. Paging follows the monthly list's rules: the page number depends
 * on whether the pager is refreshing, a short page turns pull-to-load off, and both spinners stop
 * when the request finishes.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.BroderageMonthDetailAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpBroderageMonthDetailModel;
import com.talnerex.android.eschool.model.BroderageMonthDetailModel;
import com.talnerex.android.eschool.model.BroderageMonthModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 我的佣金月份明细
 */
public class BroderageMonthDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private XListView monthdetail_xlistview;
	private List<BroderageMonthDetailModel> broderageList;
	private BroderageMonthDetailAdapter listItemAdapter;
	private ListPager listPager;
	private BroderageMonthModel broderageMonthModel; 
	private String kind;  //0=未结算,1=已结算
	/**
	 * Sends the month entry as a serializable extra and the kind as a string; both keys must match
	 * the ones read in onCreate.
	 */
	public static void doStartActivity(Activity context, BroderageMonthModel broderageMonthModel, String kind) {
		Intent intent = new Intent(context, BroderageMonthDetailActivity.class);
		intent.putExtra("BroderageMonthModel", broderageMonthModel);
		intent.putExtra("kind", kind);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broderage_activity_monthdetail);
		// The extras are read before the first request, which needs both the month and the kind.
		broderageMonthModel =  (BroderageMonthModel)getIntent().getSerializableExtra("BroderageMonthModel");
		kind = getIntent().getStringExtra("kind");
		initTitleBarView();
		monthdetail_xlistview=(XListView) findViewById(R.id.monthdetail_xlistview);
		broderageList = new ArrayList<BroderageMonthDetailModel>();
		listItemAdapter = new BroderageMonthDetailAdapter(this,broderageList);
		monthdetail_xlistview.setAdapter(listItemAdapter);
		monthdetail_xlistview.setOnItemClickListener(this);
		monthdetail_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		doGetBroderageDetailList();
	}
	public void initTitleBarView(){
		super.initTitleBarView();
		setTitleName("佣金明细");
		addLeftAction(R.drawable.titlebar_back);  
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void doGetBroderageDetailList(){
		// Without a month entry no request is sent and the list stays empty.
		if(broderageMonthModel!=null){
			final ApiParams params = new ApiParams();
			// ymonth picks the month and kind narrows it to settled or unsettled records.
			params.with("month", broderageMonthModel.ymonth);
			params.with("kind", kind);
			params.with("limit", String.valueOf(listPager.getLimit()));
			// The page rule matches the monthly list: current page on refresh, current page plus
			// one on load-more. The pager advances only after a load-more returns rows.
			if(listPager.isRefresh()){
				params.with("page", String.valueOf(listPager.getCurrentPage())); 
			}else{
				params.with("page", String.valueOf(listPager.getCurrentPage()+1)); 
			}
			OKVolley.get(ApiHttpUrl.brokerage_month_detail, params, new HttpGsonRespDelegate<HttpBroderageMonthDetailModel>(params,context,false) {
				@Override
				protected void onSucess(HttpBroderageMonthDetailModel content) {
					boolean isPullLoadEnable = true;
					if(content!=null){
						if(listPager.isRefresh()){
							broderageList.clear();
						}else{
							if(content.data != null && content.data.size()>0){
								listPager.moveToNext();
							}
						}
						// For example, with a limit of 20, a page of 20 rows keeps pull-to-load
						// on, while a page of 7 rows turns it off.
						if(content.data == null || (content.data!= null && content.data.size()<listPager.getLimit())){
							isPullLoadEnable = false;
						}
						if(content.data != null){
							broderageList.addAll(content.data);
						}
						listItemAdapter.notifyDataSetChanged();
					}
					// A null body leaves pull-to-load on, so another pull can retry.
					monthdetail_xlistview.setPullLoadEnable(isPullLoadEnable); 
				}
				public void onFinish(){
					super.onFinish();
					monthdetail_xlistview.stopRefresh();
					monthdetail_xlistview.stopLoadMore();
				}
			});
		}

	}

	@Override
	public void onRefresh() {  
		listPager.reset();
		doGetBroderageDetailList();
	}
	@Override
	public void onLoadMore() {  
		listPager.setLoadMore();
		doGetBroderageDetailList();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}
}
