/*
 * Lets the user pick one store for a given stock item and returns that store to the caller. The
 * caller starts the screen for a result with a stock id and an isBuyNow flag. The screen loads
 * every store for that stock in one request with no paging, and a tapped row becomes the adapter's
 * selection. The right-hand title text confirms the choice: with a selection it returns the store
 * and sends isBuyNow back; without one it shows a prompt and stays open.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.ChainListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpChainModel;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 选择门店
 */
public class ChainListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * The request code used by doStartActivity; callers compare the requestCode in
	 * onActivityResult against it.
	 */
	public static final int REQUEST_SELECTCHAIN = 300;  

	private XListView store_xlistview;
	private ChainListAdapter listItemAdapter;
	private List<ChainModel> chainList;
	private String stockId;
	private boolean isBuyNow; 
	public static void doStartActivity(Activity context, String stockId, boolean isBuyNow) {
		Intent intent = new Intent(context, ChainListActivity.class);
		intent.putExtra("stockId", stockId);
		intent.putExtra("isBuyNow", isBuyNow);
		context.startActivityForResult(intent, REQUEST_SELECTCHAIN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_chainlist);
		stockId = getIntent().getStringExtra("stockId");
		isBuyNow = getIntent().getBooleanExtra("isBuyNow",false);
		chainList = new ArrayList<ChainModel>();
		initTitleBarView();
		store_xlistview=(XListView) findViewById(R.id.store_xlistview);
		chainList=new ArrayList<ChainModel>();
		listItemAdapter=new ChainListAdapter(this,chainList);
		store_xlistview.setAdapter(listItemAdapter);
		store_xlistview.setOnItemClickListener(this);
		store_xlistview.setXListViewListener(this);
		// Both pull gestures are turned off; the single request below loads the full list.
		store_xlistview.setPullLoadEnable(false);
		store_xlistview.setPullRefreshEnable(false);
		doGetchainList();
	}
	public void initTitleBarView(){
		super.initTitleBarView();
		setTitleName("选择门店");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("完成");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v); 
		switch (v.getId()) {
		// The chosen store goes back under the key ChainModel, together with the unchanged
		// isBuyNow flag.
		case R.id.titlebar_text_right1:
			if(listItemAdapter.getSelectedChainModel()!=null){
				Intent intent=new Intent();
				intent.putExtra("ChainModel", listItemAdapter.getSelectedChainModel());
				intent.putExtra("isBuyNow", isBuyNow);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				ToastUtil.showToast("请选择门店购买");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A tap only records the selection in the adapter; nothing is returned until the
		// right-hand title text is pressed.
		ChainModel chainModel = (ChainModel) adapterView.getAdapter().getItem(position);
		listItemAdapter.setSelectedChainModel(chainModel);
	}

	@Override
	public void onRefresh() { 
		doGetchainList();
	}
	@Override
	public void onLoadMore() {  
		doGetchainList();
	}

	public void doGetchainList(){
		// An empty or missing stock id means no request is sent and the list stays empty.
		if (!TextUtils.isEmpty(stockId)) {
			final ApiParams params = new ApiParams();
			params.with("stock_id", stockId);
			// keyword is always sent as an empty string.
			params.with("keyword", "");
			OKVolley.get(ApiHttpUrl.chain_items, params, new HttpGsonRespDelegate<HttpChainModel>(params, context, false) {
				@Override
				protected void onSucess(HttpChainModel content) {
					if(content!=null){
						// Each response replaces the whole list, since the request has no paging.
						chainList.clear();
						if(content.data!=null){
							chainList.addAll(content.data);
						}
						listItemAdapter.notifyDataSetChanged();
					}
				}
				public void onFinish() {
					super.onFinish();
					store_xlistview.stopRefresh();
					store_xlistview.stopLoadMore();
				}
			});
		}
	}
}
