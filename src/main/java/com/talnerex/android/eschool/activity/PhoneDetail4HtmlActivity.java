/*
 * A product detail screen, opened from a URI whose query carries stock_id and identify_code, that
 * fetches stock info over GET and fills a two-page pull-to-next view: a detail page and an intro
 * page with three tabs. Add-to-cart and buy-now need a login, a completed profile and a chosen
 * chain; the chain is picked in ChainListActivity, comes back through onActivityResult, and then
 * opens the SKU popup. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reloads the detail after a favorite request and clears the chosen chain after an add-to-cart
 * success.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.fragment.PhoneDetailFragment;
import com.talnerex.android.eschool.fragment.PhoneIntroFragment;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.MenuPopupWindow;
import com.talnerex.android.eschool.popupwindow.SkuPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.pulltonextlayout.OnItemSelectListener;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextAdapter;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextLayout;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements OnItemSelectListener so that paging between the detail and intro pages can show or
 * hide the intro tab bar; view clicks are routed to onClick through setOnClickListener(this).
 */
public class PhoneDetail4HtmlActivity extends BaseActivity  implements OnItemSelectListener{ 
 
	/**
	 * Order matters: index 0 is the detail page and index 1 the intro page, matching the positions
	 * handled in onSelectItem.
	 */
	private ArrayList<Fragment> fragmentList; 
	private PhoneDetailFragment detailFragment;
	private PhoneIntroFragment introFragment;
	public PullToNextLayout pullToNextLayout;
  
	private TextView 	addcart_tv,buynow_tv;
	private LinearLayout collect_layout,phoneintro_tablayout;
	private TextView 	collect_tv;
	private ImageView 	collect_img;

	private TextView	picture_intro_tv,paramter_intro_tv,saleservice_intro_tv;  
	private View		picture_intro_line,paramter_intro_line,saleservice_intro_line;
	private RelativeLayout main_layout;    
	
 	/**
 	 * Stays null when the activity is started without a data URI or the URI lacks the parameter.
 	 */
 	public  String stock_id;
	public  String identify_code;

	/**
	 * Starts as an empty model carrying only the id, then is replaced wholesale by each successful
	 * server response.
	 */
	private GoodModel goodModel;
	/**
	 * Null until a chain comes back from ChainListActivity; it is reset to null by the add-cart
	 * broadcast.
	 */
	private ChainModel chainModel;  
	private GoodReloadReloadBroadcast goodReloadReloadBroadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_phonedetail); 		
		
		initTitleBarView();
		ApiClient.checkAuthStatus(context,null); 
		// Created before the URI is read so that stock_id can be stored as its id before the first
		// request.
		goodModel = new GoodModel();
		
		Uri uri = getIntent().getData();
		// Without a URI the id stays empty, so doGetPhoneDetail returns at once and no request is
		// made.
		if (uri != null){ 
			stock_id = uri.getQueryParameter("stock_id");
			identify_code = uri.getQueryParameter("identify_code");
			goodModel.id = stock_id; 
		}
		  
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);   
		phoneintro_tablayout = (LinearLayout) findViewById(R.id.phoneintro_tablayout); 
		picture_intro_tv		=	(TextView) findViewById(R.id.picture_intro_tv);
		paramter_intro_tv		=	(TextView) findViewById(R.id.paramter_intro_tv);
		saleservice_intro_tv	=	(TextView) findViewById(R.id.saleservice_intro_tv); 
		picture_intro_line		=	findViewById(R.id.picture_intro_line);
		paramter_intro_line		=	findViewById(R.id.paramter_intro_line);
		saleservice_intro_line	=	findViewById(R.id.saleservice_intro_line); 
		picture_intro_tv.setOnClickListener(this);
		paramter_intro_tv.setOnClickListener(this);
		saleservice_intro_tv.setOnClickListener(this); 
		// Starts with the picture tab selected and its underline shown.
		changeTabState(picture_intro_tv);
		
		addcart_tv				=	(TextView) findViewById(R.id.addcart_tv);
		buynow_tv				=	(TextView) findViewById(R.id.buynow_tv); 
		collect_layout			=	(LinearLayout) findViewById(R.id.collect_layout);
		collect_tv				=	(TextView) findViewById(R.id.collect_tv);
		collect_img				=	(ImageView) findViewById(R.id.collect_img); 
		addcart_tv.setOnClickListener(this);
		buynow_tv.setOnClickListener(this); 
		collect_layout.setOnClickListener(this);
	     
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		detailFragment = PhoneDetailFragment.newInstance();
		introFragment = PhoneIntroFragment.newInstance(goodModel);
		 
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(detailFragment);
		fragmentList.add(introFragment); 

		// The adapter takes the fragments in list order, so the detail page is shown first.
		pullToNextLayout.setAdapter(new PullToNextAdapter(getSupportFragmentManager(), fragmentList));
		pullToNextLayout.setOnItemSelectListener(this);
		// The first load shows a loading dialog; reloads triggered by the broadcast pass false.
		doGetPhoneDetail(true); 
		
		register();
	} 

    /**
     * Requests stock_info keyed by goodModel.id; on success the response replaces goodModel and
     * the UI is refilled, a null response leaves the current model untouched, and a failure or
     * parse error shows an error dialog after the base handling.
     */
    private void doGetPhoneDetail(boolean needLoadDialog){
		//商品详情
		if(goodModel==null || TextUtils.isEmpty(goodModel.id))
			return;
		
		ApiParams params = new ApiParams(); 
		params.with("stock_id", goodModel.id);  
		
		OKVolley.get(ApiHttpUrl.stock_info, params, new HttpApiRespDelegate<GoodModel>(params,context,needLoadDialog){

			@Override
			protected void onSucess(GoodModel content) {   
				if(content!=null){
					// Later requests use the id of this server model, so if it comes back with an
					// empty id, further reloads return early.
					goodModel = content;
					initGoodDetailData(goodModel);
				} 
			}
			  
			@Override
			protected void onFailure(int errorCode, String errorDescription) { 
				super.onFailure(errorCode, errorDescription);  
				SweetAlertDialogUtil.showError(context, "商品详情", errorDescription);
			}
			
			@Override
			protected void onJsonError(Exception e) {
				super.onJsonError(e);
 				SweetAlertDialogUtil.showError(context, "商品详情", "数据解析异常");
 			}

		}); 
	} 

	/*
	 * 填充详情至UI界面 
	 */  
	public void initGoodDetailData(GoodModel goodModel){ 
		if(goodModel!=null){
			// Prefers the nested goods record when it has an id, which the log message ties to
			// store-specific data when logged in; otherwise the top-level model itself is shown.
			if(goodModel.goods!=null && !TextUtils.isEmpty(goodModel.goods.id)){
				System.out.println("doGetPhoneDetail=onSuccess=登录状态下，读取对应门店商品信息");
				detailFragment.initPhoneDetailData(goodModel.goods);
			}else{
				System.out.println("doGetPhoneDetail=onSuccess=暂无登录状态下，读取总库商品信息");
				detailFragment.initPhoneDetailData(goodModel);
			}
		}
		
		// A null model falls through to the unfavorited look.
		if(goodModel!=null && goodModel.isFavorited()){
			collect_tv.setText("已收藏");
			collect_tv.setTextColor(getResources().getColor(R.color.color_title));
			collect_img.setImageResource(R.drawable.phonedetail_collect_selected);
		}else{
			collect_tv.setText("收藏");
			collect_tv.setTextColor(getResources().getColor(R.color.color_666666));
			collect_img.setImageResource(R.drawable.phonedetail_collect_normal);
		}
	} 

	
	@Override
	public void initTitleBarView() { 
		super.initTitleBarView();
		setTitleName("商品详情");
		addLeftAction(R.drawable.titlebar_back);  
		addRightAction1(R.drawable.titlebar_more);
		addRightAction2(R.drawable.titlebar_cart);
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

	
	public void showGoodSkuWindow(boolean isBuyNow){
		// Nothing happens until a chain has been picked. An agent code is passed only for
		// direct sellers and is empty for everyone else.
		if(goodModel!=null && chainModel!=null && main_layout!=null){   
			String agent_identify_code = "";
			if(EConst.getCurrentUser()!=null && UserModel.isDirectSeller(EConst.getCurrentUser().kind)){
				agent_identify_code = EConst.getCurrentUser().identify_code;
			} 
		   	// isBuyNow is passed on so the popup can tell a direct purchase from an add-to-cart.
		   	new SkuPopupWindow(this,goodModel,chainModel,main_layout,isBuyNow,agent_identify_code);
		}
	}
	
 
	/*
	 * 点击事件处理
 	 */	 
	@Override
	public void onClick(View view) {
		// Cart, favorite, add-cart and buy-now share one gate: when not logged in, a login popup
		// opens; when logged in but validateUserProgress fails, FillUserHeadActivity opens with
		// the current user; only otherwise does the action run.
		switch (view.getId()) {
			case R.id.titlebar_action_left:
 				finish();
				break;		
			case R.id.titlebar_action_right1: 
	 			new MenuPopupWindow(context,titlebar,true);
				break;	
			case R.id.titlebar_action_right2: 
				if (ApiClient.Is_Logined) { 
					if (EConst.validateUserProgress(context)) {
						MobileCartActivity.doStartActivity(context, main_layout);
					} else {
						FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
					}
				}else{ 
					new UserLoginPopupWindow(context,main_layout);
				}
				break;	
			// Each tab first updates its own indicator, then tells the intro fragment its index: 0
			// picture, 1 parameters, 2 after-sale service.
			case	R.id.picture_intro_tv: 
				changeTabState(view);
				introFragment.changeTab(0);
				break;
			case	R.id.paramter_intro_tv:
				changeTabState(view);
				introFragment.changeTab(1);
				break;	
			case	R.id.saleservice_intro_tv:
				changeTabState(view);
				introFragment.changeTab(2);
				break;	
			case	R.id.collect_layout:
				if (ApiClient.Is_Logined) { 
					if (EConst.validateUserProgress(context)) {
						doFavoriteProduct();
					} else {
						FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
					}
				}else{ 
					new UserLoginPopupWindow(context,main_layout);
				}
				break;	
			case	R.id.addcart_tv:
				if (ApiClient.Is_Logined) { 
					if (EConst.validateUserProgress(context)) {
						doGoodOperateClick(false);
					} else {
						FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
					}
				}else{ 
					new UserLoginPopupWindow(context,main_layout);
				}
				break;		
			case	R.id.buynow_tv:
				if (ApiClient.Is_Logined) { 
					if (EConst.validateUserProgress(context)) {
						doGoodOperateClick(true);
					} else {
						FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
					}
				}else{ 
					new UserLoginPopupWindow(context,main_layout);
				}
				break;	
			default:
				break;
		}
	} 
	
	/**
	 * Keeps exactly one tab selected and one underline visible among the three; any other view id
	 * changes nothing.
	 */
	private void changeTabState(View v){
		switch (v.getId()) {  
			case	R.id.picture_intro_tv:
				picture_intro_tv.setSelected(true);
				paramter_intro_tv.setSelected(false);
				saleservice_intro_tv.setSelected(false);

				picture_intro_line.setVisibility(View.VISIBLE);
				paramter_intro_line.setVisibility(View.GONE);
				saleservice_intro_line.setVisibility(View.GONE);
				break;
			case	R.id.paramter_intro_tv:
				picture_intro_tv.setSelected(false);
				paramter_intro_tv.setSelected(true);
				saleservice_intro_tv.setSelected(false);
				
				picture_intro_line.setVisibility(View.GONE);
				paramter_intro_line.setVisibility(View.VISIBLE);
				saleservice_intro_line.setVisibility(View.GONE);
				break;	
			case	R.id.saleservice_intro_tv:
				picture_intro_tv.setSelected(false);
				paramter_intro_tv.setSelected(false);
				saleservice_intro_tv.setSelected(true);
				
				picture_intro_line.setVisibility(View.GONE);
				paramter_intro_line.setVisibility(View.GONE);
				saleservice_intro_line.setVisibility(View.VISIBLE);
				break;	 
			default:
				break;
		}
	}

    @Override
    public void onSelectItem(int position, View view) { 
        // Position 0 is the detail page, where the tab bar is hidden; position 1 is the intro
        // page, where it is shown; other positions leave it as is.
        switch (position){
            case	0:
            	phoneintro_tablayout.setVisibility(View.GONE);
                break;
            case	1:
            	phoneintro_tablayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    
	//登录了再收藏，没登录，跳登录
	private void doFavoriteProduct(){ 
		
		// The user id is checked again here, independent of the Is_Logined flag tested in onClick.
		UserModel user = EConst.getCurrentUser();
		if(user==null || TextUtils.isEmpty(user.user_id)){ 
			new UserLoginPopupWindow(context,main_layout);  
			return;
		} 
		// Without a goods id there is nothing to favorite, so no request is sent.
		if(goodModel==null || TextUtils.isEmpty(goodModel.id)) 
			return;
		
		ApiParams params = new ApiParams(); 
		params.with("goods_id", goodModel.id); 
		
		// Success has no local handling; the favorite indicator is refreshed only by the reload
		// broadcast sent in onFinish.
		OKVolley.post(ApiHttpUrl.favorite_goods, params, new HttpApiRespDelegate<BaseModel>(params,context,true){
			@Override
			protected void onSucess(BaseModel content) { 
			}
			
			@Override
			protected void onFailure(int errorCode, String errorDescription) { 
				super.onFailure(errorCode, errorDescription);  
				SweetAlertDialogUtil.showError(context, "收藏商品", errorDescription);
			}
			
			@Override
			protected void onJsonError(Exception e) {
				super.onJsonError(e); 
			}

			@Override
			public void onFinish() { 
				super.onFinish();  
				// The reload goes through the receiver and calls doGetPhoneDetail(false), so the
				// favorite flag is re-read from the server rather than toggled locally.
				context.sendBroadcast(new Intent("GOODDETAIL_RELOAD_ACTION"));
			}
			
		});
	}
	
	     
    /**
     * With a chain already picked, the SKU popup opens directly; otherwise the chain list is
     * started with the goods id and isBuyNow, and both come back to onActivityResult.
     */
    public void doGoodOperateClick(boolean isBuyNow){ 
    	if(chainModel!=null && !TextUtils.isEmpty(chainModel.id)){  
    		showGoodSkuWindow(isBuyNow);
    	}else{
    		ChainListActivity.doStartActivity(context, goodModel.id, isBuyNow); 
    	}

    } 

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// Only the chain-selection request is handled and resultCode is not checked; a null data
    	// intent changes nothing.
    	switch (requestCode){
    		case ChainListActivity.REQUEST_SELECTCHAIN:
    			if(data!=null){
    				// Stored so that later add-cart or buy-now clicks skip the chain list until
    				// the add-cart broadcast clears it.
    				chainModel = (ChainModel) data.getSerializableExtra("ChainModel");
    				// Defaults to false, which opens the popup in add-to-cart mode when the flag
    				// is missing.
    				boolean isBuyNow = data.getBooleanExtra("isBuyNow",false);
    				if(chainModel!=null && !TextUtils.isEmpty(chainModel.id)){  
    					showGoodSkuWindow(isBuyNow);
    				} 
    			}
	          	break;
	        default:break;
    	}
    } 
    
    
	@Override
	protected void onDestroy() {
 		super.onDestroy();
 		// Pairs with register() in onCreate, so the receiver does not outlive the activity.
 		unregister();
	}

	private void register(){
		// A new receiver is made on each register call, and unregister releases that same
		// instance.
		goodReloadReloadBroadcast = new GoodReloadReloadBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("GOODDETAIL_RELOAD_ACTION");
		filter.addAction("ACTION_GOOD_ADDCART_SUCCESS");
		registerReceiver(goodReloadReloadBroadcast, filter);
	}

	private void unregister(){
		unregisterReceiver(goodReloadReloadBroadcast);
	}

	/**
	 * Handles both actions registered in register(): a detail reload without a dialog, and
	 * clearing the chain so the next purchase asks for a store again.
	 */
	public class GoodReloadReloadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("GOODDETAIL_RELOAD_ACTION".equals(intent.getAction())){
				doGetPhoneDetail(false);
			}else if("ACTION_GOOD_ADDCART_SUCCESS".equals(intent.getAction())){ 
				chainModel = null;//挑选门店成功后商品添加购物车，需重置
			}
 		}
	}
 
}
