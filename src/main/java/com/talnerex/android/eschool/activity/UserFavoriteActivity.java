/*
 * Shows the user's favorite goods as a paged, pull-to-refresh list, and opens a goods detail
 * screen when an item is tapped. onRefresh and onLoadMore set the ListPager mode, then call one
 * fetch method. That method chooses the page number from the mode and either replaces or appends
 * the results.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PhoneListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpPhoneListModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Name:UserFavoriteActivity
 * Description:我的收藏
 */
public class UserFavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView phone_xlistview;
    private List<GoodModel> phoneList;
    private PhoneListAdapter listItemAdapter;
    private ListPager listPager;

    /**
     * parent_layout is not read here; the screen always opens.
     */
    public static void doStartActivity(Activity context, View parent_layout) {
        Intent intent = new Intent(context, UserFavoriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_userfavorite);
        initTitleBarView();
        phone_xlistview = (XListView) findViewById(R.id.phone_xlistview);
        phoneList = new ArrayList<GoodModel>();
        listItemAdapter = new PhoneListAdapter(this, phoneList);
        phone_xlistview.setAdapter(listItemAdapter);
        phone_xlistview.setOnItemClickListener(this);
        phone_xlistview.setXListViewListener(this);
        // Created before the first fetch, which reads its limit, page and mode.
        listPager = new ListPager();
        doGetFavoritePhoneList();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("我的收藏");
        addLeftAction(R.drawable.titlebar_back);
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

    private void doGetFavoritePhoneList() {
        ApiParams apiParams = new ApiParams();
        apiParams.with("limit", String.valueOf(listPager.getLimit()));
        // In refresh mode the pager's current page is requested; in load-more mode the next one
        // is. For example, if the current page is 2, a load-more asks for page 3.
        if (listPager.isRefresh()) {
            apiParams.with("page", String.valueOf(listPager.getCurrentPage()));
        } else {
            apiParams.with("page", String.valueOf(listPager.getCurrentPage() + 1));
        }
        OKVolley.get(ApiHttpUrl.favorite_goods_items, apiParams, new HttpGsonRespDelegate<HttpPhoneListModel>(apiParams, context, false) {
            @Override
            protected void onSucess(HttpPhoneListModel content) {
                boolean isPullLoadEnable = true;
                if (content != null) {
                    // A refresh clears the old items first. A load-more advances the pager only
                    // when the page has items, so the next request retries the same page number
                    // after an empty result.
                    if (listPager.isRefresh()) {
                        phoneList.clear();
                    } else {
                        if (content.data != null && content.data.size() > 0) {
                            listPager.moveToNext();
                        }
                    }
                    // A page shorter than the limit, or one with no data at all, turns
                    // pull-to-load off. A null body leaves it enabled and the list unchanged.
                    if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
                        isPullLoadEnable = false;
                    }
                    if (content.data != null) {
                        phoneList.addAll(content.data);
                    }
                    listItemAdapter.notifyDataSetChanged();
                }
                phone_xlistview.setPullLoadEnable(isPullLoadEnable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // One request serves both gestures, so both indicators are stopped when it
                // finishes.
                phone_xlistview.stopRefresh();
                phone_xlistview.stopLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read through the list view's adapter and null-checked before the detail
        // screen opens.
        GoodModel phoneModel = (GoodModel) adapterView.getAdapter().getItem(position);
        if (phoneModel != null) {
            PhoneDetailActivity.doStartActivity(context, phoneModel);
        }
    }

    @Override
    public void onRefresh() {
        // reset returns the pager to refresh mode, so the next fetch clears the list and starts
        // over.
        listPager.reset();
        doGetFavoritePhoneList();
    }

    @Override
    public void onLoadMore() {
        // setLoadMore makes the fetch request the next page and append it to the list.
        listPager.setLoadMore();
        doGetFavoritePhoneList();
    }
}
