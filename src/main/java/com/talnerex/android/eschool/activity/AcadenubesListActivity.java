/*
 * Lets the user pick one academy from a list and hands it back to the caller as an activity
 * result. onCreate binds an adapter to academiesList and requests the list with pid "0". A
 * successful response replaces the list contents. Tapping a row marks it as selected in the
 * adapter. The right title text returns that model under "AcademiesModel" with RESULT_OK, or shows
 * a toast when nothing is selected. Pull-to-refresh and load-more both update listPager and then
 * send the same request again.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.AcademiesAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpAcademiesModel;
import com.talnerex.android.eschool.model.AcademiesModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AcadenubesListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Callers compare against this code in onActivityResult to recognise the returned academy.
	 */
	public static final int REQUEST_SELECTACADEMIES = 200;
	private AcademiesAdapter listItemAdapter;
	private XListView academies_xlistview;
	private List<AcademiesModel> academiesList;
	
	private ListPager listPager;
	
	public static void doStartActivity(Activity context, View parent_layout){
		Intent intent = new Intent(context, AcadenubesListActivity.class);
		context.startActivityForResult(intent, REQUEST_SELECTACADEMIES);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.studyhall_activity_academieslist);
		initTitleBarView();
		
		academies_xlistview = (XListView)findViewById(R.id.academies_xlistview);
		// The adapter holds this same list instance, so clearing it, refilling it and notifying
		// the adapter is enough to refresh the rows.
		academiesList = new ArrayList<AcademiesModel>();
		listItemAdapter = new AcademiesAdapter(this, academiesList);
		academies_xlistview.setAdapter(listItemAdapter);
		academies_xlistview.setOnItemClickListener(this);
		academies_xlistview.setXListViewListener(this);
		
		listPager = new ListPager();
		doGetAcademiesList();
	}
	
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("选择院校");
		addLeftAction(R.drawable.titlebar_back);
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
		switch(v.getId()){
		case R.id.titlebar_text_right1:
			
			AcademiesModel academiesModel = listItemAdapter.getSelectAcademiesModel();
			if(academiesModel != null){
				Intent intent = new Intent();
				intent.putExtra("AcademiesModel", academiesModel);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				ToastUtil.showToast("请选择所属院校");
			}
			
			break;
		}
	}
	
	//加载院校列表数据
	private void doGetAcademiesList() {
		
		ApiParams params = new ApiParams();
		// Only pid is sent. The listPager state is not part of the request, so every call gets the
		// same set back.
		params.with("pid", "0");
		
		OKVolley.get(ApiHttpUrl.global_get_academies, params, new HttpGsonRespDelegate<HttpAcademiesModel>(params, context, false) {

			@Override
			protected void onSucess(HttpAcademiesModel content) {
				// A null data field leaves the list that is already shown unchanged.
				if(content.data != null){
					academiesList.clear();
					academiesList.addAll(content.data);
					listItemAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				academies_xlistview.stopRefresh();
				academies_xlistview.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		listPager.reset();
		doGetAcademiesList();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		doGetAcademiesList();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Reading the item through adapterView's own adapter keeps the position in the same terms
		// as the row that was tapped.
		AcademiesModel selectModel = (AcademiesModel)adapterView.getAdapter().getItem(position);
		listItemAdapter.setSelectAcademiesModel(selectModel);
	}
	
}
