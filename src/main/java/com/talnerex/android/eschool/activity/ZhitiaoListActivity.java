/*
 * Lists the current user's notes page by page in a pull-to-refresh list. onCreate, pull-to-refresh
 * and load-more each call doGetScripList, and listPager decides which page is requested. The
 * success callback replaces or appends to scripList, which the adapter shows, and a short page
 * turns off load-more. Without a logged-in user, a login popup is shown instead of a request.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.ZhitiaoListAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpScripListModel;
import com.talnerex.android.eschool.model.ScripModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ZhitiaoListActivity extends BaseActivity implements XListView.IXListViewListener , AdapterView.OnItemClickListener {

    private LinearLayout main_layout;
    private XListView zhitiao_xlistview;
    private ZhitiaoListAdapter itemAdapter;
    private ListPager listPager;
    /**
     * The adapter's backing list. It is changed in place by the request callback.
     */
    private List<ScripModel> scripList;

    public static void doStartActivity(Activity context){
        Intent intent = new Intent(context , ZhitiaoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyhall_activity_zhitiaolist);
        initTitleBarView();
        main_layout = (LinearLayout) this.findViewById(R.id.main_layout);
        zhitiao_xlistview = (XListView) this.findViewById(R.id.zhitiao_xlistview);
        scripList = new ArrayList<ScripModel>();
        itemAdapter = new ZhitiaoListAdapter(this , scripList);
        zhitiao_xlistview.setAdapter(itemAdapter);
        zhitiao_xlistview.setXListViewListener(this);
        zhitiao_xlistview.setOnItemClickListener(this);
        // Must exist before doGetScripList runs, because the request parameters read it.
        listPager = new ListPager();

        doGetScripList();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        this.setTitleName("我的纸条");
        this.addLeftAction(R.drawable.titlebar_back);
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ScripModel scripModel = (ScripModel) parent.getAdapter().getItem(position);
    }

    /**
     * Requires a logged-in user with a non-empty user_id. Otherwise the login popup is shown and
     * no request is made. listPager gives the page and limit sent.
     */
    private void doGetScripList(){
        UserModel userModel = EConst.getCurrentUser();
        if(userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
            ApiParams params = new ApiParams();
            params.with("limit", String.valueOf(listPager.getLimit()));
            // Refresh mode asks for the current page. Load-more mode asks for the next page, and
            // the pager only moves there when that page returns data.
            params.with("page", String.valueOf(listPager.isRefresh() ? listPager.getCurrentPage() : listPager.getCurrentPage() + 1));
            OKVolley.get(ApiHttpUrl.scrip_get_list, params,
                    new HttpGsonRespDelegate<HttpScripListModel>(params, context, false) {
                        @Override
                        protected void onSucess(HttpScripListModel content) {
                            if (content.data != null) {
                                // Re-enabled before the size check so that a full page after an
                                // earlier short one turns load-more back on. A null data field
                                // leaves it unchanged.
                                zhitiao_xlistview.setPullLoadEnable(true);
                                if (listPager.isRefresh()) {
                                    // A refresh discards the shown notes before adding the new
                                    // page.
                                    scripList.clear();
                                } else {
                                    if (content.data != null && content.data.size() > 0) {
                                        listPager.moveToNext();
                                    }
                                }
                                // For example, if getLimit() were 20 and 20 items came back,
                                // load-more stays on. With 5 items it is turned off.
                                if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
                                    zhitiao_xlistview.setPullLoadEnable(false);
                                }
                                scripList.addAll(content.data);
                                // Called after addAll so the adapter sees the new rows.
                                initNotifyAdapterDataSetChanged();
                            }
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after every request so neither the refresh nor the load-more
                            // indicator stays spinning.
                            zhitiao_xlistview.stopRefresh();
                            zhitiao_xlistview.stopLoadMore();
                        }
                    });
        }else{
            // Anchored to main_layout, so this needs onCreate to have set that field.
            new UserLoginPopupWindow(context , main_layout);
        }
    }
    /**
     * Notifies the adapter set at create. The null checks make a call before onCreate has
     * set both fields do nothing.
     */
    public void initNotifyAdapterDataSetChanged(){
        if(itemAdapter != null && zhitiao_xlistview != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onRefresh() {
        // Back to refresh mode, so the next response replaces the list.
        listPager.reset();
        doGetScripList();
    }

    @Override
    public void onLoadMore() {
        // Load-more mode makes doGetScripList request the next page and append it.
        listPager.setLoadMore();
        doGetScripList();
    }
}
