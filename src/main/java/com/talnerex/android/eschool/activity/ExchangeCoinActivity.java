/*
 * Shows a paged list of gifts that can be exchanged for coins, lets the user select one that is in
 * stock, and posts an exchange request for it when the exchange button is pressed. The list view's
 * pull-to-refresh and load-more callbacks both call getGiftList through a shared ListPager, whose
 * mode decides which page is requested and whether giftList is cleared or appended to. The adapter
 * holds the selected gift. The button checks login and profile state before convertGiftModel sends
 * that selection, and a successful exchange clears it and reloads the list through onRefresh.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.ExchangeCoinAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpGiftModel;
import com.talnerex.android.eschool.model.GiftModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.listview.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 兑换商城
 * 
 */
@SuppressLint("InflateParams")
public class ExchangeCoinActivity extends BaseActivity implements IXListViewListener, OnItemClickListener {

	/**
	 * Starts this screen with a plain intent and no extras, so onCreate loads everything from the
	 * server.
	 */
	public static void doStartActivity(Context context) {
		Intent intent = new Intent(context, ExchangeCoinActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Handed to the adapter in onCreate, then changed in place by the request callback, which
	 * calls notifyDataSetChanged afterwards.
	 */
	private List<GiftModel> giftList;
	private XListView exchangecoin_xlistview;
	/**
	 * Holds the page cursor and whether the next request is a refresh or a load-more.
	 */
	private ListPager listPager;
	private ExchangeCoinAdapter exchangeCoinAdapter;
	private Button exchange_btn;
	private View headView;

	/** 登录弹窗的依附视图*/
	private View main_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coincenter_activity_exchangecoin);
		initTitleBarView();
		main_layout = findViewById(R.id.main_layout);
		exchangecoin_xlistview = (XListView) findViewById(R.id.exchangecoin_xlistview);
		// The list and adapter must exist before getGiftList runs, because its callback writes
		// into both.
		giftList = new ArrayList<GiftModel>();
		exchangeCoinAdapter = new ExchangeCoinAdapter(this, giftList);
		exchangecoin_xlistview.setAdapter(exchangeCoinAdapter);
		exchangecoin_xlistview.setXListViewListener(this);
		exchangecoin_xlistview.setOnItemClickListener(this);
		listPager = new ListPager();
		exchange_btn = (Button) findViewById(R.id.exchange_btn);
		// Clicks on the exchange button are handled in this activity's onClick.
		exchange_btn.setOnClickListener(this);
		initHeadView();
		// The first request runs with the ListPager still in its initial state.
		getGiftList();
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

	private void initHeadView() {
		// Inflated with a null parent, which is why the class suppresses InflateParams; the casts
		// below assume the labels sit inside a LinearLayout in that layout.
		headView = getLayoutInflater().inflate(R.layout.coincenter_adapter_exchangecoin_head, null);
		TextView project_label = (TextView) headView.findViewById(R.id.project_label);
		TextView coin_number_label = (TextView) headView.findViewById(R.id.coin_number_label);
		TextView bean_number_label = (TextView) headView.findViewById(R.id.bean_number_label);

		// Columns split the screen 3:2:2 by multiplying before dividing; on a 1080 px screen that
		// gives 462, 308 and 308 px, and integer division leaves the last 2 px unused.
		int width = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams params;

		params = (LinearLayout.LayoutParams) project_label.getLayoutParams();
		params.width = (width) * 3 / 7;
		project_label.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) coin_number_label.getLayoutParams();
		params.width = (width) * 2 / 7;
		coin_number_label.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) bean_number_label.getLayoutParams();
		params.width = (width) * 2 / 7;
		bean_number_label.setLayoutParams(params);

		// The header becomes row 0, so every gift row's list position is shifted by one.
		exchangecoin_xlistview.addHeaderView(headView);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("兑换商城");
		addLeftAction(R.drawable.titlebar_back);
	}

	/**
	 * A refresh asks for the current page and a load-more asks for the one after it; the cursor
	 * itself only advances in the callback, once that page has actually returned items.
	 */
	private void getGiftList() {
		ApiParams params = new ApiParams();
		params.with("limit", String.valueOf(listPager.getLimit()));
		if (listPager.isRefresh()) {
			params.with("page", String.valueOf(listPager.getCurrentPage()));
		} else {
			params.with("page", String.valueOf(listPager.getCurrentPage() + 1));
		}
		OKVolley.get(ApiHttpUrl.gift_list, params, new HttpGsonRespDelegate<HttpGiftModel>(params, context, false) {

			@Override
			protected void onSucess(HttpGiftModel content) {
				// A null response leaves the list as it is, and pull-to-load is then left enabled
				// below.
				boolean isPullLoadEnable = true;
				if (content != null) {
					if (listPager.isRefresh()) {
						// A refresh replaces the list contents instead of appending, so reloading
						// after an exchange shows the updated gifts.
						giftList.clear();
					} else {
						if (content.data != null && content.data.size() > 0) {
							// Because the cursor only moves on a non-empty page, an empty
							// load-more reply makes the next load-more ask for the same page
							// again.
							listPager.moveToNext();
						}
					}
					// Pull-to-load stays on only while full pages arrive; with a limit of 10, a
					// reply of 10 gifts keeps it on, while 7 gifts or a missing data list turn it
					// off.
					if (content.data == null || (content.data != null && content.data.size() < listPager.getLimit())) {
						isPullLoadEnable = false;
					}
					if (content.data != null) {
						giftList.addAll(content.data);
					}
					exchangeCoinAdapter.notifyDataSetChanged();
				}
				exchangecoin_xlistview.setPullLoadEnable(isPullLoadEnable);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				exchangecoin_xlistview.stopRefresh();
				exchangecoin_xlistview.stopLoadMore();
			};

		});
	}


	/**
	 * Does nothing when no gift is selected; otherwise posts the selected gift's id with a fixed
	 * quantity of one.
	 */
	private void convertGiftModel() {
		if (exchangeCoinAdapter.getCheckGiftModel() != null) {
			GiftModel giftModel = exchangeCoinAdapter.getCheckGiftModel();
			ApiParams params = new ApiParams();
			params.with("gift_id", giftModel.id);
			params.with("quantity", "1");
			OKVolley.post(ApiHttpUrl.gift_convert, params,
					new HttpGsonRespDelegate<BaseModel>(params, context, false) {

						@Override
						protected void onSucess(BaseModel content) {
							if (content != null) {
								ToastUtil.showToast("兑换成功");
								// Clearing the selection means another press of the button sends
								// nothing until a gift is picked again.
								exchangeCoinAdapter.setCheckGiftModel(null);
								// Calls ApiClient.checkAuthStatus with no callback, then onRefresh
								// resets the pager and reloads the list.
								ApiClient.checkAuthStatus(ExchangeCoinActivity.this.context, null);
								onRefresh();
							}
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		listPager.reset();
		getGiftList();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		getGiftList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_action_left:
			finish();
			break;
		case R.id.exchange_btn:
			// An exchange needs a logged-in user whose profile passes EConst.validateUserProgress;
			// otherwise the profile screen opens, or a login popup anchored on main_layout
			// appears.
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					convertGiftModel();
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the list view's own adapter, which includes the header
		// row, so the raw position needs no offset.
		GiftModel giftModel = (GiftModel) parent.getAdapter().getItem(position);
		// Only a gift whose quantity string parses to a positive number can be selected; anything
		// else shows the sold-out toast.
		if (giftModel != null && Integer.parseInt(giftModel.quantity) > 0) {
			exchangeCoinAdapter.setCheckGiftModel(giftModel);
		} else {
			ToastUtil.showToast("当前礼品已经全部被兑换");
		}
	}

}
