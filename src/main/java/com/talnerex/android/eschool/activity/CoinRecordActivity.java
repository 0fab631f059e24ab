/*
 * Shows the signed-in user's coin history as a paged list in an XListView. Rows come from a GET to
 * ApiHttpUrl.bean_logs, with the page number and size taken from a ListPager. The first page loads
 * in onCreate. Pull-to-refresh resets the pager before fetching, and load-more switches it to
 * append mode. The success callback uses that same pager to decide whether to replace or append
 * rows and whether another page can be loaded.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.UserCoinAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpCoinRecordModel;
import com.talnerex.android.eschool.model.CoinRecordModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CoinRecordActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView usercoin_xlistview;
	private UserCoinAdapter userCoinAdapter;
	/**
	 * The adapter is built on this list instance, and every response clears or appends to it
	 * before notifying the adapter, so the list must be mutated in place and never reassigned.
	 */
	private List<CoinRecordModel> coinRecordList;
	
	/**
	 * Holds the page size, the current page and the refresh/load-more mode, which are read both
	 * when building a request and again when its response arrives.
	 */
	private ListPager listPager;
	
	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context,CoinRecordActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coincenter_activity_recordcoin);
		initTitleBarView();
		
		usercoin_xlistview = (XListView) findViewById(R.id.usercoin_xlistview);
		coinRecordList = new ArrayList<CoinRecordModel>();
		userCoinAdapter = new UserCoinAdapter(this, coinRecordList);
		usercoin_xlistview.setAdapter(userCoinAdapter);
		usercoin_xlistview.setXListViewListener(this);
		listPager = new ListPager();
		
		TextView coin_project_tv = (TextView)findViewById(R.id.coin_project_label);
		TextView coin_number_tv = (TextView)findViewById(R.id.coin_number_label);
		TextView coin_createtime_tv = (TextView)findViewById(R.id.coin_createtime_label);
		// Splits the header columns into 3/6, 1/6 and 2/6 of the screen width; on a 1080 px screen
		// that gives 540, 180 and 360 px, with the multiplication done before the integer
		// division.
		int screenWidth = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)coin_project_tv.getLayoutParams();
		layoutParams.width = screenWidth*3/6;
		coin_project_tv.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams)coin_number_tv.getLayoutParams();
		layoutParams.width = screenWidth*1/6;
		coin_number_tv.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams)coin_createtime_tv.getLayoutParams();
		layoutParams.width = screenWidth*2/6;
		coin_createtime_tv.setLayoutParams(layoutParams);
		
		doGetCoinRecord();
	}
    
    @Override
    public void initTitleBarView(){
    	super.initTitleBarView();
    	setTitleName("校豆记录");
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
    
	private void doGetCoinRecord() {
		//初始化参数集合 
	    ApiParams params = new ApiParams();
	    params.with("limit", String.valueOf(listPager.getLimit()));
	    // A refresh asks for the current page as it is, while load-more asks for the next page;
	    // the pager itself only advances after a non-empty reply arrives.
	    if(listPager.isRefresh()){
	    	params.with("page", String.valueOf(listPager.getCurrentPage()));
	    }else{
	    	params.with("page", String.valueOf(listPager.getCurrentPage()+1));
	    }
	    //发送get请求
	    OKVolley.get(ApiHttpUrl.bean_logs ,  params, 
	    		new HttpGsonRespDelegate<HttpCoinRecordModel>(params,context,false){
			@Override
			protected void onSucess(HttpCoinRecordModel model) {
				boolean isPullLoadEnable = true;
				if(model!=null){
					// The mode is checked again here rather than captured at request time, so it
					// reflects the pager's state when the reply arrives.
					if(listPager.isRefresh()){
						coinRecordList.clear();
					}else{
						if(model.data!=null && model.data.size()>0){
							// Advancing only on a non-empty page means an empty load-more leaves
							// the page number unchanged, and the next attempt asks for the same
							// page again.
							listPager.moveToNext();
						}
					}
					// A short page ends the paging: with a limit of 10, a reply of 7 rows (or no
					// data at all) turns off pull-to-load.
					if(model.data==null || (model.data!=null && model.data.size()<listPager.getLimit())){
						isPullLoadEnable = false;
					}
					if(model.data!=null){
						coinRecordList.addAll(model.data);
					}
					userCoinAdapter.notifyDataSetChanged();
				}
				// When the model is null, no rows change but pull-to-load stays enabled, so the
				// user can retry.
				usercoin_xlistview.setPullLoadEnable(isPullLoadEnable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				usercoin_xlistview.stopRefresh();
				usercoin_xlistview.stopLoadMore();
			}
			
		});
	}

	@Override
	public void onRefresh() {
		// Resets the pager to refresh mode so the reply replaces the list instead of appending to
		// it.
		listPager.reset();
		doGetCoinRecord();
	}

	@Override
	public void onLoadMore() {
		// Puts the pager into append mode, which makes the request ask for current page + 1.
		listPager.setLoadMore();
		doGetCoinRecord();
	}
}
