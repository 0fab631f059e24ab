/*
 * Lists restaurants found by a Baidu map nearby POI search around the device's last stored
 * location, and returns the one the user picks to the calling activity. onCreate sets up the list
 * and the search clients, then requests page load_Index. Results arrive asynchronously in
 * onGetPoiResult, which replaces the rows on page 0 and appends them on later pages. Tapping a row
 * marks it selected in the adapter, and the right title-bar text returns it as a PoiModel extra
 * with RESULT_OK.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.NearPOIListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.model.PoiModel;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NearPOIListActivity extends BaseActivity  implements AdapterView.OnItemClickListener, XListView.IXListViewListener,OnGetPoiSearchResultListener, OnGetSuggestionResultListener{

	private List<PoiInfo> poiList;
	private XListView poi_xlistview;

	public static final int REQUEST_SELECTPOI = 200;// 选择相关POI兴趣点

	// 搜索相关
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch;
	/**
	 * Zero-based results page sent with each search. A value of 0 means the incoming result
	 * replaces the list.
	 */
	private int load_Index = 0;
	
	private NearPOIListAdapter listItemAdapter;

	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, NearPOIListActivity.class);
		// Started for a result, so the caller receives the chosen place in onActivityResult under
		// REQUEST_SELECTPOI.
		context.startActivityForResult(intent, REQUEST_SELECTPOI);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureshow_activity_nearpoi);
		initTitleBarView();

		poi_xlistview = (XListView) findViewById(R.id.poi_xlistview);

		poiList = new ArrayList<PoiInfo>();
		listItemAdapter = new NearPOIListAdapter(this, poiList);
		poi_xlistview.setAdapter(listItemAdapter);
		poi_xlistview.setOnItemClickListener(this);
		poi_xlistview.setXListViewListener(this);
		// With both pull gestures turned off, the screen shows the single page requested from
		// onCreate.
		poi_xlistview.setPullLoadEnable(false);
		poi_xlistview.setPullRefreshEnable(false);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		doGetpoiList();

	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("所在位置");
		addLeftAction(R.drawable.titlebar_back);
		// This text is the confirm action, handled in onClick as titlebar_text_right1.
		addRightText1("完成");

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
		case R.id.titlebar_text_right1:
			// Nothing is returned and the screen stays open until a row is selected. The PoiInfo
			// is converted to a PoiModel so it can travel as an intent extra.
			if (listItemAdapter.getSelectedPoiInfo() != null) {
				Intent intent = new Intent();
				intent.putExtra("PoiModel", PoiModel.getPoiModel(listItemAdapter.getSelectedPoiInfo()));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.showToast("请选择所在位置");
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 搜索当前位置附近的餐厅
	 */

	private void doGetpoiList() {

		// Without a fix in BaseApp.bdLocation there is nothing to search near.
		if (BaseApp.bdLocation == null) {
			ToastUtil.showToast("未找到结果");
			return;
		}
		PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
		// The search is centred on the latitude and longitude of the location stored in BaseApp.
		poiNearbySearchOption.location(new LatLng(BaseApp.bdLocation.getLatitude(), BaseApp.bdLocation.getLongitude()));
		poiNearbySearchOption.keyword("餐厅");
		// Together with the keyword, this limits results to restaurants within a radius of 1000
		// around the centre.
		poiNearbySearchOption.radius(1000);
		poiNearbySearchOption.pageNum(load_Index);

		// The search is asynchronous, and its outcome is delivered to onGetPoiResult on this
		// activity.
		mPoiSearch.searchNearby(poiNearbySearchOption);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Reads the row through the list view's own adapter, using the position as the list view
		// reports it, rather than indexing poiList directly.
		PoiInfo poiInfo = (PoiInfo) adapterView.getAdapter().getItem(position);
		listItemAdapter.setSelectedPoiInfo(poiInfo);
	}

	@Override
	public void onRefresh() {
		load_Index = 0;
		doGetpoiList();
	}

	@Override
	public void onLoadMore() {
		// Advances the page so the next result is appended. For example, pages 0 and 1 with 10
		// places each give 20 rows.
		load_Index++;
		doGetpoiList();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Any error is treated as an empty result, and in that case the rows already shown stay on
		// screen.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showToast("未找到结果");
			return;
		} else {
			// Page 0 is a fresh search, so the old rows are dropped; later pages add to them.
			if (load_Index == 0) {
				poiList.clear();
			}
			poiList.addAll(result.getAllPoi());
			listItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Suggestions are not displayed, and the callback returns without acting in every case.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
	}
}
