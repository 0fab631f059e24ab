/*
 * Screen titled "我的纸条" with a back action; onCreate sets the layout, then builds the title bar,
 * then calls initUI.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.model.ScripModel;

import java.util.List;

/**
 * 我的纸条Activity
 */
public class StudyhallZhitiaoActivity extends BaseActivity {

    private List<ScripModel> list;

    /**
     * 启动该Activity入口
     */
    public static void doStartActivity(Activity context) {
        // Uses a plain explicit intent with no extras, so the caller passes no data.
        Intent intent = new Intent(context, StudyhallZhitiaoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studyhall_activity_zhitiao);

        initTitleBarView();
        initUI();
    }

    @Override
    public void initTitleBarView() {
        super.initTitleBarView();
        setTitleName("我的纸条");
        addLeftAction(R.drawable.titlebar_back);
    }

    private void initUI() {
    }

}
