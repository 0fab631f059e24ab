/*
 * Lets the user pick labels from a list fetched from the server and hands the chosen set back to
 * the caller. A caller starts it with doStartActivity and passes the labels already chosen.
 * onCreate seeds the adapter's selected-id set from those labels before the list arrives, so
 * earlier choices show as checked once doGetLabelList fills labelList. Item taps toggle ids in the
 * adapter, and both pull-to-refresh and load-more refetch the whole list. The title bar's right
 * text builds a new HttpLabelModel from the checked ids and returns it with RESULT_OK under the
 * same extra key.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.LabelAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpLabelModel;
import com.talnerex.android.eschool.model.LabelModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择
 *
 */
public class LabelListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView label_xlistview;
    /**
     * Shared with listItemAdapter by reference; it is cleared and refilled in place so the adapter
     * sees each fetch after notifyDataSetChanged.
     */
    private List<LabelModel> labelList;
    private LabelAdapter listItemAdapter;
    private ListPager listPager;

    /**
     * Request code for startActivityForResult; the caller matches it in its result handling to
     * read the HttpLabelModel extra set in onClick.
     */
    public static final int REQUEST_SELECTLABEL = 100;

    // 当前已选标签
    private HttpLabelModel httpLabelModel;

    /**
     * 启动
     *
     * @param context
     * @param httpLabelModel
     */
    public static void doStartActivity(Activity context, View parent_layout,
                                       HttpLabelModel httpLabelModel) {
        Intent intent = new Intent(context, LabelListActivity.class);
        // The key "HttpLabelModel" is read back in onCreate and reused for the result, so both
        // ends must keep it the same; parent_layout is not used here.
        intent.putExtra("HttpLabelModel", httpLabelModel);
        context.startActivityForResult(intent, REQUEST_SELECTLABEL);
    }

    /**
     * create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pictureshow_activity_labellist);

        // Null when the caller passed no model, in which case nothing starts out selected.
        httpLabelModel = (HttpLabelModel) this.getIntent()
                .getSerializableExtra("HttpLabelModel");

        initTitleBarView();

        label_xlistview = (XListView) this.findViewById(R.id.label_xlistview);

        labelList = new ArrayList<LabelModel>();
        listItemAdapter = new LabelAdapter(this, labelList);
        label_xlistview.setAdapter(listItemAdapter);
        label_xlistview.setOnItemClickListener(this);
        label_xlistview.setXListViewListener(this);

        // 初始化listpager
        listPager = new ListPager();

        if (httpLabelModel != null) {
            // Selection is seeded by label id before the list is loaded, so it does not depend on
            // list positions.
            listItemAdapter.initLabelHashSet(httpLabelModel.data);
        }

        doGetLabelList();
    }

    /**
     * title
     */
    @Override
    public void initTitleBarView() {
        super.initTitleBarView();

        this.setTitleName("选择标签");
        this.addLeftAction(R.drawable.titlebar_back);
        this.addRightText1("完成");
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
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.titlebar_text_right1:

                // 完成
                HttpLabelModel selectedLabelModel = new HttpLabelModel();
                selectedLabelModel.data = new ArrayList<LabelModel>();
                selectedLabelModel.data.clear();
                // The result list comes from the adapter's checked id set together with labelList;
                // if that yields null, the returned model still carries an empty list rather than
                // null data.
                if (LabelModel.getLabelList(listItemAdapter.labelItemIdHs,
                        labelList) != null) {
                    selectedLabelModel.data.addAll(LabelModel.getLabelList(
                            listItemAdapter.labelItemIdHs, labelList));
                }
                Intent intent = new Intent();
                intent.putExtra("HttpLabelModel", selectedLabelModel);
                // Only the Done text sets a result in this class; RESULT_OK goes out together with
                // the new model.
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 标签列表
     */
    private void doGetLabelList() {
        ApiParams params = new ApiParams();

    	// params stays empty, so every call fetches the same full label list whatever listPager
    	// holds.
    	OKVolley.get(ApiHttpUrl.global_get_labels, params,new HttpGsonRespDelegate<HttpLabelModel>(params, context, false) {
			@Override
			protected void onSucess(HttpLabelModel content) {
				 if (content != null) {
                        // The list is replaced rather than appended to, so repeated fetches never
                        // duplicate labels.
                        labelList.clear();
                        labelList.addAll(content.data);
                        listItemAdapter.notifyDataSetChanged();
                    }
			}

			@Override
			public void onFinish() {
				super.onFinish();
                // Both indicators are stopped because this one request serves both refresh and
                // load-more.
                label_xlistview.stopRefresh();
                label_xlistview.stopLoadMore();
			}
		});
    }

    /**
     * 选择分类标签
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is read through the parent's adapter, so the position is resolved against
        // whatever adapter the list view holds.
        LabelModel labelModel = (LabelModel) parent.getAdapter()
                .getItem(position);
        // Selection is kept by label id, so it survives the list being refetched.
        listItemAdapter.doCheckLabel(labelModel.id);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The pager is reset, but the request below sends no page data, so a refresh reloads the
        // full list.
        listPager.reset();
        doGetLabelList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        listPager.setLoadMore();
        doGetLabelList();
    }

}
