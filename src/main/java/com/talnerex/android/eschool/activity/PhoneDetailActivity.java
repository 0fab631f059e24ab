/*
 * Shows one product on two vertically paged fragments: a detail page and an intro page with three
 * tabs. onCreate binds the views, builds the pager with the detail fragment at position 0 and the
 * intro fragment at position 1, fetches the product by id and registers a broadcast receiver. The
 * fetched model replaces the one from the intent and fills the detail fragment and the favorite
 * button. Cart, favorite, add-to-cart and buy-now clicks first pass a login check and a profile
 * check. Add-to-cart and buy-now also need a store, picked through ChainListActivity and returned
 * in onActivityResult, before the SKU window opens.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.fragment.PhoneDetailFragment;
import com.talnerex.android.eschool.fragment.PhoneIntroFragment;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.MenuPopupWindow;
import com.talnerex.android.eschool.popupwindow.SkuPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.pulltonextlayout.OnItemSelectListener;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextAdapter;
import com.talnerex.android.eschool.widget.pulltonextlayout.PullToNextLayout;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *
 * 手机商品详情页面 <Br>
 */
public class PhoneDetailActivity extends BaseActivity implements
		OnItemSelectListener {
	/**
	 * Anchor view for the login, cart and SKU popups started from this screen.
	 */
	private RelativeLayout main_layout;
	public PullToNextLayout pullToNextLayout;// 上下滑动控件

	private PhoneDetailFragment detailFragment;
	private PhoneIntroFragment introFragment;

	/**
	 * Order matters: index 0 is the detail page and index 1 the intro page, matching the positions
	 * handled in onSelectItem.
	 */
	private ArrayList<Fragment> fragmentList;

	// 商品介绍tab
	private LinearLayout phoneintro_tablayout;
	/**
	 * Each tab text has an underline view below; changeTabState keeps exactly one pair selected
	 * and visible.
	 */
	private TextView picture_intro_tv, paramter_intro_tv, saleservice_intro_tv;
	private View picture_intro_line, paramter_intro_line, saleservice_intro_line;
	// 底部按钮
	private TextView addcart_tv, buynow_tv, collect_tv;
	private LinearLayout collect_layout;
	private ImageView collect_img;
	/**
	 * Starts as the model passed in the intent, then is replaced by each successful stock_info
	 * response; its id keys the detail, favorite and store requests.
	 */
	private GoodModel goodModel;
	/**
	 * Store chosen for buying; null until ChainListActivity returns one, and set back to null by
	 * the add-to-cart success broadcast.
	 */
	private ChainModel chainModel;

	// 接收广播
	private GoodReloadReloadBroadcast goodReloadReloadBroadcast;

	/**
	 * The model travels as a Serializable extra under "GoodModel", the same key onCreate reads
	 * back.
	 */
	public static void doStartActivity(Context context, GoodModel goodModel) {
		Intent intent = new Intent(context, PhoneDetailActivity.class);
		intent.putExtra("GoodModel", goodModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilestore_activity_phonedetail);
		initTitleBarView();
		ApiClient.checkAuthStatus(context, null);
		// Null when started without the extra; the detail request is then skipped, but the intro
		// fragment still receives the null model.
		goodModel = (GoodModel) getIntent().getSerializableExtra("GoodModel");
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		// 商品介绍tablayout
		phoneintro_tablayout = (LinearLayout) findViewById(R.id.phoneintro_tablayout);

		picture_intro_tv = (TextView) findViewById(R.id.picture_intro_tv);
		paramter_intro_tv = (TextView) findViewById(R.id.paramter_intro_tv);
		saleservice_intro_tv = (TextView) findViewById(R.id.saleservice_intro_tv);
		picture_intro_line = findViewById(R.id.picture_intro_line);
		paramter_intro_line = findViewById(R.id.paramter_intro_line);
		saleservice_intro_line = findViewById(R.id.saleservice_intro_line);
		picture_intro_tv.setOnClickListener(this);
		paramter_intro_tv.setOnClickListener(this);
		saleservice_intro_tv.setOnClickListener(this);
		// Selects the picture tab before the intro page is ever shown, so the strip never appears
		// with no tab selected.
		changeTabState(picture_intro_tv);

		// 底部按钮
		addcart_tv = (TextView) findViewById(R.id.addcart_tv);
		buynow_tv = (TextView) findViewById(R.id.buynow_tv);
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_tv = (TextView) findViewById(R.id.collect_tv);
		collect_img = (ImageView) findViewById(R.id.collect_img);
		addcart_tv.setOnClickListener(this);
		buynow_tv.setOnClickListener(this);
		collect_layout.setOnClickListener(this);

		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		detailFragment = PhoneDetailFragment.newInstance();
		introFragment = PhoneIntroFragment.newInstance(goodModel);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(detailFragment);
		fragmentList.add(introFragment);
		// The adapter pages through fragmentList in order, so swiping down from the detail page
		// reaches the intro page.
		pullToNextLayout.setAdapter(new PullToNextAdapter(
				getSupportFragmentManager(), fragmentList));
		pullToNextLayout.setOnItemSelectListener(this);

		// The first load shows a loading dialog; reloads triggered by the receiver pass false and
		// run silently.
		doGetPhoneDetail(true);
		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		register();
	}

	/**
	 * 加载商品详情数据 处理是否登录的情况
	 * 
	 * @param needLoadDialog
	 */
	private void doGetPhoneDetail(boolean needLoadDialog) {
		// With no model or an empty id there is nothing to ask for, so no request is made and the
		// screen stays empty.
		if (goodModel == null || TextUtils.isEmpty(goodModel.id)) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("stock_id", goodModel.id);
		OKVolley.get(ApiHttpUrl.stock_info, params,
				new HttpApiRespDelegate<GoodModel>(params, context,
						needLoadDialog) {
					@Override
					protected void onSucess(final GoodModel content) {
						if (content != null) {
							// The whole response replaces the current model, so later favorite and
							// store requests use the server's id and favorite flag.
							goodModel = content;
							// 初始化商品详情
							initGoodDetailData(goodModel);
						}
					}

					@Override
					protected void onFailure(int errorCode, String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						SweetAlertDialogUtil.showError(PhoneDetailActivity.this.context, "商品详情",
								errorDescription);
					}

					@Override
					protected void onJsonError(Exception e) {
						super.onJsonError(e);
						SweetAlertDialogUtil.showError(PhoneDetailActivity.this.context, "商品详情",
								"数据解析异常");
					}
				});
	}

	/**
	 * 显示商品详情数据
	 * 
	 * @param goodModel
	 *            有门店商品时显示门店商品，否则显示总库商品
	 */
	public void initGoodDetailData(GoodModel goodModel) {
		// A nested goods entry with an id (a store's own item) is shown in place of the top-level
		// item; otherwise the top-level model is shown. The favorite flag is always read from the
		// top-level model.
		if (goodModel != null) {
			if (goodModel.goods != null
					&& !TextUtils.isEmpty(goodModel.goods.id)) {
				System.out
						.println("doGetPhoneDetail=onSuccess=登录状态下，读取对应门店商品信息");
				detailFragment.initPhoneDetailData(goodModel.goods);
			} else {
				System.out
						.println("doGetPhoneDetail=onSuccess=暂无登录状态下，读取总库商品信息");
				detailFragment.initPhoneDetailData(goodModel);
			}
		}
		// A null model falls to the else branch and shows the button as not favorited.
		if (goodModel != null && goodModel.isFavorited()) {
			collect_tv.setText("已收藏");
			collect_tv.setTextColor(getResources().getColor(
					R.color.color_title));
			collect_img
					.setImageResource(R.drawable.phonedetail_collect_selected);
		} else {
			collect_tv.setText("收藏");
			collect_tv.setTextColor(getResources().getColor(
					R.color.color_666666));
			collect_img.setImageResource(R.drawable.phonedetail_collect_normal);
		}
	}


	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("商品详情");
		addLeftAction(R.drawable.titlebar_back);
		addRightAction1(R.drawable.titlebar_more);
		addRightAction2(R.drawable.titlebar_cart);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计，捕获页面视图
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计，捕获页面视图
	}

	/**
	 * 选择型号规格
	 */
	public void showGoodSkuWindow(boolean isBuyNow) {
		// Returns silently when no store has been chosen yet; callers reach this only after a
		// store id is known.
		if (goodModel == null || chainModel == null || main_layout == null) {
			return;
		}
		// Stays empty unless the current user's kind passes UserModel.isDirectSeller, in which
		// case that user's identify_code is handed to the SKU window.
		String identify_code = "";
		if (EConst.getCurrentUser() != null
				&& UserModel.isDirectSeller(EConst.getCurrentUser().kind)) { // 如果是分销商
			identify_code = EConst.getCurrentUser().identify_code;
		}
		new SkuPopupWindow(this, goodModel, chainModel, main_layout,
				isBuyNow, identify_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_action_left:// 返回
			finish();
			break;
		case R.id.titlebar_action_right1:// 更多菜单
			new MenuPopupWindow(context, titlebar, true);
			break;
		case R.id.titlebar_action_right2:// 购物车
			// Same gate as the other protected actions: not logged in opens the login popup,
			// logged in but failing validateUserProgress opens FillUserHeadActivity, otherwise the
			// action runs.
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					MobileCartActivity.doStartActivity(context, main_layout);
				} else {
					FillUserHeadActivity.doStartActivity(context,
							EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}

			break;
		case R.id.picture_intro_tv:
			changeTabState(v);
			// Tab indexes 0, 1 and 2 follow the left-to-right order of the picture, parameter and
			// after-sale tabs.
			introFragment.changeTab(0);
			break;
		case R.id.paramter_intro_tv:
			changeTabState(v);
			introFragment.changeTab(1);
			break;
		case R.id.saleservice_intro_tv:
			changeTabState(v);
			introFragment.changeTab(2);
			break;
		case R.id.collect_layout:// 判断登录的状态
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					doFavoriteProduct();
				} else {
					FillUserHeadActivity.doStartActivity(context,
							EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}

			break;
		case R.id.addcart_tv:// 判断登录的状态
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					doGoodOperateClick(false);
				} else {
					FillUserHeadActivity.doStartActivity(context,
							EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}

			break;
		case R.id.buynow_tv:// 判断登录的状态
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					doGoodOperateClick(true);
				} else {
					FillUserHeadActivity.doStartActivity(context,
							EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Any view id other than the three tabs leaves the current selection unchanged.
	 */
	private void changeTabState(View v) {
		switch (v.getId()) {
		case R.id.picture_intro_tv:
			picture_intro_tv.setSelected(true);
			paramter_intro_tv.setSelected(false);
			saleservice_intro_tv.setSelected(false);
			picture_intro_line.setVisibility(View.VISIBLE);
			paramter_intro_line.setVisibility(View.GONE);
			saleservice_intro_line.setVisibility(View.GONE);
			break;
		case R.id.paramter_intro_tv:
			picture_intro_tv.setSelected(false);
			paramter_intro_tv.setSelected(true);
			saleservice_intro_tv.setSelected(false);
			picture_intro_line.setVisibility(View.GONE);
			paramter_intro_line.setVisibility(View.VISIBLE);
			saleservice_intro_line.setVisibility(View.GONE);
			break;
		case R.id.saleservice_intro_tv:
			picture_intro_tv.setSelected(false);
			paramter_intro_tv.setSelected(false);
			saleservice_intro_tv.setSelected(true);
			picture_intro_line.setVisibility(View.GONE);
			paramter_intro_line.setVisibility(View.GONE);
			saleservice_intro_line.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSelectItem(int position, View view) {
		switch (position) {
		case 0:
			phoneintro_tablayout.setVisibility(View.GONE);
			break;
		case 1:
			phoneintro_tablayout.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * 收藏商品
	 */
	private void doFavoriteProduct() {
		UserModel currentUser = EConst.getCurrentUser();
		// Checked again even after the login gate in onClick, because a logged-in flag alone does
		// not guarantee a user id is stored.
		if (currentUser == null || TextUtils.isEmpty(currentUser.user_id)) {
			new UserLoginPopupWindow(context, main_layout);
			return;
		}
		if (goodModel == null || TextUtils.isEmpty(goodModel.id)) {
			return;
		}

		ApiParams params = new ApiParams();
		params.with("goods_id", goodModel.id);
		OKVolley.post(ApiHttpUrl.favorite_goods, params,
				new HttpApiRespDelegate<BaseModel>(params, context, true) {
					// Nothing is updated here; the favorite button is refreshed by the reload
					// broadcast sent from onFinish, which this activity's own receiver answers by
					// reloading the details without a dialog.
					@Override
					protected void onSucess(final BaseModel content) {
					}

					@Override
					protected void onFailure(int errorCode, String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						SweetAlertDialogUtil.showError(PhoneDetailActivity.this.context, "收藏商品",
								errorDescription);
					}

					@Override
					protected void onJsonError(Exception e) {
						super.onJsonError(e);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The action string must match the one added to the filter in register, or
						// the reload never happens.
						PhoneDetailActivity.this.context.sendBroadcast(new Intent(
								"GOODDETAIL_RELOAD_ACTION"));
					}
				});
	}

	/**
	 * 加入购物车和立即购买
	 * 
	 * @param isBuyNow
	 */
	public void doGoodOperateClick(boolean isBuyNow) {
		// 已选过门店就直接选择型号规格
		if (chainModel != null && !TextUtils.isEmpty(chainModel.id)) {
			// A store kept from an earlier choice skips the store list. On the other path isBuyNow
			// travels to ChainListActivity and comes back in the result extras.
			showGoodSkuWindow(isBuyNow);
		} else {
			// 通过商品ID选择销售的门店
			ChainListActivity.doStartActivity(context, goodModel.id,
					isBuyNow);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// resultCode is not checked; any result carrying data is read, and only a store with a
		// non-empty id opens the SKU window.
		case ChainListActivity.REQUEST_SELECTCHAIN:
			if (data != null) {
				chainModel = (ChainModel) data
						.getSerializableExtra("ChainModel");
				// Defaults to add-to-cart when the result lacks the flag.
				boolean isBuyNow = data.getBooleanExtra("isBuyNow", false);
				if (chainModel != null && !TextUtils.isEmpty(chainModel.id)) {
					showGoodSkuWindow(isBuyNow);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate; without this the activity would stay
		// registered after it is gone.
		super.onDestroy();
		unregister();
	}

	/**
	 * 监听商品详情刷新和加入购物车成功
	 */
	public class GoodReloadReloadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新商品详情
			if ("GOODDETAIL_RELOAD_ACTION".equals(intent.getAction())) {
				// Silent reload, so refreshing after a favorite request does not pop a second
				// dialog.
				doGetPhoneDetail(false);
			} else if ("ACTION_GOOD_ADDCART_SUCCESS".equals(intent
					.getAction())) {
				chainModel = null; // 加入购物车成功后，门店就置空，下次就是需要重新选择门店
			}
		}

	}

	/**
	 * Listens for two actions on one receiver; the reload action is sent by doFavoriteProduct
	 * after its request finishes.
	 */
	private void register() {
		goodReloadReloadBroadcast = new GoodReloadReloadBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("GOODDETAIL_RELOAD_ACTION");
		filter.addAction("ACTION_GOOD_ADDCART_SUCCESS");
		registerReceiver(goodReloadReloadBroadcast, filter);
	}

	private void unregister() {
		unregisterReceiver(goodReloadReloadBroadcast);
	}

}
