/*
 * Shows the signed-in user's own profile: a square avatar carousel, name, age, distance, school,
 * follower counts, hobbies, and two rows of up to three thumbnails each for picture posts and
 * joined activities. onCreate takes a snapshot of the current user, then builds each section; the
 * two thumbnail rows are filled later by asynchronous GET requests whose success callbacks call
 * the matching init*Data method. Thumbnails carry their model in the view tag, which onClick reads
 * to open a detail screen. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy. On a reload broadcast it starts an auth check whose handler message re-reads the user
 * and redraws the sections built from the user object, but not the two fetched rows.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.HttpActiveListModel;
import com.talnerex.android.eschool.httpmodel.HttpPictureShowModel;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.animation.DescriptionAnimation;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.DefaultSliderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MineInfoDetailActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {

	/**
	 * Snapshot of EConst.getCurrentUser() taken in onCreate and replaced only by the handler after
	 * an auth-status message; every init*Data method reads it and does nothing when it is null.
	 */
	private UserModel userModel;

	private TextView username_tv;
	private View parent_layout;
	private LinearLayout like_layout, pass_layout;
	private TextView activetime_tv, schoolname_tv, likednum_tv;
	private RelativeLayout userlike_layout;
	private LinearLayout userlikes_layout;
	private RelativeLayout layout_adverise;
	private RelativeLayout layout_studyhall_myactives;
	private TextView ilike_number_tv, likeme_number_tv;
	// 照片墙
	private RelativeLayout more_picture_layout;
	private ImageView picture_show_img1, picture_show_img2, picture_show_img3;

	private RelativeLayout ilike_layout, likeme_layout;

	private SliderLayout banner_slider;

	private UserInfoReloadBroadcast userInfoReloadBroadcast;
	private ImageView active_img1, active_img2, active_img3;

	private TextView like_music_tv, like_book_tv, like_sport_tv, like_food_tv,
			like_move_tv, like_travel_tv;
	private View like_music_line, like_book_line, like_sport_line,
			like_food_line, like_move_line, like_travel_line;

	/**
	 * Starts true and is cleared by any non-empty hobby in initUserLikesData; it decides whether
	 * the hobbies container is made visible.
	 */
	private boolean isHiddenAll = true;

	// 页面传参
	public static void doStartActivity(Context context) {
		// Takes no extras, because the screen loads the current user itself rather than receiving
		// one.
		Intent i = new Intent(context, MineInfoDetailActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyhall_activity_mineinfodetail);

		userModel = EConst.getCurrentUser();

		parent_layout = findViewById(R.id.parent_layout);
		initTitleBarView();
		initBannerSlider();
		initUserView();
		initLikeAndAttentionView();
		// 初始化照片墙
		initMyPictureShowView();
		// 初始化我参加的活动
		initMyActivesView();
		// 初始化用户喜爱
		initUserLikesView();

		// Registered last, so a reload broadcast can only reach the handler after every view field
		// has been looked up.
		register();
	}

	// 初始化标题栏
	@Override
	public void initTitleBarView() {
		super.initTitleBarView();

		setTitleName("我的信息");
		addLeftAction(R.drawable.titlebar_back);
		addRightText1("编辑");
	}

	/**
	 * 初始化用户信息界面
	 */
	private void initUserView() {
		// 初始化用户信息
		username_tv = (TextView) findViewById(R.id.username_tv);
		activetime_tv = (TextView) findViewById(R.id.activetime_tv);
		schoolname_tv = (TextView) findViewById(R.id.schoolname_tv);
		likednum_tv = (TextView) findViewById(R.id.likednum_tv);
		userlike_layout = (RelativeLayout) findViewById(R.id.userlike_layout);
		userlike_layout.setOnClickListener(this);

		// 隐藏赞和评论
		like_layout = (LinearLayout) findViewById(R.id.like_layout);
		pass_layout = (LinearLayout) findViewById(R.id.pass_layout);
		// Hidden unconditionally; nothing else in this class makes these two layouts visible
		// again.
		like_layout.setVisibility(View.GONE);
		pass_layout.setVisibility(View.GONE);

		initUserData();
	}

	private void initUserData() {
		if (null != userModel) {
			username_tv.setText(userModel.nickname + "，"
					+ DateUtil.transToAgeChar(userModel.birthday));

			activetime_tv.setText(EConst.getDistanceChar(
					userModel.longitude, userModel.latitude) + "，"
					+ "现在活跃");

			// Any gender value other than exactly "Man", including null, gets the female icon.
			if ("Man".equals(userModel.gender)) {
				AppSysUtil.setTextDrawable(R.drawable.usercenter_male, 0, 0, 0,
						activetime_tv);
			} else {
				AppSysUtil.setTextDrawable(R.drawable.usercenter_female, 0, 0,
						0, activetime_tv);
			}

			// A school name is shown only when the academy object exists and has a non-empty id;
			// otherwise the fixed placeholder text is used.
			if (null != userModel.academy
					&& !TextUtils.isEmpty(userModel.academy.id))
				schoolname_tv.setText(userModel.academy.name);
			else
				schoolname_tv.setText("暂无院校信息");
			likednum_tv.setText(userModel.fans_count + "人喜欢你");
		}
	}

	/**
	 * 初始化轮播图
	 */
	private void initBannerSlider() {
		layout_adverise = (RelativeLayout) findViewById(R.id.layout_adverise);
		// Sets both width and height to the screen width, so the carousel area is square, for
		// example 1080 x 1080 px on a 1080 px wide screen.
		int screenWidth = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_adverise
				.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		layout_adverise.setLayoutParams(layoutParams);

		banner_slider = (SliderLayout) findViewById(R.id.banner_slider);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		banner_slider
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		banner_slider.setCustomAnimation(new DescriptionAnimation());
		banner_slider.setDuration(4000L);
		banner_slider
				.setPresetTransformer(SliderLayout.Transformer.Default);

		// Passing false means slides get no caption; the handler's refresh also passes false.
		initBannerSliderData(false);
	}

	/**
	 * 初始化轮播图数据
	 */
	private void initBannerSliderData(boolean isShowDesc){
		// Builds a map from slide name to image URL out of the avatar list; a null user passes
		// null and relies on that helper's handling.
		HashMap<String, String> url_maps = PictureModel.initBannerSliderData(null != userModel ? userModel.avatars : null);

		// A null or empty map hides the whole slider instead of showing an empty carousel.
		if (null != url_maps && url_maps.size() > 0) {
			// Clears existing slides first so a refresh after a reload broadcast does not append
			// duplicates.
			banner_slider.removeAllSliders();
			for (String name : url_maps.keySet()) {
				DefaultSliderView defaultSliderView = new DefaultSliderView(
						this);
				if(isShowDesc)
					defaultSliderView.description(name);
				defaultSliderView.image(url_maps.get(name));
				defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

				// Each slide stores its map key under "extra" in its bundle; onSliderClick is
				// empty, so tapping a slide currently has no effect.
				defaultSliderView.setOnSliderClickListener(this);
				// add your extra information
				defaultSliderView.getBundle().putString("extra", name);

				banner_slider.addSlider(defaultSliderView);
			}
		} else
			banner_slider.setVisibility(View.GONE);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/**
	 * 初始化喜欢和被喜欢界面
	 */
	private void initLikeAndAttentionView() {
		ilike_layout = (RelativeLayout) findViewById(R.id.ilike_layout);
		ilike_number_tv = (TextView) findViewById(R.id.ilike_number_tv);
		ilike_layout.setOnClickListener(this);
		likeme_layout = (RelativeLayout) findViewById(R.id.likeme_layout);
		likeme_number_tv = (TextView) findViewById(R.id.likeme_number_tv);
		likeme_layout.setOnClickListener(this);

		initLikeAndAttentionData();
	}

	/**
	 * Only the user object is consulted; no request is made for these counts.
	 */
	private void initLikeAndAttentionData() {
		if (null != userModel) {
			ilike_number_tv.setText(userModel.follows_count);
			likeme_number_tv.setText(userModel.fans_count);
		}
	}

	/**
	 * 初始化我的照片墙界面
	 */
	private void initMyPictureShowView() {
		more_picture_layout = (RelativeLayout) findViewById(R.id.more_picture_layout);
		picture_show_img1 = (ImageView) findViewById(R.id.picture_show_img1);
		picture_show_img2 = (ImageView) findViewById(R.id.picture_show_img2);
		picture_show_img3 = (ImageView) findViewById(R.id.picture_show_img3);

		picture_show_img1.setOnClickListener(this);
		picture_show_img2.setOnClickListener(this);
		picture_show_img3.setOnClickListener(this);
		more_picture_layout.setOnClickListener(this);

		// Starts the picture-wall request; the thumbnails stay unfilled until initUserShowData
		// runs from its callback.
		doGetShowList();
	}

	/**
	 * 初始化我参加的活动
	 */
	private void initMyActivesView() {
		layout_studyhall_myactives = (RelativeLayout) findViewById(R.id.layout_studyhall_myactives);
		active_img1 = (ImageView) findViewById(R.id.active_img1);
		active_img2 = (ImageView) findViewById(R.id.active_img2);
		active_img3 = (ImageView) findViewById(R.id.active_img3);

		active_img1.setOnClickListener(this);
		active_img2.setOnClickListener(this);
		active_img3.setOnClickListener(this);
		layout_studyhall_myactives.setOnClickListener(this);

		// Starts the joined-activities request; initUserJoinActiveData fills the row from its
		// callback.
		getUserJoinActivities();
	}

	/**
	 * 初始化用户的喜爱
	 */
	@SuppressLint("CutPasteId")
	private void initUserLikesView() {
		userlikes_layout = (LinearLayout) findViewById(R.id.userlikes_layout);
		like_music_tv = (TextView) findViewById(R.id.like_music_tv);
		like_music_line = findViewById(R.id.like_music_line);
		AppSysUtil.clearDrawable(like_music_tv);
		like_sport_tv = (TextView) findViewById(R.id.like_sport_tv);
		like_sport_line = findViewById(R.id.like_sport_line);
		AppSysUtil.clearDrawable(like_sport_tv);
		like_book_tv = (TextView) findViewById(R.id.like_book_tv);
		like_book_line = findViewById(R.id.like_book_line);
		AppSysUtil.clearDrawable(like_book_tv);
		like_food_tv = (TextView) findViewById(R.id.like_food_tv);
		like_food_line = findViewById(R.id.like_food_line);
		AppSysUtil.clearDrawable(like_food_tv);
		like_move_tv = (TextView) findViewById(R.id.like_move_tv);
		like_move_line = findViewById(R.id.like_move_line);
		AppSysUtil.clearDrawable(like_move_tv);
		like_travel_tv = (TextView) findViewById(R.id.like_travel_tv);
		like_travel_line = findViewById(R.id.like_travel_line);
		AppSysUtil.clearDrawable(like_travel_tv);

		initUserLikesData();
	}

	/**
	 * Each hobby line and its divider are made visible only when that field is non-empty. No
	 * branch hides a line again, so a later refresh can only add lines.
	 */
	private void initUserLikesData() {
		if (null != userModel) {
			if (!TextUtils.isEmpty(userModel.music)) {
				isHiddenAll = false;
				like_music_tv.setText(userModel.music);
				like_music_tv.setVisibility(View.VISIBLE);
				like_music_line.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(userModel.sport)) {
				isHiddenAll = false;
				like_sport_tv.setText(userModel.sport);
				like_sport_tv.setVisibility(View.VISIBLE);
				like_sport_line.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(userModel.books)) {
				isHiddenAll = false;
				like_book_tv.setText(userModel.books);
				like_book_tv.setVisibility(View.VISIBLE);
				like_book_line.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(userModel.food)) {
				isHiddenAll = false;
				like_food_tv.setText(userModel.food);
				like_food_tv.setVisibility(View.VISIBLE);
				like_food_line.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(userModel.movie)) {
				isHiddenAll = false;
				like_move_tv.setText(userModel.movie);
				like_move_tv.setVisibility(View.VISIBLE);
				like_move_line.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(userModel.footmark)) {
				isHiddenAll = false;
				like_travel_tv.setText(userModel.footmark);
				like_travel_tv.setVisibility(View.VISIBLE);
				like_travel_line.setVisibility(View.VISIBLE);
			}

			// The container appears once at least one hobby was present in this or an earlier
			// call, since the flag is never set back to true.
			if (!isHiddenAll) {
				userlikes_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then covers only views this screen
		// registered.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_text_right1:
			// 编辑
			EditMineInfoActivity.doStartActivity(context, userModel);
			break;
		case R.id.layout_studyhall_myactives:
			// 全部活动
			ActiveHomeActivity.doStartActivity(this, R.id.minetab_layout);
			break;
		case R.id.ilike_layout:
			// 我关注的
			FollowsListActivity.doStartActivity(context);
			break;
		case R.id.likeme_layout:
			// 关注我的
			FansListActivity.doStartActivity(context);
			break;
		case R.id.active_img1:
			// The three activity thumbnails share one path; the tag set in initUserJoinActiveData
			// selects the activity.
			start2ActiveDetailActivity(v);

			break;
		case R.id.active_img2:
			start2ActiveDetailActivity(v);

			break;
		case R.id.active_img3:
			start2ActiveDetailActivity(v);

			break;
		case R.id.more_picture_layout:
			// 全部照片墙
			UserShowActivity.doStartActivity(context, userModel);
			break;
		case R.id.picture_show_img1:
			// The three picture thumbnails share one path; the tag set in initUserShowData selects
			// the post.
			start2ShowDetailActivity(v);

			break;
		case R.id.picture_show_img2:
			start2ShowDetailActivity(v);

			break;
		case R.id.picture_show_img3:
			start2ShowDetailActivity(v);

			break;
		case R.id.userlike_layout:
			// 分享
			String shareTxt = "##我在乐学圈，" + userModel.fans_count + "人喜欢我##";
			// Trims text longer than 130 characters: a 140-character text becomes its first 130
			// characters plus the ellipsis.
			if (!TextUtils.isEmpty(shareTxt) && shareTxt.length() > 130) {
				shareTxt = shareTxt.substring(0, 130) + "……";
			}

			PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
			shareParamModel.shareTitle = "乐学圈";
			shareParamModel.shareTxt = shareTxt;
			shareParamModel.shareUrl = "http://dy.campus.example/html/introduce/fensi.html";
			// The popup is anchored to the root layout found in onCreate.
			new PopupWindow4Share(context, parent_layout, shareParamModel, false);
			break;
		}
	}

	/**
	 * 跳转到个人主页动态详情
	 */
	private void start2ShowDetailActivity(View v) {
		// A thumbnail without a tag, for example one tapped before the request returned, opens
		// nothing.
		if (null != v.getTag()) {
			PictureShowModel showModel = (PictureShowModel) v
					.getTag();
			// 跳转到单个动态详情页
			ShowDetailActivity.doStartActivity(context, showModel);
		}

	}

	/**
	 * 跳转至活动详情页
	 */
	private void start2ActiveDetailActivity(View v) {
		if (null != v.getTag()) {
			ActiveModel activeModel = (ActiveModel) v.getTag();
			// 跳转到单个活动详情页
			ActiveDetailActivity.doStartActivity(context, activeModel);
		}
	}

	/**
	 * 初始化个人主页照片墙
	 */
	private void initUserShowData(List<PictureShowModel> data) {
		// A null or empty list hides the whole picture-wall section.
		if (null != data && data.size() > 0) {
			more_picture_layout.setVisibility(View.VISIBLE);
			// 设置照片大小
			int screenWidth = AppSysUtil.getScreenWidth(context);
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) picture_show_img1
					.getLayoutParams();
			// Each thumbnail is a square one third of the screen width after 40 dp of margins; if
			// 40 dp converts to 120 px on a 1080 px screen, each side is (1080 - 120) / 3 = 320
			// px.
			layoutParams1.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams1.height = layoutParams1.width;
			picture_show_img1.setLayoutParams(layoutParams1);

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) picture_show_img2
					.getLayoutParams();
			layoutParams2.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams2.height = layoutParams2.width;
			picture_show_img2.setLayoutParams(layoutParams2);

			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) picture_show_img3
					.getLayoutParams();
			layoutParams3.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams3.height = layoutParams3.width;
			picture_show_img3.setLayoutParams(layoutParams3);

			// Only indexes 0 to 2 fill a slot, in list order. A post with no pictures leaves its
			// slot unchanged, so the next post does not move forward to fill it. Only the first
			// picture of each post is shown.
			for (int i = 0; i < data.size(); i++) {
				PictureShowModel showModel = data.get(i);
				if (null != showModel.pictures
						&& showModel.pictures.size() > 0) {
					switch (i) {
					case 0:
						picture_show_img1.setImageURI(Uri
								.parse(showModel.pictures.get(0).url));
						picture_show_img1.setVisibility(View.VISIBLE);
						picture_show_img1.setTag(showModel);

						break;
					case 1:
						picture_show_img2.setImageURI(Uri
								.parse(showModel.pictures.get(0).url));
						picture_show_img2.setVisibility(View.VISIBLE);
						picture_show_img2.setTag(showModel);

						break;
					case 2:
						picture_show_img3.setImageURI(Uri
								.parse(showModel.pictures.get(0).url));
						picture_show_img3.setVisibility(View.VISIBLE);
						picture_show_img3.setTag(showModel);

						break;
					default:
						break;
					}
				}
			}
		} else {
			// Also reached through the callback when the server returns an empty list, hiding the
			// section.
			more_picture_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取个人主页照片墙
	 */
	private void doGetShowList() {
		// The request is made only with a non-empty user id, asking for the first page of at most
		// 3 posts to match the three slots.
		if (null != userModel && !TextUtils.isEmpty(userModel.getUserId())) {
			ApiParams params = new ApiParams();
			params.with("limit", "3");
			params.with("page", "1");
			params.with("user_id", userModel.getUserId());

			OKVolley.get(ApiHttpUrl.pictureshow_get_shows, params,
					new HttpGsonRespDelegate<HttpPictureShowModel>(params,
							context, false) {

						@Override
						protected void onSucess(HttpPictureShowModel content) {
							// A response without data leaves the section as laid out; an empty
							// list reaches initUserShowData and hides it.
							if (null != content && null != content.data) {
								initUserShowData(content.data);
							}
						}
					});
		}
	}

	/**
	 * 初始化用户参加的活动
	 */
	private void initUserJoinActiveData(List<ActiveModel> data) {
		if (null != data && data.size() > 0) {
			layout_studyhall_myactives.setVisibility(View.VISIBLE);
			int screenWidth = AppSysUtil.getScreenWidth(context);
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) active_img1
					.getLayoutParams();
			layoutParams1.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams1.height = layoutParams1.width;
			active_img1.setLayoutParams(layoutParams1);
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) active_img2
					.getLayoutParams();
			layoutParams2.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams2.height = layoutParams2.width;
			active_img2.setLayoutParams(layoutParams2);
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) active_img3
					.getLayoutParams();
			layoutParams3.width = (screenWidth - ConvertUtil.dp2px(context, 40)) / 3;
			layoutParams3.height = layoutParams3.width;
			active_img3.setLayoutParams(layoutParams3);

			// The order of the returned list decides the slots, and entries after the third are
			// ignored; each entry's picture is read directly.
			for (int i = 0; i < data.size(); i++) {
				ActiveModel activeModel = data.get(i);
				switch (i) {
				case 0:
					active_img1.setImageURI(Uri
							.parse(activeModel.picture.url));
					active_img1.setVisibility(View.VISIBLE);
					active_img1.setTag(activeModel);

					break;
				case 1:
					active_img2.setImageURI(Uri
							.parse(activeModel.picture.url));
					active_img2.setVisibility(View.VISIBLE);
					active_img2.setTag(activeModel);

					break;
				case 2:
					active_img3.setImageURI(Uri
							.parse(activeModel.picture.url));
					active_img3.setVisibility(View.VISIBLE);
					active_img3.setTag(activeModel);

					break;
				default:
					break;
				}
			}
		} else {
			// An empty list returned by the server also hides the section.
			layout_studyhall_myactives.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户参加的活动
	 */
	private void getUserJoinActivities() {
		// Unlike the picture wall, this request sends no user id and is made even when no user is
		// loaded.
		ApiParams params = new ApiParams();
		params.put("column", "Join");
		params.put("limit", "3");
		params.put("page", "1");

		OKVolley.get(ApiHttpUrl.active_get_join_list, params,
				new HttpGsonRespDelegate<HttpActiveListModel>(params, context, false) {
					@Override
					protected void onSucess(HttpActiveListModel content) {
						// Responses with no content or no data leave the activities row untouched.
						if (null != content && null != content.data)
							initUserJoinActiveData(content.data);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate; the receiver is removed only here.
		unregister();
	}

	/**
	 * 检测用户授权信息状态
	 */
	private Handler handler = new Handler() {
		// Created as a field initialiser during activity construction, so it is bound to the main
		// thread's looper and its updates run on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the auth-status message is handled; any other code is ignored.
			switch (msg.what) {
			case ApiClient.AUTH_STATUS_MSG:
				// Reloads the snapshot before redrawing, so every init*Data call below uses the
				// fresh user; the picture wall and activities are not re-requested.
				userModel = EConst.getCurrentUser();
				initUserData();
				initBannerSliderData(false);
				initUserLikesData();
				initLikeAndAttentionData();
				break;
			default:
				break;
			}
		}
	};

	public class UserInfoReloadBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the reload action starts an auth check, and its result comes back to this
			// screen through the handler.
			if ("ACTION_USER_RELOAD_DATA".equals(intent.getAction())) {
				ApiClient.checkAuthStatus(MineInfoDetailActivity.this.context,
						handler);
			}
		}
	}

	private void register() {
		// A new receiver instance is stored in the field so unregister() removes the same object.
		userInfoReloadBroadcast = new UserInfoReloadBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_USER_RELOAD_DATA");
		MineInfoDetailActivity.this.registerReceiver(userInfoReloadBroadcast,
				filter);
	}

	private void unregister() {
		// Assumes register() ran earlier in onCreate; otherwise the field would be null here.
		MineInfoDetailActivity.this.unregisterReceiver(userInfoReloadBroadcast);
	}

}
