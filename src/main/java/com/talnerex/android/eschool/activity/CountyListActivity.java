/*
 * Lets the user choose a county or district within a city that an earlier screen already selected.
 * The province and city arrive as serializable extras. The city's id is sent as "pid" to
 * ApiHttpUrl.address_region_items, and the reply fills an XListView. Tapping a row returns the
 * county, city and province to the caller with RESULT_OK and closes the screen. Pull-to-refresh
 * and load-more both fetch the whole list again and replace it.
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
 * 县列表
 */
public class CountyListActivity extends BaseActivity implements AdapterView.OnItemClickListener , XListView.IXListViewListener {

	private XListView county_xlistview;
    private RegionAdapter listItemAdapter;
	private List<RegionModel> countyList;
	
	private ListPager listPager;
	
	private RegionModel provinceModel;//选择的省
	private RegionModel cityModel;//选择的城市
    /**
     * Filled only when a row is tapped, and then sent back straight away as "DistrictModel".
     */
    private RegionModel countyModel;//选择的区县
	
	public static void doStartActivity(Activity context , RegionModel provinceModel , RegionModel cityModel) {
		Intent intent = new Intent(context,CountyListActivity.class);
		intent.putExtra("CityModel", cityModel);
		intent.putExtra("ProvinceModel", provinceModel);
		// Started for a result with request code 1. The caller reads "DistrictModel", "CityModel"
		// and "ProvinceModel" from the returned intent.
		context.startActivityForResult(intent,1);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity_county);
        provinceModel = (RegionModel) getIntent().getSerializableExtra("ProvinceModel");
        cityModel = (RegionModel) getIntent().getSerializableExtra("CityModel");
		initTitleBarView();
		
		county_xlistview = (XListView) findViewById(R.id.county_xlistview);
		countyList = new ArrayList<RegionModel>();
		listItemAdapter = new RegionAdapter(this, countyList);
		county_xlistview.setAdapter(listItemAdapter);
		county_xlistview.setOnItemClickListener(this);
		county_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		
		doGetCountyList();
	}
    @Override
    public void initTitleBarView(){
    	super.initTitleBarView();
    	setTitleName("选择区域");
    	// Falls back to the generic title when no city was passed.
    	if(cityModel!=null)
    		setTitleName(cityModel.name);
    	addLeftAction(R.drawable.titlebar_back );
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
    
	private void doGetCountyList() {
		//初始化参数集合
	    ApiParams params = new ApiParams();
	    // Requires a non-null city extra, because its id is read here without a check.
	    params.with("pid", cityModel.id);
	    //发送get请求
	    OKVolley.get(ApiHttpUrl.address_region_items ,  params, new HttpGsonRespDelegate<HttpRegionModel>(params,context,false){
			@Override
			protected void onSucess(HttpRegionModel model) {
				// A null model or null data leaves the current rows untouched; otherwise the list
				// is replaced wholesale, never appended.
				if(model!=null && model.data!=null){
					countyList.clear();
					countyList.addAll(model.data);
					listItemAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				county_xlistview.stopRefresh();
				county_xlistview.stopLoadMore();
			}
			
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item from the parent's adapter, not from countyList directly, so the position
		// is resolved by the adapter the list view actually uses.
		countyModel = (RegionModel)parent.getAdapter().getItem(position);
		returnResult(countyModel, cityModel, provinceModel);
	}
	@Override
	public void onRefresh() {
		// The pager's state is never sent with the request, so refresh and load-more both reload
		// the same full list.
		listPager.reset();
		doGetCountyList();
	}
	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetCountyList();
	}
	/**
	 * Packs the three levels under fixed keys, marks the result RESULT_OK and finishes, so control
	 * goes straight back to the caller.
	 */
	void returnResult(RegionModel districtModel, RegionModel cityModel, RegionModel provinceModel) {
		Intent intent = new Intent();
		intent.putExtra("DistrictModel", districtModel);
		intent.putExtra("CityModel", cityModel);
		intent.putExtra("ProvinceModel", provinceModel);
		setResult(Activity.RESULT_OK, intent);
	    finish();
	}
}
