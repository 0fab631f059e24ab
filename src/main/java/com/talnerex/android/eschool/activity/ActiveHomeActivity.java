/*
 * Hosts three child activities in a TabHost and replaces the stock tab strip with three clickable
 * layouts whose view ids also serve as tab identifiers. onCreate reads the starting tab from the
 * "curTabId" extra, then builds the animations, the intents and the tabs, and finally binds the
 * bar views and highlights the start tab. Each click resets all three highlights, marks the target
 * and slides the old and new content in a direction picked by comparing view ids. The third tab
 * opens only for a logged-in user who passes EConst.validateUserProgress. mCurTabId holds the
 * shown tab between clicks.
 */
package com.talnerex.android.eschool.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页入口 TAB 活动模块
 *
 */
@SuppressWarnings("deprecation")
public class ActiveHomeActivity extends TabActivity implements
		View.OnClickListener {

	/**
	 * curTabId should be one of the three tab layout ids. initCurTabView only switches on those
	 * ids, and onClick compares it with the clicked layout's id.
	 */
	public static void doStartActivity(Activity context,int curTabId) {
		Intent activeIntent = new Intent(context, ActiveHomeActivity.class);
		// onCreate reads this extra back, falling back to alltab_layout when it is missing.
		activeIntent.putExtra("curTabId", curTabId);
		context.startActivity(activeIntent);
	}

	//Tab 名称
	public static String TAB_TAG_ONE = "tab_one";
	/**
	 * newTabSpec in setupIntent and setCurrentTabByTag in initCurTabView both read these fields,
	 * so a tag always finds its tab.
	 */
	public static String TAB_TAG_TWO = "tab_two";
	public static String TAB_TAG_THREE = "tab_three";

	/**
	 * Null until setupIntent runs, and initCurTabView dereferences it, so tabs must be set up
	 * before any tab is selected.
	 */
	private TabHost mTabHost;

	// 当前选择模块
	private int mCurTabId;

	/**
	 * Built in prepareIntent and handed to the tab specs in setupIntent, so prepareIntent has to
	 * run first.
	 */
	private Intent taboneIntent;// HotActiveListNewActivity
	private Intent tabtwoIntent;// AllActiveListActivity
	private Intent tabthreeIntent;// MineActivieListActivity

	/**
	 * The *_out animation plays on the tab being left and the *_in one on the tab shown; the left
	 * pair is used when the clicked id is greater than mCurTabId, the right pair otherwise.
	 */
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;

	private LinearLayout activetab_layout;// 活动最热
	private LinearLayout alltab_layout;// 全部活动
	private LinearLayout minetab_layout;// 活动助手

	private ImageView activetab_img;
	private ImageView alltab_img;
	private ImageView minetab_img;

	private TextView activetab_tv;
	private TextView alltab_tv;
	private TextView minetab_tv;

	/**
	 * Parent view for the login popup that appears when the third tab is clicked while logged out.
	 */
	private FrameLayout main_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_activity_home);

		//初始化登录信息
		ApiClient.checkAuthStatus(this, null);

		// Must be one of the three bar layout ids; any other value leaves initCurTabView with no
		// matching case.
		mCurTabId = getIntent().getIntExtra("curTabId",
				R.id.alltab_layout);

		// The calls below run in a fixed order: setupIntent needs the intents from prepareIntent,
		// and prepareView ends in initCurTabView, which needs mTabHost from setupIntent.
		main_layout = (FrameLayout) findViewById(R.id.main_layout);

		//初始化动画资源
		prepareAnim();

		//初始化Intent
		prepareIntent();

		//设置Tab
		setupIntent();

		//初始化控件
		prepareView();
	}

	/**
	 * 初始化动画资源
	 */
	private void prepareAnim() {
		// Loaded once and reused for every tab switch.
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library sees each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void prepareView() {
		activetab_layout = (LinearLayout) findViewById(R.id.activetab_layout);
		alltab_layout = (LinearLayout) findViewById(R.id.alltab_layout);
		minetab_layout = (LinearLayout) findViewById(R.id.minetab_layout);

		activetab_img = (ImageView) findViewById(R.id.activetab_img);
		alltab_img = (ImageView) findViewById(R.id.alltab_img);
		minetab_img = (ImageView) findViewById(R.id.minetab_img);

		activetab_tv = (TextView) findViewById(R.id.activetab_tv);
		alltab_tv = (TextView) findViewById(R.id.alltab_tv);
		minetab_tv = (TextView) findViewById(R.id.minetab_tv);

		// All three layouts share this activity as listener, and onClick tells them apart by view
		// id.
		activetab_layout.setOnClickListener(this);
		alltab_layout.setOnClickListener(this);
		minetab_layout.setOnClickListener(this);

		// initTabState is not called here, so the other two tabs keep the look the layout gives
		// them.
		initCurTabView(mCurTabId);
	}

	/**
	 * 初始化Tab View的状态，Intent信息
	 */
	private void initCurTabView(int tabId) {
		// An id outside the three cases leaves both the tab host and the highlights unchanged.
		switch (tabId) {
		case R.id.activetab_layout:
			mTabHost.setCurrentTabByTag(TAB_TAG_ONE);// 设置显示View

			activetab_tv.setTextColor(getResources().getColor(R.color.color_title));
			activetab_img.setImageResource(R.drawable.active_schedule_on);
			break;
		case R.id.alltab_layout:
			mTabHost.setCurrentTabByTag(TAB_TAG_TWO);// 设置显示View

			alltab_tv.setTextColor(getResources().getColor(R.color.color_title));
			alltab_img.setImageResource(R.drawable.active_file_search_on);
			break;
		case R.id.minetab_layout:
			mTabHost.setCurrentTabByTag(TAB_TAG_THREE);// 设置显示View

			minetab_tv.setTextColor(getResources().getColor(R.color.color_title));
			minetab_img.setImageResource(R.drawable.active_user_on);
			break;
		}
	}

	/**
	 * 初始化 Intent
	 */
	private void prepareIntent() {
		taboneIntent = new Intent(this, HotActiveListNewActivity.class);
		tabtwoIntent = new Intent(this, AllActiveListActivity.class);
		tabthreeIntent = new Intent(this, MineActivieListActivity.class);
	}

	private void setupIntent() {
		// Taken from the content view, so setContentView must come before this.
		mTabHost = getTabHost(); // The activity TabHost

		mTabHost.addTab(buildTabSpec(TAB_TAG_ONE, R.string.tab_home,
				R.drawable.ic_launcher, taboneIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_TWO, R.string.tab_mobilestore,
				R.drawable.ic_launcher, tabtwoIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_THREE, R.string.tab_mine,
				R.drawable.ic_launcher, tabthreeIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Every tab gets the same launcher icon, and the intent makes the TabHost start that
		// activity as the tab's content.
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View view) {

		// Clicking the tab already shown does nothing: no reload and no animation.
		if (mCurTabId == view.getId()){
			return;
		}
		// Both gates return before any state changes, so mCurTabId and the highlights stay on the
		// previous tab.
		if (view.getId() == R.id.minetab_layout){
			if(!ApiClient.Is_Logined){
				new UserLoginPopupWindow(this, main_layout);
				return;
			}else if(!EConst.validateUserProgress(this)){
				FillUserHeadActivity.doStartActivity(this, EConst.getCurrentUser());
				return;
			}
		}

		// Clear every tab first so that only the target ends up highlighted.
		initTabState();
		boolean isInRight = false; //是否是向右移动

		// Example: if the clicked id is larger than mCurTabId, the old content plays left_out and
		// the new content left_in.
		int tabId = view.getId();

		//向右移动
		if (mCurTabId < tabId) {
			isInRight = true;
			// getCurrentView still returns the outgoing tab here, and it returns the incoming tab
			// only after initCurTabView switches, so the two animation blocks must stay on either
			// side of that call.
			mTabHost.getCurrentView().startAnimation(left_out);//当前Tab隐藏时动画
		}else{
			isInRight = false;
			mTabHost.getCurrentView().startAnimation(right_out);//当前Tab隐藏时动画
		}

		initCurTabView(tabId);

		//向右移动
		if(isInRight){
			mTabHost.getCurrentView().startAnimation(left_in);//显示Tab时的动画
		}else{
			mTabHost.getCurrentView().startAnimation(right_in);//显示Tab时的动画
		}

		// Stored last so the next click compares against the tab now shown.
		mCurTabId = tabId;
	}

	/**
	 * 初始化Tab文字和图片资源
	 */
	private void initTabState() {
		// Unselected look: gray text and the images without the _on suffix.
		activetab_tv.setTextColor(getResources().getColor(R.color.color_666666));
		alltab_tv.setTextColor(getResources().getColor(R.color.color_666666));
		minetab_tv.setTextColor(getResources().getColor(R.color.color_666666));

		activetab_img.setImageResource(R.drawable.active_schedule);
		alltab_img.setImageResource(R.drawable.active_file_search);
		minetab_img.setImageResource(R.drawable.active_user);
	}

}
