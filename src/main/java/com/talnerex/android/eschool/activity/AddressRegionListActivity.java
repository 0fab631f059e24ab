/*
 * Shows labels fetched from global_get_labels in a pull-to-refresh list, where tapping a row marks
 * or unmarks that label in the adapter. The title bar's 完成 text gathers the marked labels into an
 * HttpLabelModel and returns it to the caller as the "HttpLabelModel" extra with RESULT_OK.
 * Refresh and load-more send the same request with no paging parameters, and on success the whole
 * list is replaced.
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
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址标签列表
 * 
 */
public class AddressRegionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@Override
	public void onRefresh() {
		// No page number is sent, so a refresh and a load-more fetch the same full set.
		this.doGetLabelList();
	}

	@Override
	public void onLoadMore() {
		this.doGetLabelList();
	}

	/**
	 * Callers match this code in onActivityResult to recognise the label result.
	 */
	public static final int REQUEST_SELECTLABEL = 100;

	public static void doStartActivity(Activity context, View parent_layout) {
		Intent labelListIntent = new Intent(context,
				AddressRegionListActivity.class);
		context.startActivityForResult(labelListIntent, REQUEST_SELECTLABEL);
	}

	private XListView label_xlistview;// 标签数据列表

	private List<LabelModel> labelList;
	private LabelAdapter listItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureshow_activity_labellist);

		initTitleBarView();

		label_xlistview = (XListView) findViewById(R.id.label_xlistview);

		// doGetLabelList changes this list in place and then calls notifyDataSetChanged, so the
		// field must keep pointing at the instance given to the adapter.
		labelList = new ArrayList<LabelModel>();
		listItemAdapter = new LabelAdapter(this,labelList);
		label_xlistview.setAdapter(listItemAdapter);
		label_xlistview.setOnItemClickListener(this);

		label_xlistview.setXListViewListener(this);

		//获取标签列表
		doGetLabelList();

	}

	/**
	 * 初始化TitleBar
	 */
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("地址信息");
		addLeftAction(R.drawable.titlebar_back);
		// This text is the titlebar_text_right1 view handled in onClick.
		addRightText1("完成");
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
			// 保存选定地址标签

			HttpLabelModel httpLabelModel = new HttpLabelModel();
			httpLabelModel.data = new ArrayList<LabelModel>();
			httpLabelModel.data.clear();
			//选择的地址信息
			httpLabelModel.data.addAll(LabelModel.getLabelList(listItemAdapter.labelItemIdHs,labelList));

			Intent intent = new Intent();
			intent.putExtra("HttpLabelModel",httpLabelModel);
			setResult(RESULT_OK, intent);
			// setResult comes before finish so the result reaches the caller.
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * 获取所有的标签项
	 */
	private void doGetLabelList() {

		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.global_get_labels, params,
				new HttpGsonRespDelegate<HttpLabelModel>(params, context,false) {

					@Override
					protected void onSucess(HttpLabelModel content) {
						// A null data field keeps the previous rows, while an empty list clears
						// them.
						if (content.data != null) {
							labelList.clear();
							labelList.addAll(content.data);
							listItemAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
					}

					@Override
					public void onFinish() {
						super.onFinish();

						// Either onRefresh or onLoadMore may have started this request, so both
						// indicators are stopped.
						label_xlistview.stopRefresh();
						label_xlistview.stopLoadMore();
					}

				});

	}

	// ListView 中某项被选中后的逻辑
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LabelModel labelModel = (LabelModel) parent.getAdapter().getItem(
				position);

		// The mark is keyed by the label's id, and the adapter keeps the marked ids that the 完成
		// handler reads.
		listItemAdapter.doCheckLabel(labelModel.id);

	}

}
