/*
 * Lists today's tasks in an XListView that supports pull-to-refresh and load-more. Both gestures
 * update ListPager and then call doGetTasks. doGetTasks rebuilds the shared task list in place,
 * notifies the adapter and stops both loading indicators. The first fill happens in onCreate.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.TasksAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.model.TaskTypeModel;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心->今日任务
 */
public class TodayTasksActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private TasksAdapter tasksAdapter;
    private List<TaskTypeModel> taskList;
    private XListView todaytasks_xlistview;
    /**
     * Paging state: reset on refresh and moved to load-more mode on load-more.
     */
    private ListPager listPager;

    public static void doStartActivity(Context context) {
        Intent intent = new Intent(context, TodayTasksActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coincenter_activity_todaytasks);
        initTitleBarView();

        todaytasks_xlistview = (XListView) findViewById(R.id.todaytasks_xlistview);
        taskList = new ArrayList<TaskTypeModel>();
        // The adapter shares taskList, so doGetTasks changes it in place and then notifies.
        tasksAdapter = new TasksAdapter(this, taskList);
        todaytasks_xlistview.setAdapter(tasksAdapter);
        todaytasks_xlistview.setOnItemClickListener(this);

        // This activity handles both pull-to-refresh and load-more for the list.
        todaytasks_xlistview.setXListViewListener(this);
        listPager = new ListPager();

        doGetTasks(); // 获取今日任务列表
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("赚取校豆");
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

    /**
     * 填充今日任务列表(本地占位数据)
     */
    private void doGetTasks() {
        // Clearing before adding keeps the list at exactly four entries after each call. A
        // load-more therefore does not append, and the count stays 4.
        taskList.clear();
        for (int i = 0; i < 4; i++) {
            taskList.add(new TaskTypeModel());
        }
        tasksAdapter.notifyDataSetChanged();

        // Both indicators are stopped because this one method serves the initial load, refresh and
        // load-more.
        todaytasks_xlistview.stopRefresh();
        todaytasks_xlistview.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * 下拉刷新任务列表
     */
    @Override
    public void onRefresh() {
        // Resets paging before the list is rebuilt.
        listPager.reset();
        doGetTasks();
    }

    /**
     * 上拉加载更多任务列表
     */
    @Override
    public void onLoadMore() {
        listPager.setLoadMore();
        doGetTasks();
    }

}
