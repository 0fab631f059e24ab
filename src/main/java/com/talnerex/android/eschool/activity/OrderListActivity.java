/*
 * Shows orders in four swipeable tabs, each an OrderListFragment created with a different status
 * type, and opens on the tab whose index the caller passes. doStartActivity puts that index in the
 * Intent and onCreate reads it back. initPager then builds the titles, fragments, adapter and tab
 * strip before selecting that tab. The title bar's back arrow closes the screen, and analytics
 * session hooks run in onResume and onPause.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.fragment.OrderListFragment;
import com.talnerex.android.eschool.widget.pagertab.PagerSlidingTabStrip;
import com.talnerex.android.eschool.widget.pagertab.PagertabAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip pager_indicator;
    private PagertabAdapter pagertabAdapter;

    /**
     * Tab opened first: 0 is the all-orders tab and 3 the shipped tab, following the order in
     * which initPager adds them.
     */
    private int pageIndex = 0;

    public OrderListFragment allOrderListFragment;
    public OrderListFragment pendingOrderListFragment;
    public OrderListFragment preparingForShipmentOrderListFragment;
    public OrderListFragment shippedOrderListFragment;
    public OrderListFragment evaluateListFragment;

    /**
     * fragments and titles are matched by index, so the Nth title labels the Nth fragment; a new
     * tab has to be added to both lists in the same position.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * 启动当前页面
     *
     * @param context
     */
    public static void doStartActivity(Activity context, int pageIndex) {
        Intent intent = new Intent(context, OrderListActivity.class);
        // This key must match the one read with getIntExtra in onCreate.
        intent.putExtra("pageIndex", pageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilestore_activity_orderlist);
        // Falls back to 0, the all-orders tab, when the caller put no index in the Intent.
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        initTitleBarView();
        initPager();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("订单列表");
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

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.modules_pager);
        pager_indicator = (PagerSlidingTabStrip) findViewById(R.id.pager_indicator);
        // With four pages, keeping three pages on each side of the current one holds every tab's
        // fragment once it has been created.
        viewPager.setOffscreenPageLimit(3);
        pager_indicator.setDividerColor(getResources().getColor(R.color.color_transparent));

        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");

        // Creation order here fixes each tab's position: all, pending payment, awaiting shipment,
        // shipped, matching the titles above.
        allOrderListFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_ALL);
        fragments.add(allOrderListFragment);

        pendingOrderListFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_Pending);
        fragments.add(pendingOrderListFragment);

        preparingForShipmentOrderListFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_PreparingForShipment);
        fragments.add(preparingForShipmentOrderListFragment);

        shippedOrderListFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_Shipped);
        fragments.add(shippedOrderListFragment);

        pagertabAdapter = new PagertabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagertabAdapter);
        // The strip is attached only after the pager has its adapter, so the pager it binds to
        // already holds all four pages.
        pager_indicator.setViewPager(viewPager);
        // Runs last so the selection applies to a pager that already has its pages and strip; for
        // example, pageIndex 2 opens the awaiting-shipment list.
        viewPager.setCurrentItem(pageIndex);//设置初次打开选中Tab
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the back arrow added in initTitleBarView is handled here; other ids end after
            // the base class has seen the click.
            case R.id.titlebar_action_left:
                finish();
                break;
            default:
                break;
        }
    }

}
