/*
 * Lets the user pick a region, starting from the top-level list. It is started for a result with
 * REQUEST_SELECTADDRESS and fetches the regions whose pid is "0" into a pull-to-refresh list.
 * Tapping an entry opens CityListActivity with that province. When a result carrying data comes
 * back, it passes the province, city and district models to its own caller unchanged and finishes.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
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

public class ProvinceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Request code that doStartActivity passes to startActivityForResult; the calling activity
	 * receives it back in its onActivityResult.
	 */
	public static final int REQUEST_SELECTADDRESS = 100;
	private XListView province_xlistview;
	private List<RegionModel> provinceList;
	private RegionAdapter listItemAdapter;
	private ListPager listPager;
	/**
	 * The last province tapped. returnResult uses the models from the returned Intent, not this
	 * field.
	 */
	private RegionModel provinceModel;

	public static void doStartActivity(Activity context) {
		Intent intent = new Intent(context, ProvinceListActivity.class);
		context.startActivityForResult(intent, REQUEST_SELECTADDRESS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity_province);

		initTitleBarView();
		province_xlistview = (XListView) findViewById(R.id.province_xlistview);

		provinceList = new ArrayList<RegionModel>();
		listItemAdapter = new RegionAdapter(this, provinceList);
		province_xlistview.setAdapter(listItemAdapter);
		province_xlistview.setOnItemClickListener(this);
		province_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		doGetProvinceList();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("选择省市区");
		addLeftAction(R.drawable.titlebar_back);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void doGetProvinceList() {
		ApiParams params = new ApiParams();
		params.put("pid", "0");
		// Every call sends the same pid, so refresh and load-more both fetch the same top-level
		// list.
		OKVolley.get(ApiHttpUrl.address_region_items, params, new HttpGsonRespDelegate<HttpRegionModel>(params, context, false) {

			@Override
			protected void onSucess(HttpRegionModel content) {
				// A null response or data list leaves the current list as it is. Otherwise the list is
				// replaced completely, so load-more never appends.
				if (content != null && content.data != null) {
					provinceList.clear();
					provinceList.addAll(content.data);
					listItemAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				province_xlistview.stopRefresh();
				province_xlistview.stopLoadMore();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Takes the province from the list's adapter at the tapped position and passes it to the
		// city screen.
		this.provinceModel = (RegionModel) adapterView.getAdapter().getItem(position);
		CityListActivity.doStartActivity(context, this.provinceModel);
	}

	@Override
	public void onRefresh() {
		listPager.reset();
		doGetProvinceList();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetProvinceList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned Intent is handled; a null Intent, such as when the child finishes
		// without setting a result, leaves this screen open. The request code is not checked.
		if (data != null) {
			RegionModel provinceModel = (RegionModel) data.getSerializableExtra("ProvinceModel");
			RegionModel cityModel = (RegionModel) data.getSerializableExtra("CityModel");
			RegionModel countyModel = (RegionModel) data.getSerializableExtra("DistrictModel");
			returnResult(provinceModel, cityModel, countyModel);
		}
	}

	/**
	 * Uses the same keys that onActivityResult reads, so the caller receives exactly the three
	 * models this screen got; countyModel travels under "DistrictModel". The screen then returns
	 * RESULT_OK and finishes.
	 */
	void returnResult(RegionModel provinceModel, RegionModel cityModel, RegionModel countyModel) {
		Intent data = new Intent();
		data.putExtra("DistrictModel", countyModel);
		data.putExtra("CityModel", cityModel);
		data.putExtra("ProvinceModel", provinceModel);
		this.setResult(RESULT_OK, data);
		finish();
	}
}
