/*
 * Shows a swipeable set of pictures with a description line, using a PictureModel.PictureParam
 * passed in as a serializable extra. doStartActivity starts the screen only when the param holds
 * at least one picture, and shows a toast otherwise. A broadcast receiver lives from onCreate to
 * onDestroy and toggles the description on each PICTUREBROWSER_HIDDEN_ACTION broadcast.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PictureBrowserAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.widget.imagepager.ExtendedViewPager;
import com.umeng.analytics.MobclickAgent;

public class PictureBrowserActivity extends BaseActivity {
    private PictureBrowserAdapter pictureBrowserAdapter;
    private ExtendedViewPager picture_viewpager;
    private TextView picture_desc_tv;
    private PictureModel.PictureParam pictureParam;
    private PictureBrowserBroadCast pictureBrowserBroadCast; // 接受显示或者隐藏的aciton

    /**
     * The check here means that the activity always receives a non-empty picture list when it is
     * started through this method.
     */
    public static void doStartActivity(Context context, PictureModel.PictureParam pictureParam) {
        if (pictureParam != null && pictureParam.pictureList != null && pictureParam.pictureList.size() > 0) {
            Intent intent = new Intent(context, PictureBrowserActivity.class);
            intent.putExtra("PictureParam", pictureParam);
            context.startActivity(intent);
        } else
            ToastUtil.showToast("请传入图片集");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picturebrowser);
        initTitleBarView();
        pictureParam = (PictureModel.PictureParam) this.getIntent().getSerializableExtra("PictureParam");
        pictureBrowserAdapter = new PictureBrowserAdapter(this, pictureParam.pictureList);
        picture_viewpager = (ExtendedViewPager) findViewById(R.id.picture_viewpager);
        picture_desc_tv = (TextView) findViewById(R.id.picture_desc_tv);
        picture_viewpager.setAdapter(pictureBrowserAdapter);
        if (pictureParam != null)
            picture_desc_tv.setText(pictureParam.pictureDesc);
        // Registered at the end of onCreate and unregistered in onDestroy, so the receiver works
        // for the whole life of the screen and not only while it is visible.
        register();
    }

    public void initTitleBarView() {
        super.initTitleBarView();
        this.setTitleName("图片预览");
        addLeftAction(R.drawable.titlebar_back);
        addRightAction1(R.drawable.titlebar_more);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /**
     * 注册BroadCast
     */
    private void register() {
        pictureBrowserBroadCast = new PictureBrowserBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PICTUREBROWSER_HIDDEN_ACTION");
        registerReceiver(pictureBrowserBroadCast, filter);
    }

    /**
     * 取消注册BroadCast
     */
    private void unregister() {
        unregisterReceiver(pictureBrowserBroadCast);
    }

    /**
     * Starts false to match the visible description; the first broadcast hides it, the second
     * shows it again, and so on.
     */
    private boolean isHidden = false;

    public class PictureBrowserBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, although the registered filter admits only this one.
            if ("PICTUREBROWSER_HIDDEN_ACTION".equals(intent.getAction())) {
                isHidden = !isHidden;
                if (isHidden)
                    picture_desc_tv.setVisibility(View.GONE);
                else
                    picture_desc_tv.setVisibility(View.VISIBLE);
            }
        }
    }
}
