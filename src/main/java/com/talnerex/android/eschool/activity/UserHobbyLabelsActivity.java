/*
 * Shows the tags of one hobby category and lets the user pick among them, sending the picks back
 * to the starting screen. The category id arrives in the launch intent and is mapped to a type
 * string, which doGetLabelList sends as the "type" parameter. Each successful response replaces
 * the shared labelList in place and refreshes the adapter. The adapter also holds the selection,
 * seeded from the incoming "selectHobby" string and read again when "完成" is tapped to build the
 * "resultHobby" extra.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.HobbyLabelAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpHobbylModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择兴趣标签列表::
 */
public class UserHobbyLabelsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Category ids in the 300–305 range; each one is both mapped to a type string by initHobbyType
	 * and used as the request code when the screen is launched.
	 */
	public static final int HOBBY_MUSIC = 300;
	public static final int HOBBY_SPORT = 301;
	public static final int HOBBY_BOOKS = 302;
	public static final int HOBBY_FOOD = 303;
	public static final int HOBBY_MOVIE = 304;
	public static final int HOBBY_FOOTMARK = 305;

	private int hobbyTypeId;
	private String hobbyType;
	private String selectHobby;

	private XListView hobbylabels_xlistview;
	private List<String> labelList;

	private HobbyLabelAdapter listItemAdapter;

	private ListPager listPager;

	/**
	 * 选择标签的Hobby type;
	 * 
	 * @param context
	 * @param parent_layout
	 * @param hobbyTypeId 标签分类
	 * @param selectHobby 已选择的标签
	 */
	public static void doStartActivity(Activity context, View parent_layout,
			int hobbyTypeId, String selectHobby) {
		// The category id is also the request code, so the caller's onActivityResult can tell
		// which category the returned "resultHobby" belongs to.
		Intent intent = new Intent(context, UserHobbyLabelsActivity.class);
		intent.putExtra("hobbyTypeId", hobbyTypeId);
		intent.putExtra("selectHobby", selectHobby);
		context.startActivityForResult(intent, hobbyTypeId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyhall_activity_hobbylables);

		// A missing extra gives 0, which matches no case in initHobbyType and leaves hobbyType
		// null for the request.
		hobbyTypeId = getIntent().getIntExtra("hobbyTypeId", 0);
		selectHobby = getIntent().getStringExtra("selectHobby");

		// Must run before doGetLabelList, which reads hobbyType.
		initHobbyType();
		initTitleBarView();

		hobbylabels_xlistview = (XListView) this
				.findViewById(R.id.hobbylabels_xlistview);
		this.labelList = new ArrayList<String>();
		// The adapter keeps this list object, so later loads must change labelList in place rather
		// than assign a new list.
		listItemAdapter = new HobbyLabelAdapter(this, labelList);
		hobbylabels_xlistview.setAdapter(listItemAdapter);
		hobbylabels_xlistview.setOnItemClickListener(this);

		hobbylabels_xlistview.setXListViewListener(this);

		listPager = new ListPager();

		listItemAdapter.doInitSelectLabels(selectHobby);// 初始化选择的标签；

		doGetLabelList();

	}

	/**
	 * Any id outside HOBBY_MUSIC..HOBBY_FOOTMARK leaves hobbyType unchanged.
	 */
	private void initHobbyType() {
		switch (hobbyTypeId) {
		case HOBBY_MUSIC:
			hobbyType = "music";
			break;
		case HOBBY_SPORT:
			hobbyType = "sport";
			break;
		case HOBBY_BOOKS:
			hobbyType = "books";
			break;
		case HOBBY_FOOD:
			hobbyType = "food";
			break;
		case HOBBY_MOVIE:
			hobbyType = "movie";
			break;
		case HOBBY_FOOTMARK:
			hobbyType = "footmark";
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计时长
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();

		setTitleName("选择标签");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("完成");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.titlebar_text_right1:
			Intent intent = new Intent();
			intent.putExtra("resultHobby",
					HttpHobbylModel.getSelectHobby(listItemAdapter.labelItemIdHs));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 得到类型下的标签集合
	 */
	private void doGetLabelList() {

		// 设置参数

		ApiParams params = new ApiParams();
		params.with("type", hobbyType);

		OKVolley.get(ApiHttpUrl.global_get_info_labels, params,
				new HttpGsonRespDelegate<HttpHobbylModel>(params, context, false) {

					@Override
					protected void onSucess(HttpHobbylModel content) {
						// A null response leaves the current list and selection as they are.
						if (null != content) {
							labelList.clear();
							labelList.addAll(content.initData());
							listItemAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFinish() {

						super.onFinish();

						// Runs after both success and failure, so the pull-to-refresh and
						// load-more indicators always stop.
						hobbylabels_xlistview.stopRefresh();// 刷新完毕
						hobbylabels_xlistview.stopLoadMore();// 加载完毕
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The label is read through the list view's own adapter for the clicked position and
		// passed to the adapter's selection logic.
		String label = (String) parent.getAdapter().getItem(position);
		listItemAdapter.doCheckLabel(label);
	}

	@Override
	public void onRefresh() {
		listPager.reset();
		doGetLabelList();// 获取数据
	}

	@Override
	public void onLoadMore() {
		// Load-more calls the same request as refresh, and its result replaces labelList instead
		// of being appended to it.
		listPager.setLoadMore();
		doGetLabelList();
	}

}
