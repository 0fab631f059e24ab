/*
 * Shows the picture posts of the user passed in the starting intent, page by page, in a
 * pull-to-refresh list. Each fetch goes through doGetShowList: onCreate calls it once,
 * pull-to-refresh and load-more call it after switching listPager's mode, and a broadcast calls it
 * as well. The server response replaces or extends showList, which is the adapter's backing list,
 * and then the adapter is notified. onCreate registers the broadcast receiver and onDestroy
 * unregisters it. The issue button sends the user to login, to avatar filling, or to posting,
 * depending on login state and EConst.validateUserProgress.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.UserShowAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpPictureShowModel;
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

/**
 * 我的图秀
 */
public class UserShowActivity extends BaseActivity implements AdapterView.OnItemClickListener , XListView.IXListViewListener {
    private View parent_layout;
    private ImageView back_img;
    private ImageView issue_img;
    private SimpleDraweeView userhead_img;
    private XListView show_xlistview;
    /**
     * Shared by every fetch: its mode and current page pick the page to request, and the success
     * callback advances it.
     */
    private ListPager listPager;
    /**
     * The same list instance is given to the adapter, so the callback changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<PictureShowModel> showList;
    private UserShowAdapter listItemAdapter;
    private PictureShowBroadCast pictureShowBroadCast;
    /**
     * Read from the intent extra "UserModel". If it is null, no avatar is shown and doGetShowList
     * never sends a request.
     */
    private UserModel userModel;

    public static void doStartActivity(Activity context , UserModel userModel){
        Intent intent = new Intent(context , UserShowActivity.class);
        // The key must match the one getSerializableExtra reads in onCreate.
        intent.putExtra("UserModel" , userModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_pictureshow);
        initTitleBarView();
        userModel = (UserModel) getIntent().getSerializableExtra("UserModel");
        parent_layout = this.findViewById(R.id.parent_layout);
        back_img = (ImageView) findViewById(R.id.back_img);
        issue_img = (ImageView) findViewById(R.id.issue_img);
        userhead_img = (SimpleDraweeView) findViewById(R.id.userhead_img);
        if(userModel != null) {
            if(userModel.avatars != null && userModel.avatars.size() > 0) {
                // Only the first avatar is shown, and only when the list is non-empty.
                userhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
            }
        }
        back_img.setOnClickListener(this);
        issue_img.setOnClickListener(this);

        show_xlistview = (XListView) this.findViewById(R.id.show_xlistview);
        showList = new ArrayList<PictureShowModel>();
        listItemAdapter = new UserShowAdapter(this, showList);
        show_xlistview.setAdapter(listItemAdapter);
        show_xlistview.setOnItemClickListener(this);
        show_xlistview.setXListViewListener(this);
        // Created before register() and doGetShowList(), because the request reads listPager for
        // limit and page.
        listPager = new ListPager();
        register();
        doGetShowList();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        this.setTitleName("我的图秀");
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

    private void doGetShowList(){
        if(userModel != null) {
            ApiParams params = new ApiParams();
            params.with("user_id", userModel.user_id);
            params.with("limit", String.valueOf(listPager.getLimit()));
            // In refresh mode the current page is requested again. In load-more mode the page
            // after it is requested, and the pager only advances once that page arrives with data.
            if (listPager.isRefresh()) {
                params.with("page", String.valueOf(listPager.getCurrentPage()));
            } else {
                params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
            }
            OKVolley.get(ApiHttpUrl.pictureshow_get_shows, params,
                    new HttpGsonRespDelegate<HttpPictureShowModel>(params, context, false) {
                        @Override
                        protected void onSucess(HttpPictureShowModel content) {
                            // Stays true when content.data is null, so load-more remains enabled
                            // after an empty response body.
                            boolean isPullLoadEnable = true;
                            if (content.data != null) {
                                if (listPager.isRefresh()) {
                                    // A refresh replaces the list instead of appending to it.
                                    showList.clear();
                                } else {
                                    if (content.data != null && content.data.size() > 0) {
                                        // Advancing only on a non-empty page means an empty
                                        // load-more leaves the pager where it was, so the next
                                        // attempt asks for the same page.
                                        listPager.moveToNext();
                                    }
                                }
                                // A short page ends paging. For example, if getLimit() were 10 and
                                // 7 items came back, 7 < 10 disables pull-load.
                                if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
                                    isPullLoadEnable = false;
                                }
                                showList.addAll(content.data);
                                listItemAdapter.notifyDataSetChanged();
                            }
                            show_xlistview.setPullLoadEnable(isPullLoadEnable);
                        }
                        @Override
                        protected void onFailure(int errorCode,
                                                 String errorDescription) {
                            super.onFailure(errorCode, errorDescription);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onFinish runs its own cleanup in addition to the success or failure
                            // path, so both list indicators are stopped whichever gesture started
                            // the request.
                            show_xlistview.stopRefresh();
                            show_xlistview.stopLoadMore();
                        }
                    });
        }
    }
    // 图秀点击项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is fetched through parent's adapter and not through showList, so the position
        // is resolved by that adapter.
        PictureShowModel pictureShowModel = (PictureShowModel) parent.getAdapter().getItem(position);
        if(pictureShowModel != null){
            ShowDetailActivity.doStartActivity(this, pictureShowModel);
        }
    }

    @Override
    public void onRefresh() {
        // Switches the pager back to refresh mode so doGetShowList requests the current page and
        // clears the list.
        listPager.reset();
        doGetShowList();
    }

    @Override
    public void onLoadMore() {
        // Puts the pager in load-more mode so the next page is requested and appended.
        listPager.setLoadMore();
        doGetShowList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_img:
                this.finish();
                break;
            case R.id.issue_img:
                // Logged-out users get the login popup. Logged-in users who fail
                // validateUserProgress are sent to fill in their avatar, and the rest go to
                // posting.
                if(ApiClient.Is_Logined){
                    if(EConst.validateUserProgress(context)) {
                        ShowIssueActivity.doStartActivity(context, parent_layout);
                    }else{
                        FillUserHeadActivity.doStartActivity(context , EConst.getCurrentUser());
                    }
                }else{
                    new UserLoginPopupWindow(context, parent_layout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in onCreate. The receiver field is set there.
        unregister();
    }

    private void register() {
        pictureShowBroadCast = new PictureShowBroadCast();
        IntentFilter filter = new IntentFilter();
        // A sender must use this exact action string to trigger a reload.
        filter.addAction("ACTION_PICTURESHOW_RELOAD_DATA");
        registerReceiver(pictureShowBroadCast, filter);
    }
    private void unregister() {
        unregisterReceiver(pictureShowBroadCast);
    }
    public class PictureShowBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_PICTURESHOW_RELOAD_DATA".equals(intent.getAction())) {
                // Reloads with listPager in whatever mode the last gesture left it in, without
                // calling reset.
                doGetShowList();
            }
        }
    }
}
