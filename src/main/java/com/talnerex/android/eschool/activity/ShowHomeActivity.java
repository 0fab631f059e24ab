/*
 * Shows a paged, pull-to-refresh list of picture shows fetched from the server, filtered by "all",
 * own school, nearby location, or a popup filter of gender, range and labels. Tapping a filter tab
 * sets the criteria fields and a fresh ApiParams, then refreshes. doGetShowList turns those fields
 * and the ListPager state into query parameters and fills the shared showList. The adapter and
 * pager must exist before initOptionsView runs, because selecting the default tab already clears
 * the list and starts a fetch. A broadcast receiver lives from onCreate to onDestroy and reloads
 * page one on demand.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.ShowListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpLabelModel;
import com.talnerex.android.eschool.httpmodel.HttpPictureShowModel;
import com.talnerex.android.eschool.model.LabelModel;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    
    private TextView all_tv;
    private TextView school_tv;
    private TextView near_tv;
    private RelativeLayout filter_layout;
    private TextView filter_tv;
    private ImageView filter_img;
    private XListView show_xlistview;
    private View parent_layout;
    private View option_line;
    
    /**
     * Query criteria read by doGetShowList; an empty string means the key is left out of the
     * request.
     */
    private String latitude;
    private String longitude;
    private String academy_id;
    private String gender;
    /**
     * Value of the "type" query parameter of the launch URI; "active" makes leaving this screen
     * open MainActivity first.
     */
    private String html4type;
    
    private PictureShowBroadCast pictureShowBroadCast;
    /**
     * Last choices from the filter popup, passed back into it when it is reopened so it shows the
     * current selection.
     */
    private String sex_type = "";//性别-初始化为全部
    private String location_type = "all";//范围-初始化为全部
    private HttpLabelModel httpLabelModel;//标签信息
    private PictureFilterPopupWindow filterPopupwindow;

    private List<PictureShowModel> showList;
    private ShowListAdapter listItemAdapter;
    private ApiParams requestParams;
    private ListPager listPager;
    
    
    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, ShowHomeActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pictureshow_activity_home);
        
        ApiClient.checkAuthStatus(context,null);
        
        Uri uri = getIntent().getData();
        if (uri != null) {
            html4type = uri.getQueryParameter("type");
        }
        
        initTitleBarView();
        
        
        parent_layout = findViewById(R.id.parent_layout);
        show_xlistview = (XListView) findViewById(R.id.show_xlistview);
        //adapter
        showList = new ArrayList<PictureShowModel>();
        listItemAdapter = new ShowListAdapter(this, showList);
        show_xlistview.setAdapter(listItemAdapter);
        show_xlistview.setOnItemClickListener(this);
        show_xlistview.setXListViewListener(this);
        // Created before initOptionsView, whose default tab calls onRefresh and so
        // listPager.reset().
        listPager = new ListPager();
        
        //筛选选项
        initOptionsView();
        
        //注册广播
        register();
         
        //init data
        doGetShowList();
    }

    /**
     * Stores the popup's choices and rebuilds the criteria, then clears the list. It does not
     * fetch; the caller must trigger a reload. The fields are shadowed by the parameters, hence
     * the explicit this. assignments.
     */
    public void initFilterData(String sex_type,String location_type,HttpLabelModel httpLabelModel){
        this.sex_type = sex_type;
        this.location_type = location_type;
        this.httpLabelModel = httpLabelModel;
        
        // A new ApiParams drops keys from the previous filter, since doGetShowList only adds keys
        // and never removes them.
        requestParams = new ApiParams();
        gender = sex_type;
        longitude = "";
        latitude = "";
        academy_id = "";
        // "school" needs a current user with an academy, and "near" needs a location fix;
        // otherwise the criterion stays empty and results are not narrowed by it.
        if(!TextUtils.isEmpty(location_type)){
            if(location_type.equals("school")){
                UserModel user = EConst.getCurrentUser();
                if(user != null && user.academy != null){
                    academy_id = user.academy.id;
                }
            }else if(location_type.equals("near")){
                if(BaseApp.bdLocation != null){
                    longitude = String.valueOf(BaseApp.bdLocation.getLongitude());
                    latitude = String.valueOf(BaseApp.bdLocation.getLatitude());
                }
            }
        }
        // Label keys go straight into requestParams, so they survive until the next tab or filter
        // change replaces the params object.
        if(httpLabelModel != null && httpLabelModel.data != null && httpLabelModel.data.size()>0){
            LabelModel.initIssueLabelParams(requestParams, httpLabelModel.data);
        }
        showList.clear();
        listItemAdapter.notifyDataSetChanged();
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
    
    private void initOptionsView() {
        option_line = findViewById(R.id.option_line);
        all_tv = (TextView) findViewById(R.id.all_tv);
        school_tv = (TextView) findViewById(R.id.school_tv);
        near_tv = (TextView) findViewById(R.id.near_tv);
        filter_layout = (RelativeLayout) findViewById(R.id.filter_layout);
        filter_tv = (TextView) findViewById(R.id.filter_tv);
        filter_img = (ImageView) findViewById(R.id.filter_img);
        
        
        all_tv.setOnClickListener(this);
        school_tv.setOnClickListener(this);
        near_tv.setOnClickListener(this);
        filter_layout.setOnClickListener(this);
        
        initOptionsStatus(all_tv);
    }
    
    /**
     * Greys out all four options, then applies the one tapped. The target is highlighted only when
     * its criteria are actually applied.
     */
    private void initOptionsStatus(TextView target_tv){
        all_tv.setTextColor(getResources().getColor(R.color.color_666666));
        school_tv.setTextColor(getResources().getColor(R.color.color_666666));
        near_tv.setTextColor(getResources().getColor(R.color.color_666666));
        filter_tv.setTextColor(getResources().getColor(R.color.color_666666));
        filter_img.setImageResource(R.drawable.filter_icon);
        
        if(target_tv.getId() == R.id.all_tv){
            // Each branch replaces requestParams so that keys from the previous filter, such as
            // academy_id, labels or coordinates, are not sent again.
            requestParams = new ApiParams();
            academy_id = "";
            longitude = "";
            latitude = "";
            gender = "";
            showList.clear();
            listItemAdapter.notifyDataSetChanged();
            target_tv.setTextColor(getResources().getColor(R.color.color_title));
            onRefresh();
        }else if(target_tv.getId() == R.id.school_tv){
            // onRefresh below runs in all three sub-branches, so when login or profile completion
            // is needed the list reloads with the criteria already in place and the tab stays
            // grey.
            if(!ApiClient.Is_Logined){
                new UserLoginPopupWindow(context, parent_layout);
            }else{
                if(EConst.validateUserProgress(context)){
                    requestParams = new ApiParams();
                    // validateUserProgress succeeding is what this line relies on for a non-null
                    // current user and academy.
                    academy_id = EConst.getCurrentUser().academy.id;
                    longitude = "";
                    latitude = "";
                    gender = "";
                    showList.clear();
                    listItemAdapter.notifyDataSetChanged();
                    target_tv.setTextColor(getResources().getColor(R.color.color_title));
                }else{
                    FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                }
            }
            onRefresh();
        }else if(target_tv.getId() == R.id.near_tv){
            requestParams = new ApiParams();
            // Without a location fix the coordinates keep their previous values. They are empty
            // after the "all" or "school" tab, so the result is then unfiltered.
            if(BaseApp.bdLocation!=null){
                longitude = String.valueOf(BaseApp.bdLocation.getLongitude());
                latitude = String.valueOf(BaseApp.bdLocation.getLatitude());
            }
            academy_id = "";
            gender = "";
            showList.clear();
            listItemAdapter.notifyDataSetChanged();
            target_tv.setTextColor(getResources().getColor(R.color.color_title));
            onRefresh();
        }else if(target_tv.getId() == R.id.filter_tv){
            // Opens the popup only and does not reload; the list changes once the filter result
            // arrives through initFilterData.
            filterPopupwindow = new PictureFilterPopupWindow(context, option_line,sex_type,location_type,httpLabelModel);
            target_tv.setTextColor(getResources().getColor(R.color.color_title));
            filter_img.setImageResource(R.drawable.filter_icon_on);
        }
    }
    
    @Override
    public void initTitleBarView() {
        super.initTitleBarView();

        setTitleName("图秀青春");

        //左边控件
        addLeftAction(R.drawable.titlebar_back);
        //右边控件
        addRightAction1(R.drawable.titlebar_showissue);
        
    }
    
    /**
     * Builds the query from the criteria fields and the pager, then requests one page. On success
     * it either replaces showList (refresh) or appends to it (load more).
     */
    public void doGetShowList() {
        
        if(requestParams==null){
            requestParams = new ApiParams();
        }
        
        if(!TextUtils.isEmpty(gender)){
            requestParams.put("gender", gender);
        }
        
        if(!TextUtils.isEmpty(academy_id)){
            requestParams.put("academy_id", academy_id);
        }
        
        if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) ){
            requestParams.put("longitude", longitude);
            requestParams.put("latitude", latitude);
        }
       // limit and page are rewritten on every call, because the same requestParams object is
       // reused between a refresh and the load-mores after it.
       requestParams.put("limit", String.valueOf(listPager.getLimit()));
       // A refresh asks for the pager's current page. A load-more asks for the next one without
       // advancing, so a failed request does not skip a page.
       if(listPager.isRefresh()){
           requestParams.put("page", String.valueOf(listPager.getCurrentPage()));
       }else{
           requestParams.put("page", String.valueOf(listPager.getCurrentPage()+1));
       }
        
        OKVolley.get(ApiHttpUrl.pictureshow_get_shows, requestParams, new HttpGsonRespDelegate<HttpPictureShowModel>(requestParams,context, true) {

            @Override
            protected void onSucess(HttpPictureShowModel content) {
                boolean pullable = true;
                if (content != null && content.data!=null) {  
                       if(listPager.isRefresh()){
                           showList.clear();
                       }else{
                           // The pager advances only after a load-more returns items. An empty
                           // page leaves it in place, so the next load-more asks for the same page
                           // again.
                           if(content.data!=null && content.data.size() > 0){
                               listPager.moveToNext();
                            }
                       }
                      // A short page means the end: with a limit of 10, a reply of 7 items turns
                      // load-more off. If content or data is null, pullable stays true.
                      if( content.data == null ||
                              (content.data!=null &&
                              content.data.size() < listPager.getLimit())){
                          pullable = false;
                      }
                      showList.addAll(content.data);
                      listItemAdapter.notifyDataSetChanged();
                }
                show_xlistview.setPullLoadEnable(pullable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                show_xlistview.stopLoadMore();
                show_xlistview.stopRefresh();
            }
        });
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is looked up through the view's own adapter rather than showList by position;
        // the null check skips rows that carry no item.
        PictureShowModel show = (PictureShowModel) adapterView.getAdapter().getItem(position);
        if (show != null) {
            ShowDetailActivity.doStartActivity(this, show);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the label picker's result is handled. It is forwarded to the open filter popup; if
		// the popup was never created, the result is dropped.
		switch (requestCode) {
		case LabelListActivity.REQUEST_SELECTLABEL:
			if(data!=null){
				HttpLabelModel httpLabelModel = (HttpLabelModel)data.getSerializableExtra("HttpLabelModel");
				if(filterPopupwindow!=null){
					filterPopupwindow.initSelectLabels(httpLabelModel);
				}
			}
			break;
		default:
			break;
		}
	}
    
    /**
     * Resets the pager to its first page before fetching, so the success callback replaces the
     * list instead of appending.
     */
    @Override
    public void onRefresh() {
        listPager.reset();
        doGetShowList();
    } 
    
    @Override
    public void onLoadMore() {
        // Marks the pager as loading more, which makes doGetShowList request the page after the
        // current one.
        listPager.setLoadMore();
        doGetShowList();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {          
          case R.id.titlebar_action_left:
              // When the screen was opened from a link with type=active, MainActivity is brought
              // up first. NEW_TASK|CLEAR_TOP reuses an existing instance and clears the activities
              // above it.
              if (!TextUtils.isEmpty(html4type) && "active".equals(html4type)){
                  Intent intent = new Intent(context, MainActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  context.startActivity(intent);
              }
              finish();
              break;
          case R.id.titlebar_action_right1:
              // Posting needs a logged-in user with a completed profile; otherwise the login popup
              // or the profile screen is shown instead.
              if(!ApiClient.Is_Logined){
                  new UserLoginPopupWindow(context, parent_layout);
              }else{
                  if(EConst.validateUserProgress(context)){
                      ShowIssueActivity.doStartActivity(context, parent_layout);
                  }else{
                      FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
                  }
              }
              break;
          case R.id.filter_layout:
              initOptionsStatus(filter_tv);
              break;
          case R.id.all_tv://全部
              initOptionsStatus(all_tv);
              break;
          case R.id.school_tv://本校
              initOptionsStatus(school_tv);
              break;
          case R.id.near_tv://附近
              initOptionsStatus(near_tv);
              break;
        }
        
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the title bar back action and consumes it, so the
        // default back handling never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            if (!TextUtils.isEmpty(html4type) && "active".equals(html4type))
                MainActivity.doStartActivity(context);
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }            
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregister();
    }
    
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver fails or the receiver outlives the activity.
     */
    private void register() {
        pictureShowBroadCast = new PictureShowBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PICTURESHOW_RELOAD_DATA");
        registerReceiver(pictureShowBroadCast, filter);
    }

    private void unregister() {
        unregisterReceiver(pictureShowBroadCast);
    }
    
    /**
     * An inner, non-static class, so that onReceive can call the activity's onRefresh and reuse
     * the current filter fields.
     */
    public class PictureShowBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("ACTION_PICTURESHOW_RELOAD_DATA".equals(intent.getAction())){
                // The reload keeps the current filters and starts again from the first page.
                onRefresh();
            }
        }
    }
}
