/*
 * Shows the signed-in user's delivery addresses as a paged, pull-to-refresh list, and can run
 * either as a management screen or as a picker that returns one address to its caller. onCreate
 * binds the adapter to addressList and then loads the first page. Later pages come through
 * onRefresh and onLoadMore, which set the ListPager mode before calling the same fetch method.
 * Swipe-deleting an address confirms in a dialog, posts the delete, then broadcasts a reload
 * action. This activity's own receiver catches that action and refreshes the list. The receiver is
 * registered in onCreate and must be unregistered in onDestroy.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.AddressAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpAddressListModel;
import com.talnerex.android.eschool.model.AddressModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.swipemenulistview.SwipeMenu;
import com.talnerex.android.eschool.widget.swipemenulistview.SwipeMenuCreator;
import com.talnerex.android.eschool.widget.swipemenulistview.SwipeMenuItem;
import com.talnerex.android.eschool.widget.swipemenulistview.SwipeMenuXListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Name:UserAddressListActivity
 * Description:地址列表管理界面
 */
public class UserAddressListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private SwipeMenuXListView address_xlistview;
    private AddressAdapter addressAdapter;
    private List<AddressModel> addressList;
    /**
     * Read from the launching Intent in onCreate; when true, a tap returns the address to the
     * caller instead of opening its detail screen.
     */
    private boolean isSelectAddress = false;  //是否是选择地址进来
    private UserAddressBroadCast userAddressBroadCast;
    private ListPager listPager;
    private TextView add_address_tv;
    private RelativeLayout main_layout;

    /**
     * Without a current user no screen opens and a login popup is shown over parent_layout
     * instead. In picker mode the activity is started for a result with request code 100, so the
     * caller gets the chosen AddressModel back in onActivityResult.
     */
    public static void doStartActivity(Activity context, View parent_layout, boolean isSelectAddress) {
        if (BaseApp.USERDB.getCurrentUser() != null) {
            Intent intent = new Intent(context, UserAddressListActivity.class);
            intent.putExtra("isSelectAddress", isSelectAddress);
            if (isSelectAddress) {
                context.startActivityForResult(intent, 100);
            } else {
                context.startActivity(intent);
            }
        } else {
            new UserLoginPopupWindow(context, parent_layout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_activity_addresslist);
        isSelectAddress = getIntent().getBooleanExtra("isSelectAddress", false);
        initTitleBarView();
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        address_xlistview = (SwipeMenuXListView) findViewById(R.id.address_xlistview);
        add_address_tv = (TextView) findViewById(R.id.add_address_tv);
        add_address_tv.setOnClickListener(this);
        // The adapter keeps this same list instance; later loads only clear and refill it in
        // place, so it must not be reassigned or the adapter would keep showing the old list.
        addressList = new ArrayList<AddressModel>();
        addressAdapter = new AddressAdapter(this, addressList);
        address_xlistview.setAdapter(addressAdapter);
        address_xlistview.setXListViewListener(this);
        address_xlistview.setOnItemClickListener(this);
        initSwipeMenuCreator();
        address_xlistview.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button built in initSwipeMenuCreator.
                switch (index) {
                    case 0:
                        AddressModel addressModel = addressList.get(position);
                        doCallDialog(addressModel);
                        break;
                }
                // The click is handled here, and its return value goes back to the swipe list.
                return false;
            }
        });
        // Must exist before doGetUserAddress, which reads its limit, page and mode.
        listPager = new ListPager();
        // Registered before the first fetch so that a reload broadcast sent from this screen is
        // caught.
        register();
        doGetUserAddress();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("收货地址管理");
        addLeftAction(R.drawable.titlebar_back);
    }

    private void initSwipeMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // One red delete button, 90dp wide and converted to pixels for this screen's
                // density; it is the item index 0 checked in the menu click listener.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(ConvertUtil.dp2px(context, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        address_xlistview.setMenuCreator(creator);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Read through the list view's own adapter rather than addressList, and null-checked
        // before use.
        AddressModel addressModel = (AddressModel) adapterView.getAdapter().getItem(position);
        if (addressModel != null) {
            if (isSelectAddress) {    //选择地址
                Intent intent = new Intent();
                intent.putExtra("AddressModel", addressModel);
                // The picked address goes back under the "AddressModel" extra with RESULT_OK, for
                // the caller that started this screen with doStartActivity.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {   //进入收货地址详情
                UserAddressDetailActivity.doStartActivity(context, addressModel);
            }
        }
    }

    /**
     * 删除地址
     */
    private void doCallDialog(final AddressModel addressModel) {
        PromptTextDialog dialog = new PromptTextDialog(context, "确定删除此地址？", new PromptTextDialog.OnCustomDialogListener() {
            @Override
            public void back(String remark) {
                // The remark passed to the callback is ignored; confirming always deletes the
                // captured address.
                doDeleteAddress(addressModel);
            }
        });
        dialog.show();
    }

    /**
     * 删除收货地址
     */
    private void doDeleteAddress(final AddressModel addressModel) {
        final UserModel userModel = EConst.getCurrentUser();
        // A missing user or empty user_id shows the login popup instead of sending the request.
        if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
            if (addressModel != null) {
                ApiParams apiParams = new ApiParams();
                apiParams.with("address_id", addressModel.id);
                OKVolley.post(ApiHttpUrl.address_delete, apiParams, new HttpApiRespDelegate<BaseModel>(apiParams, context, false) {
                    @Override
                    protected void onSucess(BaseModel content) {
                        if (content != null) {
                            ToastUtil.showToast("删除成功");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Sent from onFinish rather than onSucess, so the reload is not tied to
                        // the success callback. UserAddressBroadCast receives it and calls
                        // onRefresh, which reloads the list from its first page.
                        sendBroadcast(new Intent("ACTION_USERADDRESS_RELOAD_DATA"));
                    }
                });
            }
        } else {
            new UserLoginPopupWindow(context, main_layout);
        }
    }

    /**
     * 获取收货地址的列表
     */
    private void doGetUserAddress() {
        // Same login rule as deleting. A refresh asks for the pager's current page, a load-more
        // for the next one.
        UserModel userModel = EConst.getCurrentUser();
        if (userModel != null && !TextUtils.isEmpty(userModel.user_id)) {
            ApiParams apiParams = new ApiParams();
            apiParams.with("limit", String.valueOf(listPager.getLimit()));
            apiParams.with("page", String.valueOf(listPager.isRefresh() ? listPager.getCurrentPage() : listPager.getCurrentPage() + 1));
            OKVolley.get(ApiHttpUrl.address_items, apiParams, new HttpGsonRespDelegate<HttpAddressListModel>(apiParams, context, false) {
                @Override
                protected void onSucess(HttpAddressListModel content) {
                    // Stays true when content is null, so a null body leaves the list untouched
                    // and load-more still allowed.
                    boolean isPullLoadEnable = true;
                    if (content != null) {
                        // A refresh replaces the list. A load-more appends and moves the pager
                        // forward only when the page has items, so an empty page does not skip a
                        // page number.
                        if (listPager.isRefresh()) {
                            addressList.clear();
                        } else {
                            if (content.data != null && content.data.size() > 0) {
                                listPager.moveToNext();
                            }
                        }
                        // A short page means there is nothing more to load; with limit 10, a page
                        // of 7 items turns pull-to-load off.
                        if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
                            isPullLoadEnable = false;
                        }
                        if (content.data != null) {
                            addressList.addAll(content.data);
                        }
                        initNotifyAdapterDataSetChanged();
                    }
                    address_xlistview.setPullLoadEnable(isPullLoadEnable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Both indicators are stopped because the same request serves both refresh and
                    // load-more.
                    address_xlistview.stopRefresh();
                    address_xlistview.stopLoadMore();
                }
            });
        } else {
            new UserLoginPopupWindow(context, main_layout);
        }
    }

    public void initNotifyAdapterDataSetChanged() {
        // Guards against a notify before onCreate has built the adapter and list view.
        if (addressAdapter != null && address_xlistview != null) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // reset puts the pager back in refresh mode, so the fetch clears the list and asks for the
        // current page.
        listPager.reset();
        doGetUserAddress();
    }

    @Override
    public void onLoadMore() {
        // setLoadMore switches the pager to load-more mode, so the fetch asks for the next page
        // and appends to the list.
        listPager.setLoadMore();
        doGetUserAddress();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_address_tv:
                // Passing null opens the add screen with no address to edit.
                UserAddressAddActivity.doStartActivity(context, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate; the receiver instance stored there is the one removed.
        unregister();
    }

    private void register() {
        userAddressBroadCast = new UserAddressBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_USERADDRESS_RELOAD_DATA");
        registerReceiver(userAddressBroadCast, intentFilter);
    }

    private void unregister() {
        unregisterReceiver(userAddressBroadCast);
    }

    /**
     * Non-static inner class so it can call this activity's onRefresh.
     */
    public class UserAddressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so that only the reload action triggers a refresh.
            if ("ACTION_USERADDRESS_RELOAD_DATA".equals(intent.getAction())) {
                onRefresh();
            }
        }
    }
}
