/*
 * Lists paired users in a pull-to-refresh XListView, loading them page by page from the
 * relationship_friends endpoint into friendList, which the adapter renders. onCreate builds the
 * list and starts the first load. onRefresh resets the ListPager and onLoadMore switches it to
 * load-more mode, and both then call doGetFriendList. Its callback either replaces or appends the
 * rows and decides whether more pages can be pulled. Tapping a row opens that user's detail
 * screen.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PeiduiListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpUserListModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友列表
 */
public class PeiduiListActivity extends BaseActivity
    implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private LinearLayout main_layout;
    private XListView peidui_xlistview;
    /**
     * Shared with itemAdapter by reference: it is changed in place and the adapter is then
     * notified, never reassigned.
     */
    private List<UserModel> friendList;
    private PeiduiListAdapter itemAdapter;
    private ListPager listPager;

    /**
     * 启动当前页面
     *
     * @param context
     */
    public static void doStartActivity(Activity context) {
        Intent intent = new Intent(context, PeiduiListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyhall_activity_peiduilist);
        // Sends this action each time the screen is created, before the list is set up.
        sendBroadcast(new Intent("STUDYHALL_MSGTYPE_OPERATE"));

        initTitleBarView();
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        peidui_xlistview = (XListView) findViewById(R.id.peidui_xlistview);

        friendList = new ArrayList<UserModel>();
        itemAdapter = new PeiduiListAdapter(this, friendList);
        peidui_xlistview.setAdapter(itemAdapter);
        peidui_xlistview.setXListViewListener(this);
        peidui_xlistview.setOnItemClickListener(this);
        // Created before the first load below, since doGetFriendList reads its limit, page and
        // mode.
        listPager = new ListPager();

        //首次加载
        doGetFriendList();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("配对列表");
        addLeftAction(R.drawable.titlebar_back);
    }

    /*** 友盟统计 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the row through the parent's adapter rather than friendList keeps positions
        // right if the list wraps its adapter with header or footer rows, where getItem can return
        // null; the null check skips those rows.
        UserModel userModel = (UserModel) parent.getAdapter().getItem(position);
        if (userModel != null) {
            UserInfoDetailActivity.doStartActivity(context, userModel);
        }
    }

    /**
     * 删除好友 TODO:删除好友
     */
    private void doDeleteFriend(UserModel userModel) {

    }

    /**
     * 获取好友列表
     */
    private void doGetFriendList() {
        final ApiParams params = new ApiParams();
        params.with("limit", String.valueOf(listPager.getLimit()));
        // A refresh asks for the current page as left by reset, while load more asks for the page
        // after it; the pager itself advances only once a non-empty page arrives.
        if (listPager.isRefresh()) {
            params.with("page", String.valueOf(listPager.getCurrentPage()));
        } else {
            params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
        }

        OKVolley.get(ApiHttpUrl.relationship_friends, params, new HttpGsonRespDelegate<HttpUserListModel>(params, context, false) {
            @Override
            protected void onSucess(HttpUserListModel content) {
                // Starts as true, so a null reply or null data leaves pull-to-load enabled.
                boolean isPullLoadEnable = true;
                if (content != null && content.data != null) {
                    if (listPager.isRefresh()) {
                        // Cleared only when the reply carries data, so a failed refresh keeps the
                        // old rows on screen.
                        friendList.clear();
                    } else {
                        if (content.data != null && content.data.size() > 0) {
                            // Advancing only on a non-empty load-more page means an empty or
                            // failed one is asked for again on the next pull.
                            listPager.moveToNext();
                        }
                    }

                    // A short page ends the list: with a limit of 10, a reply of 7 rows turns
                    // pull-to-load off, while exactly 10 rows keeps it on.
                    if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
                        isPullLoadEnable = false;
                    }

                    friendList.addAll(content.data);
                    initNotifyAdapterDataSetChanged();
                }

                peidui_xlistview.setPullLoadEnable(isPullLoadEnable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so both spinners stop whichever gesture started
                // the request.
                peidui_xlistview.stopLoadMore();
                peidui_xlistview.stopRefresh();
            }
        });
    }

    public void initNotifyAdapterDataSetChanged() {
        if (itemAdapter != null && peidui_xlistview != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        listPager.reset();
        doGetFriendList();
    }

    @Override
    public void onLoadMore() {
        listPager.setLoadMore();
        doGetFriendList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the address form with no existing address for this view id; every other id
            // only reaches the base class.
            case R.id.add_address_tv:
                //新增地址
                UserAddressAddActivity.doStartActivity(context, null);
                break;
            default:
                break;
        }
    }
}
