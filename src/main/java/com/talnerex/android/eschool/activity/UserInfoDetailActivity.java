/*
 * Shows a user's profile screen from a UserModel passed in the launch intent: header text, a
 * square avatar banner, hobby rows, and two strips of up to three thumbnails (picture shows and
 * joined activities). onCreate wires views in a fixed order and fills them from the intent copy at
 * once. It then fires three GET requests whose success callbacks fill the strips and replace the
 * userModel field with the server copy. Taps arrive in onClick and are dispatched by view id. Each
 * thumbnail carries its model in its view tag, so a tap does nothing until the matching response
 * has filled that slot.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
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

public class UserInfoDetailActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {

	/**
	 * Header text views, filled by initUserData both from the intent copy and again after the
	 * user_info response.
	 */
	private TextView username_tv, activetime_tv, schoolname_tv, likednum_tv;
	private View parent_layout;
	/**
	 * Set from the "UserModel" intent extra in onCreate and replaced wholesale in getUserData's
	 * success callback. When it is null, every loader returns early and the views keep their
	 * layout defaults.
	 */
	private UserModel userModel;
	private SliderLayout banner_slider;
	/**
	 * Parent of the banner slider, resized to a screen-wide square in initBannerSlider.
	 */
	private RelativeLayout layout_adverise;
	/**
	 * Picture-show thumbnails; each gets its PictureShowModel as its view tag once
	 * initUserShowData fills that slot.
	 */
	private SimpleDraweeView picture_show_img1, picture_show_img2,
			picture_show_img3;
	/**
	 * Joined-activity thumbnails; each gets its ActiveModel as its view tag once
	 * initUserJoinActiveData fills that slot.
	 */
	private SimpleDraweeView active_img1, active_img2, active_img3;
	private RelativeLayout more_picture_layout, layout_studyhall_myactives,
			userlike_layout;
	private LinearLayout userlikes_layout;
	private TextView like_music_tv, like_sport_tv, like_book_tv, like_food_tv,
			like_move_tv, like_travel_tv;
	private View like_music_line, like_sport_line, like_book_line,
			like_food_line, like_move_line, like_travel_line;
	private Button btn_sendchat, btn_sendnote;

	/**
	 * Starts true and is only ever set to false, by initUserHobbyData when any hobby field is
	 * non-empty; that decides whether the hobby block becomes visible.
	 */
	private boolean isHiddenAll = true;

	/**
	 * Puts the model in the intent as a Serializable extra under the key "UserModel", which
	 * onCreate reads back with the same key.
	 */
	public static void doStartActivity(Context context, UserModel userModel) {
		Intent intent = new Intent(context, UserInfoDetailActivity.class);
		intent.putExtra("UserModel", userModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findViewById below, or every lookup returns null.
		setContentView(R.layout.studyhall_activity_userinfodetail);
		userModel = (UserModel) getIntent().getSerializableExtra("UserModel");
		parent_layout = findViewById(R.id.parent_layout);
		initTitleBarView();
		initBannerSlider();
		initUserView();
		userlikes_layout = (LinearLayout) findViewById(R.id.userlikes_layout);
		// Hidden here so the hobby block stays gone unless initUserLikesView finds at least one
		// non-empty hobby and shows it again.
		userlikes_layout.setVisibility(View.GONE);

		initMyPictureShowView();
		initMyActivesView();
		initUserLikesView();
        btn_sendchat = (Button) findViewById(R.id.btn_sendchat);
        btn_sendnote = (Button) findViewById(R.id.btn_sendnote);
        // Both buttons route into onClick, which dispatches on the view id.
        btn_sendchat.setOnClickListener(this);
        btn_sendnote.setOnClickListener(this);
		// Issued last, so the screen first shows the intent's copy and is refreshed when the
		// user_info response arrives.
		getUserData();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("我的信息");
		addLeftAction(R.drawable.titlebar_back);
	}

	private void initUserView() {
		username_tv = (TextView) findViewById(R.id.username_tv);
		activetime_tv = (TextView) findViewById(R.id.activetime_tv);
		schoolname_tv = (TextView) findViewById(R.id.schoolname_tv);
		likednum_tv = (TextView) findViewById(R.id.likednum_tv);
		userlike_layout = (RelativeLayout) findViewById(R.id.userlike_layout);
		userlike_layout.setOnClickListener(this);
		initUserData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session brackets the time
		// this screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Called from initUserView with the intent copy and again from getUserData after the server
	 * copy replaces userModel. The first line is nickname plus age text; the second is distance
	 * plus last-active time, both joined by a full-width comma.
	 */
	private void initUserData() {
		if (userModel != null) {
			username_tv.setText(userModel.nickname + "，"
					+ DateUtil.transToAgeChar(userModel.birthday));
			activetime_tv.setText(EConst.getDistanceChar(userModel.longitude,
					userModel.latitude)
					+ "，"
					+ DateUtil.getAbbrTime(userModel.latest_geo_at) + "活跃");
			// Exact, case-sensitive match against "Man"; any other value, including null, gets the
			// female icon. Putting the constant first avoids a NullPointerException on a null
			// gender.
			if ("Man".equals(userModel.gender)) {
				AppSysUtil.setTextDrawable(R.drawable.usercenter_male, 0, 0, 0,
						activetime_tv);
			} else {
				AppSysUtil.setTextDrawable(R.drawable.usercenter_female, 0, 0,
						0, activetime_tv);
			}
			// School name is shown only when the academy object exists and has a non-empty id;
			// otherwise the fixed placeholder text is used.
			if (userModel.academy != null
					&& !TextUtils.isEmpty(userModel.academy.id)) {
				schoolname_tv.setText(userModel.academy.name);
			} else {
				schoolname_tv.setText("暂无院校信息");
			}
			likednum_tv.setText(userModel.fans_count + "人喜欢你");
		}
	}

	private void initBannerSlider() {
		layout_adverise = (RelativeLayout) findViewById(R.id.layout_adverise);
		// Width and height are both set to the screen width, making the banner square. The cast
		// requires layout_adverise's parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		int screen_width = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_adverise
				.getLayoutParams();
		lp.width = screen_width;
		lp.height = screen_width;
		layout_adverise.setLayoutParams(lp);

		banner_slider = (SliderLayout) findViewById(R.id.banner_slider);
		banner_slider
				.setPresetTransformer(SliderLayout.Transformer.Accordion);
		banner_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		banner_slider.setCustomAnimation(new DescriptionAnimation());
		// Each slide stays for 4000 ms before the slider advances.
		banner_slider.setDuration(4000L);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
		banner_slider.getPagerIndicator().setIndicatorStyleResource(
				R.drawable.banner_page_in, R.drawable.banner_page);
		// false keeps slide descriptions hidden; getUserData passes false too.
		initBannerSliderData(false);
	}

	/**
	 * Turns userModel.avatars into a name-to-URL map. Because it is a HashMap, slides follow the
	 * map's iteration order rather than the avatar order. A null or empty map hides the slider.
	 */
	private void initBannerSliderData(boolean isShowDesc) {
		if (userModel != null) {
			HashMap<String, String> url_maps = PictureModel
					.initBannerSliderData(userModel.avatars);
			if (url_maps != null && url_maps.size() > 0) {
				// Clears existing slides first, so the second call from getUserData rebuilds the
				// banner instead of appending duplicates.
				banner_slider.removeAllSliders();
				banner_slider.setVisibility(View.VISIBLE);
				for (String name : url_maps.keySet()) {
					DefaultSliderView defaultSliderView = new DefaultSliderView(
							this);
					if (isShowDesc) {
						defaultSliderView.description(name);
					}
					defaultSliderView.image(url_maps.get(name));
					defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
					defaultSliderView.setOnSliderClickListener(this);
					// Stores the map key in each slide's bundle under "extra".
					defaultSliderView.getBundle().putString("extra", name);
					banner_slider.addSlider(defaultSliderView);
				}
			} else {
				banner_slider.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	private void initMyPictureShowView() {
		more_picture_layout = (RelativeLayout) findViewById(R.id.more_picture_layout);
		picture_show_img1 = (SimpleDraweeView) findViewById(R.id.picture_show_img1);
		picture_show_img2 = (SimpleDraweeView) findViewById(R.id.picture_show_img2);
		picture_show_img3 = (SimpleDraweeView) findViewById(R.id.picture_show_img3);
		// Thumbnails are clickable before any data arrives; start2ShowDetailActivity ignores taps
		// while a slot's tag is still null.
		picture_show_img1.setOnClickListener(this);
		picture_show_img2.setOnClickListener(this);
		picture_show_img3.setOnClickListener(this);
		more_picture_layout.setOnClickListener(this);
		doGetShowList();
	}

	private void initMyActivesView() {
		layout_studyhall_myactives = (RelativeLayout) findViewById(R.id.layout_studyhall_myactives);
		active_img1 = (SimpleDraweeView) findViewById(R.id.active_img1);
		active_img2 = (SimpleDraweeView) findViewById(R.id.active_img2);
		active_img3 = (SimpleDraweeView) findViewById(R.id.active_img3);
		active_img1.setOnClickListener(this);
		active_img2.setOnClickListener(this);
		active_img3.setOnClickListener(this);
		layout_studyhall_myactives.setOnClickListener(this);

		getUserJoinActivities();
	}

	private void initUserLikesView() {
		userlikes_layout = (LinearLayout) findViewById(R.id.userlikes_layout);
		userlikes_layout.setOnClickListener(this);
		like_music_tv = (TextView) findViewById(R.id.like_music_tv);
		like_music_line = findViewById(R.id.like_music_line);
		like_sport_tv = (TextView) findViewById(R.id.like_sport_tv);
		like_sport_line = findViewById(R.id.like_sport_line);
		like_book_tv = (TextView) findViewById(R.id.like_book_tv);
		like_book_line = findViewById(R.id.like_book_line);
		like_food_tv = (TextView) findViewById(R.id.like_food_tv);
		like_food_line = findViewById(R.id.like_food_line);
		like_move_tv = (TextView) findViewById(R.id.like_move_tv);
		like_move_line = findViewById(R.id.like_move_line);
		like_travel_tv = (TextView) findViewById(R.id.like_travel_tv);
		like_travel_line = findViewById(R.id.like_travel_line);
		initUserHobbyData();
	}

	/**
	 * Each of the six hobby fields is checked on its own; a non-empty one shows its text view and
	 * its divider line. Example: only music and books set shows two rows, clears isHiddenAll and
	 * reveals the block. With all fields empty, the block stays hidden as set in onCreate.
	 */
	private void initUserHobbyData() {
		if (userModel != null) {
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
			if (!isHiddenAll) {
				userlikes_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Lets BaseActivity handle the click first, then dispatches by view id. The three thumbnails
	 * of each strip share one handler because the model to open is read from the tapped view's
	 * tag.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_studyhall_myactives:
			// Opens the activity list with only a context; no user is passed.
			MineActivieListActivity.doStartActivity(context);
			break;
		case R.id.active_img1:
			start2ActiveDetailActivity(v);
			break;
		case R.id.active_img2:
			start2ActiveDetailActivity(v);
			break;
		case R.id.active_img3:
			start2ActiveDetailActivity(v);
			break;
		case R.id.more_picture_layout:
			// Passes the displayed userModel so the picture list is for this user.
			UserShowActivity.doStartActivity(context, userModel);
			break;
		case R.id.picture_show_img1:
			start2ShowDetailActivity(v);
			break;
		case R.id.picture_show_img2:
			start2ShowDetailActivity(v);
			break;
		case R.id.picture_show_img3:
			start2ShowDetailActivity(v);
			break;
		case R.id.btn_sendnote:
			SendZhitiaoActivity.doStartActivity(context, userModel);
			break;
		}
	}

	/**
	 * The tag is null until initUserShowData fills the slot, so a tap before loading or on an
	 * unfilled slot does nothing. The cast assumes only PictureShowModel tags are set on these
	 * views.
	 */
	private void start2ShowDetailActivity(View v) {
		if (v.getTag() != null) {
			PictureShowModel showModel = (PictureShowModel) v.getTag();
			ShowDetailActivity.doStartActivity(context, showModel);
		}

	}

	/**
	 * Same tag rule as start2ShowDetailActivity, with ActiveModel tags set by
	 * initUserJoinActiveData.
	 */
	private void start2ActiveDetailActivity(View v) {
		if (v.getTag() != null) {
			ActiveModel activeModel = (ActiveModel) v.getTag();
			ActiveDetailActivity.doStartActivity(context, activeModel);
		}
	}

	/**
	 * Each thumbnail becomes a square of (screen width − 40dp) / 3. For example, a 1080 px screen
	 * at 3x density gives 40dp = 120 px and (1080 − 120) / 3 = 320 px. Only list indexes 0–2 have
	 * cases, so later items are skipped.
	 */
	private void initUserShowData(List<PictureShowModel> data) {
		if (data != null && data.size() > 0) {
			int screen_width = AppSysUtil.getScreenWidth(context);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picture_show_img1
					.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			picture_show_img1.setLayoutParams(lp);

			lp = (LinearLayout.LayoutParams) picture_show_img2.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			picture_show_img2.setLayoutParams(lp);

			lp = (LinearLayout.LayoutParams) picture_show_img3.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			picture_show_img3.setLayoutParams(lp);
			for (int i = 0; i < data.size(); i++) {
				PictureShowModel showModel = data.get(i);
				// A show with no pictures leaves its slot untouched, so slots follow list indexes,
				// not the count of shows that have pictures. Each filled slot uses the show's
				// first picture URL.
				if (showModel.pictures != null && showModel.pictures.size() > 0) {
					switch (i) {
					case 0:
						picture_show_img1
								.setImageURI(Uri
										.parse(showModel.pictures.get(0).url));
						picture_show_img1.setVisibility(View.VISIBLE);
						picture_show_img1.setTag(showModel);
						break;
					case 1:
						picture_show_img2
								.setImageURI(Uri
										.parse(showModel.pictures.get(0).url));
						picture_show_img2.setVisibility(View.VISIBLE);
						picture_show_img2.setTag(showModel);
						break;
					case 2:
						picture_show_img3
								.setImageURI(Uri
										.parse(showModel.pictures.get(0).url));
						picture_show_img3.setVisibility(View.VISIBLE);
						picture_show_img3.setTag(showModel);
						break;
					}
				}
			}
		}
	}

	/**
	 * Requires a non-empty user id. limit 3 and page 1 request exactly as many shows as there are
	 * thumbnail slots.
	 */
	private void doGetShowList() {
		if (userModel != null && !TextUtils.isEmpty(userModel.getUserId())) {
			ApiParams params = new ApiParams();
			params.with("user_id", userModel.getUserId());
			params.with("limit", "3");
			params.with("page", "1");
			OKVolley.get(
					ApiHttpUrl.pictureshow_get_shows,
					params,
					new HttpGsonRespDelegate<HttpPictureShowModel>(params,
							context, false) {

						@Override
						protected void onSucess(HttpPictureShowModel content) {
							// Runs only when the delegate reports success; a null data list leaves
							// the thumbnails as they are.
							if (content.data != null) {
								initUserShowData(content.data);
							}
						}
					});
		}

	}

	/**
	 * Uses the same (screen − 40dp) / 3 square sizing as initUserShowData. The whole strip is
	 * shown for a non-empty list and hidden for an empty one. Each filled slot loads
	 * activeModel.picture.url.
	 */
	private void initUserJoinActiveData(List<ActiveModel> data) {
		if (data != null && data.size() > 0) {
			layout_studyhall_myactives.setVisibility(View.VISIBLE);
			int screen_width = AppSysUtil.getScreenWidth(context);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) active_img1
					.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			active_img1.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) active_img2.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			active_img2.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) active_img3.getLayoutParams();
			lp.width = (screen_width - ConvertUtil.dp2px(context, 40)) / 3;
			lp.height = lp.width;
			active_img3.setLayoutParams(lp);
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
				}
			}
		} else {
			layout_studyhall_myactives.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests up to three activities from the "Join" column for this user, matching the three
	 * slots in the strip.
	 */
	private void getUserJoinActivities() {
		if (userModel == null) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("column", "Join");
		params.with("assign_user_id", userModel.getUserId());
		params.with("limit", "3");
		params.with("page", "1");
		OKVolley.get(ApiHttpUrl.active_get_user_activity, params,
				new HttpGsonRespDelegate<HttpActiveListModel>(params, context,
						false) {

					@Override
					protected void onSucess(HttpActiveListModel content) {
						if (content.data != null) {
							initUserJoinActiveData(content.data);
						}
					}
				});
	}

	/**
	 * On success the response replaces userModel, and only the header text and banner are rebuilt
	 * from it. Hobby rows and both thumbnail strips keep what they got from the intent copy and
	 * their own requests. A null response keeps the intent copy.
	 */
	private void getUserData() {
		if (userModel == null) {
			return;
		}
		ApiParams params = new ApiParams();
		params.with("id", userModel.getUserId());
		OKVolley.get(ApiHttpUrl.user_info, params,
				new HttpApiRespDelegate<UserModel>(params, context, false) {

					@Override
					protected void onSucess(UserModel content) {
						if (content != null) {
							userModel = content;
							initUserData();
							initBannerSliderData(false);
						}
					}
				});
	}


}
