/*
 * The second step of a region picker: it lists the cities under a province passed in by the
 * caller. Tapping a city opens the county screen for that province and city. When the county
 * screen returns data, the chosen district is bundled with the remembered city and province and
 * sent back to this screen's own caller, and then this screen closes. The city list comes from one
 * request keyed by the province id, with no paging; refresh and load-more simply repeat it.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.RegionAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpRegionModel;
import com.talnerex.android.eschool.model.RegionModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 城市列表页面
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private XListView city_xlistview;
	private RegionAdapter listItemAdapter; 
	private ListPager listPager;
	private List<RegionModel> cityList; 
	/**
	 * cityModel is set on each tap and read later in onActivityResult, so it holds the city whose
	 * county screen produced the result.
	 */
	private RegionModel cityModel,provinceModel;
	public static final int REQUEST_SELECTLABEL = 100;  
	public static void doStartActivity(Activity context,RegionModel province) {
		Intent intent = new Intent(context, CityListActivity.class);
		intent.putExtra("ProvinceModel", province);
		// Starts the screen for a result with request code 1.
		context.startActivityForResult(intent, 1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity_city);
		provinceModel =  (RegionModel)getIntent().getSerializableExtra("ProvinceModel"); 
		initTitleBarView();
		city_xlistview=(XListView) findViewById(R.id.city_xlistview);
		cityList = new ArrayList<RegionModel>();
		listItemAdapter = new RegionAdapter(this,cityList);
		city_xlistview.setAdapter(listItemAdapter);
		city_xlistview.setOnItemClickListener(this);
		city_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		doGetCityList();
	}
	public void initTitleBarView(){
		super.initTitleBarView();
		setTitleName("选择省市");
		if(provinceModel!=null){
			// The generic title is replaced by the province name when a province was passed.
			setTitleName(provinceModel.name);
		} 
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

	private void doGetCityList(){ 
		final ApiParams params = new ApiParams();
		// Cities are children of the province, so its id is sent as pid.
		params.with("pid", provinceModel.id);
		OKVolley.get(ApiHttpUrl.address_region_items, params, new HttpGsonRespDelegate<HttpRegionModel>(params,context,false) {
			@Override
			protected void onSucess(HttpRegionModel content) {
				// A null body or a null data list keeps the current rows; otherwise the list is
				// replaced in full.
				if(content!=null && content.data!=null){
					cityList.clear();
					cityList.addAll(content.data);
					listItemAdapter.notifyDataSetChanged();
				}
			}
			public void onFinish(){
				super.onFinish();
				city_xlistview.stopRefresh();
				city_xlistview.stopLoadMore();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { 
		cityModel = (RegionModel) adapterView.getAdapter().getItem(position);
		CountyListActivity.doStartActivity(context,provinceModel,cityModel);
	}
	@Override
	public void onRefresh() { 
		// doGetCityList does not read the pager, so both gestures fetch the same full list again.
		listPager.reset();
		doGetCityList();
	}
	@Override
	public void onLoadMore() { 
		listPager.setLoadMore();
		doGetCityList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Any returned intent counts as a selection, since the result code is not checked; a null
		// intent, as after Back, leaves this screen open.
		if(data!=null){
			RegionModel districtModel =  (RegionModel) data.getSerializableExtra("DistrictModel");  
			returnResult(districtModel,cityModel,provinceModel);
		}
	}

	/**
	 * Returns all three region levels under fixed keys and finishes, so the result goes back to
	 * whoever started this screen.
	 */
	void returnResult(RegionModel districtModel,RegionModel cityModel,RegionModel provinceModel)
	{
		Intent result = new Intent(); 
		result.putExtra("DistrictModel", districtModel);
		result.putExtra("CityModel", cityModel);
		result.putExtra("ProvinceModel", provinceModel);
		setResult(Activity.RESULT_OK,result);
		finish();
	}

}
