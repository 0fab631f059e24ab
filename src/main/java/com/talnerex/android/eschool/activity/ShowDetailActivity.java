/*
 * Shows one picture post in detail: a header with the poster, a square image slider, the
 * description, like avatars and action buttons, placed above a pull-to-refresh list of comments.
 * onCreate reads the post passed in the intent, builds the header, then requests fresh post
 * details and the comments. Each detail response replaces the shared showModel and redraws the
 * header through initHeadData. The follow, like, comment and report actions pass the same gate: a
 * login popup when logged out, a profile-fill screen when the profile check fails, otherwise the
 * request. A receiver registered in onCreate and removed in onDestroy reloads the comments when
 * the reload action is broadcast.
 */
package com.talnerex.android.eschool.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.ShowCommentAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ConvertUtil;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.httpmodel.HttpPictureCommentModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.PictureShowCommentModel;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.CommentPopupWindow;
import com.talnerex.android.eschool.popupwindow.MenuPopupWindow;
import com.talnerex.android.eschool.popupwindow.PromptEditDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.listview.ListPager;
import com.talnerex.android.eschool.widget.listview.XListView;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.animation.DescriptionAnimation;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.DefaultSliderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the list's refresh and load-more callbacks, comment row taps and slide taps; view clicks
 * arrive through the inherited onClick override.
 */
public class ShowDetailActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, BaseSliderView.OnSliderClickListener {

	private ListPager listPager;
	private XListView comment_xlistview;
	/**
	 * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
	 * same reference and only needs notifyDataSetChanged.
	 */
	private List<PictureShowCommentModel> commentList;
	private ShowCommentAdapter commentAdapter;
	private RelativeLayout main_layout;

	/**
	 * Inflated once and added as the list header, so the post details scroll together with the
	 * comments.
	 */
	private View headView;
	private SimpleDraweeView issuerhead_img;
	private TextView issuername_tv;
	private TextView createtime_tv;
	private TextView attention_tv;
	private TextView showdesc_tv;
	private TextView report_tv;
	private TextView like_tv;
	private TextView comment_tv;
	private TextView share_tv;
	private SliderLayout banner_slider;
	private LinearLayout likeinfo_layout;
	private LinearLayout likeuser_layout;
	private RelativeLayout layout_adverise;
	private TextView likenum_tv;

	private PictureShowCommentBroadCast pictureShowCommentBroadCast;

	/**
	 * Starts as the intent extra and is replaced by each non-null detail response; while it is
	 * null, no request is sent.
	 */
	private PictureShowModel showModel;

	/**
	 * The model is stored as an extra under the same key that onCreate reads back with
	 * getSerializableExtra.
	 */
	public static void doStartActivity(Context context, PictureShowModel showModel) {
		Intent intent = new Intent(context, ShowDetailActivity.class);
		intent.putExtra("PictureShowModel", showModel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureshow_activity_detail);
		ApiClient.checkAuthStatus(context, null);
		// showModel must be read before initHeadView, because that method already starts a detail
		// request keyed by showModel.id.
		showModel = (PictureShowModel) getIntent().getSerializableExtra("PictureShowModel");
		initTitleBarView();

		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		// The list must be found before initHeadView, which adds the header view to it.
		comment_xlistview = (XListView) findViewById(R.id.comment_xlistview);

		initHeadView();

		commentList = new ArrayList<PictureShowCommentModel>();
		commentAdapter = new ShowCommentAdapter(this, commentList);
		comment_xlistview.setAdapter(commentAdapter);
		comment_xlistview.setXListViewListener(this);
		comment_xlistview.setOnItemClickListener(this);
		listPager = new ListPager();

		// Registered before the first requests and paired with unregister in onDestroy.
		register();

		getPictureShowDetail();
		getPictureShowComments();
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("图秀详情");
		addLeftAction(R.drawable.titlebar_back);
		addRightAction1(R.drawable.titlebar_more);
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
		headView = getLayoutInflater().inflate(R.layout.pictureshow_adapter_detail_head, null);
		issuerhead_img = (SimpleDraweeView) headView.findViewById(R.id.issuerhead_img);
		issuername_tv = (TextView) headView.findViewById(R.id.issuername_tv);
		createtime_tv = (TextView) headView.findViewById(R.id.createtime_tv);
		attention_tv = (TextView) headView.findViewById(R.id.attention_tv);
		issuerhead_img.setOnClickListener(this);
		showdesc_tv = (TextView) headView.findViewById(R.id.showdesc_tv);
		like_tv = (TextView) headView.findViewById(R.id.like_tv);
		comment_tv = (TextView) headView.findViewById(R.id.comment_tv);
		report_tv = (TextView) headView.findViewById(R.id.report_tv);
		share_tv = (TextView) headView.findViewById(R.id.share_tv);
		likeinfo_layout = (LinearLayout) headView.findViewById(R.id.likeinfo_layout);
		likeuser_layout = (LinearLayout) headView.findViewById(R.id.likeuser_layout);
		likenum_tv = (TextView) headView.findViewById(R.id.likenum_tv);
		attention_tv.setOnClickListener(this);
		like_tv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		report_tv.setOnClickListener(this);
		share_tv.setOnClickListener(this);
		initBannerSlider();
		comment_xlistview.addHeaderView(headView);
		getPictureShowDetail();
	}

	/**
	 * Redraws the whole header from showModel and is called from the detail success callback. The
	 * label from getLabelChar is put before the content, and only the label gets the title color:
	 * with a 4-character label, characters 0 to 3 are colored.
	 */
	private void initHeadData() {
		if (showModel != null) {
			// Without pictures the slider is never filled, so its container stays hidden as
			// initBannerSlider left it.
			if (showModel.pictures != null && showModel.pictures.size() > 0) {
				HashMap<String, String> url_maps = PictureModel.initBannerSliderData(showModel.pictures);
				initBannerSliderData(url_maps, false);
			}

			String labelChar = showModel.getLabelChar();
			showdesc_tv.setText(labelChar + showModel.content);
			// The span is applied to a builder holding the combined plain text, so index 0 is the
			// start of the label.
			SpannableStringBuilder builder = new SpannableStringBuilder(showdesc_tv.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_title));
			builder.setSpan(redSpan, 0, labelChar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			showdesc_tv.setText(builder);
			createtime_tv.setText(DateUtil.getAbbrTime(showModel.created_at));

			likenum_tv.setText(showModel.like_count);

			UserModel userModel = showModel.user;
			if (userModel != null) {
				issuername_tv.setText(userModel.nickname);
				if (userModel.grade > 0) {
					AppSysUtil.setTextDrawable(0, 0, UserModel.getRankIcon(userModel), 0, issuername_tv);
				} else {
					AppSysUtil.clearDrawable(issuername_tv);
				}
				// The follow button is hidden only on the logged-in user's own post; with nobody
				// logged in it stays visible.
				if (EConst.getCurrentUser() != null&&userModel.getUserId().equals(EConst.getCurrentUser().user_id)) {
					attention_tv.setVisibility(View.GONE);
				} else {
					attention_tv.setVisibility(View.VISIBLE);
				}
			} else {
				// Fallback name shown when the post has no user.
				issuername_tv.setText("小淘");
			}

			// The follow flag sets the label, text color and left icon together;
			// followRelationship repeats the same two styles after a toggle.
			if (showModel.attention) {
				attention_tv.setText("已关注");
				attention_tv.setTextColor(getResources().getColor(R.color.color_9a9a9a));
				AppSysUtil.setTextDrawable(R.drawable.showdetail_unattention, 0, 0, 0, attention_tv);
			} else {
				attention_tv.setText("关注");
				attention_tv.setTextColor(getResources().getColor(R.color.color_title));
				AppSysUtil.setTextDrawable(R.drawable.showdetail_attention, 0, 0, 0, attention_tv);
			}

			// Only the first avatar's URL is used; a missing list or an empty URL shows the
			// loading drawable.
			if (userModel != null && userModel.avatars != null && userModel.avatars.size() > 0 && !TextUtils.isEmpty(userModel.avatars.get(0).url)) {
				issuerhead_img.setImageURI(Uri.parse(userModel.avatars.get(0).url));
			} else {
				issuerhead_img.setImageResource(R.drawable.ic_loading);
			}

			List<UserModel> likeUsers = showModel.likes;
			if (likeUsers != null && likeUsers.size() > 0) {
				likeinfo_layout.setVisibility(View.VISIBLE);
				// Old avatars are removed first so that a redraw after a refresh does not
				// duplicate them.
				likeuser_layout.removeAllViews();
				for (UserModel likeUser : likeUsers) {
					SimpleDraweeView likeUserHead = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.pictureshow_adapter_detail_head_likeuser, null);
					// Each like avatar is a fixed 30dp square, converted to pixels for the current
					// screen.
					likeUserHead.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtil.dp2px(context, 30), ConvertUtil.dp2px(context, 30)));
					if (likeUser != null && likeUser.avatars != null && likeUser.avatars.size() > 0 && !TextUtils.isEmpty(likeUser.avatars.get(0).url)) {
						likeUserHead.setImageURI(Uri.parse(likeUser.avatars.get(0).url));
					} else {
						likeUserHead.setImageResource(R.drawable.ic_loading);
					}
					likeuser_layout.addView(likeUserHead);
				}
			} else {
				likeinfo_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * GETs the post by id. A non-null response replaces showModel and redraws the header; a null
	 * response leaves the current model on screen.
	 */
	private void getPictureShowDetail() {
		if (showModel != null) {
			ApiParams params = new ApiParams();
			params.with("pictures_show_id", showModel.id);
			OKVolley.get(ApiHttpUrl.pictureshow_get_showdetail, params, new HttpApiRespDelegate<PictureShowModel>(params, context,
					false) {
				@Override
				protected void onSucess(PictureShowModel content) {
					if (content != null) {
						showModel = content;
						initHeadData();
					}
				}
			});

		}
	}

	/**
	 * GETs the comments for the post and replaces the whole list with the output of
	 * reconstructionCommentData. onFinish stops both the refresh and the load-more indicators,
	 * whichever one started the request.
	 */
	private void getPictureShowComments() {
		if (showModel != null) {
			ApiParams params = new ApiParams();
			params.with("pictures_show_id", showModel.id);
			OKVolley.get(ApiHttpUrl.pictureshow_get_showcomment, params, new HttpGsonRespDelegate<HttpPictureCommentModel>(params,
					context, false) {
				@Override
				protected void onSucess(HttpPictureCommentModel content) {
					if (content != null) {
						commentList.clear();
						commentList.addAll(content.reconstructionCommentData());
						commentAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					comment_xlistview.stopRefresh();
					comment_xlistview.stopLoadMore();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both send the same two requests; the comment list is replaced, not
		// appended.
		listPager.reset();
		getPictureShowDetail();
		getPictureShowComments();
	}

	@Override
	public void onLoadMore() {
		listPager.setLoadMore();
		getPictureShowDetail();
		getPictureShowComments();
	}

	@Override
	public void onClick(View v) {
		// The inherited handler runs first; the cases below cover the right title action and the
		// header views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_action_right1:
			new MenuPopupWindow(context, titlebar, false);
			break;
		case R.id.issuerhead_img:
			if (showModel != null) {
				UserModel currentUser = EConst.getCurrentUser();
				// Tapping your own avatar opens your profile screen instead of the public user
				// screen, and returns before it.
				if (currentUser != null && showModel.user != null && currentUser.getUserId().equals(showModel.user.getUserId())) {
					MineInfoDetailActivity.doStartActivity(context);
					return;
				}
				UserInfoDetailActivity.doStartActivity(context, showModel.user);
			}
			break;
		case R.id.share_tv:
			// A label longer than 130 characters is cut: 200 characters become the first 130 plus
			// an ellipsis. An empty label leaves the share text without the dash suffix.
			String shareTxt = showModel.getLabelChar();
			if (!TextUtils.isEmpty(shareTxt) && shareTxt.length() > 130) {
				shareTxt = shareTxt.substring(0, 130) + "……";
			}
			PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
			shareParamModel.shareTitle = "校淘网";
			shareParamModel.shareTxt = "图秀青春##" + (TextUtils.isEmpty(shareTxt) ? "" : ("-" + shareTxt));
			shareParamModel.shareUrl = "http://app.example/html/introduce/tuxiu.html";
			new PopupWindow4Share(context, main_layout, shareParamModel, false);
			break;
		case R.id.attention_tv:
			// Gate shared by the follow, like, comment and report actions: logged out opens the
			// login popup, a failed validateUserProgress opens the profile-fill screen, and only
			// then is the action run.
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					followRelationship();
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}
			break;
		case R.id.like_tv:
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					likePictureShow();
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}
			break;
		case R.id.comment_tv:
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					// Passes an empty comment id here, whereas tapping a comment row passes that
					// comment's id.
					new CommentPopupWindow(context, showModel.id, "", main_layout);
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}
			break;
		case R.id.report_tv:
			if (ApiClient.Is_Logined) {
				if (EConst.validateUserProgress(context)) {
					doReportReasonDialog("请填写举报理由");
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

	/**
	 * An empty reason shows the prompt text again as a toast and sends nothing; a non-empty one is
	 * posted as the report.
	 */
	private void doReportReasonDialog(final String promptTxt) {
		PromptEditDialog dialog = new PromptEditDialog(this, promptTxt, new PromptEditDialog.OnCustomDialogListener() {
			@Override
			public void back(String remark) {
				if (TextUtils.isEmpty(remark)) {
					ToastUtil.showToast(promptTxt);
				} else {
					reportPictureShow(remark);
				}
			}
		});
		dialog.show();
	}

	/**
	 * POSTs the post id and the reason text; the success toast appears only for a non-null
	 * response.
	 */
	private void reportPictureShow(String reportDesc) {
		if (showModel != null) {
			ApiParams params = new ApiParams();
			params.with("pictures_show_id", showModel.id);
			params.with("content", reportDesc);
			OKVolley.post(ApiHttpUrl.pictureshow_report_show, params, new HttpApiRespDelegate<BaseModel>(params, context, false) {
				@Override
				protected void onSucess(BaseModel content) {
					if (content != null) {
						ToastUtil.showToast("举报成功");
					}
				}
			});
		}
	}

	/**
	 * Chooses the delete endpoint when the post's user is already followed and the add endpoint
	 * otherwise. The result is applied locally by flipping showModel.attention and restyling the
	 * button, without another detail request.
	 */
	private void followRelationship() {
		if (showModel != null && showModel.user != null) {
			String url = ApiHttpUrl.relationship_follow_add;
			if (showModel.attention) {
				url = ApiHttpUrl.relationship_follow_delete;
			}
			ApiParams params = new ApiParams();
			params.with("target_user_id", showModel.user.id);
			OKVolley.post(url, params, new HttpApiRespDelegate<BaseModel>(params, context, false) {
				@Override
				protected void onSucess(BaseModel content) {
					if (content != null) {
						showModel.attention = !showModel.attention;
						if (showModel.attention) {
							attention_tv.setText("已关注");
							attention_tv.setTextColor(getResources().getColor(R.color.color_9a9a9a));
							AppSysUtil.setTextDrawable(R.drawable.showdetail_unattention, 0, 0, 0, attention_tv);
						} else {
							attention_tv.setText("关注");
							attention_tv.setTextColor(getResources().getColor(R.color.color_title));
							AppSysUtil.setTextDrawable(R.drawable.showdetail_attention, 0, 0, 0, attention_tv);
						}
					}
				}

				@Override
				protected void onJsonError(Exception e) {
					super.onJsonError(e);
					// A response that fails JSON parsing is handled like a completed toggle: the
					// flag flips and the button is restyled just as on success.
					showModel.attention = !showModel.attention;
					if (showModel.attention) {
						attention_tv.setText("已关注");
						attention_tv.setTextColor(getResources().getColor(R.color.color_9a9a9a));
						AppSysUtil.setTextDrawable(R.drawable.showdetail_unattention, 0, 0, 0, attention_tv);
					} else {
						attention_tv.setText("关注");
						attention_tv.setTextColor(getResources().getColor(R.color.color_title));
						AppSysUtil.setTextDrawable(R.drawable.showdetail_attention, 0, 0, 0, attention_tv);
					}
				}
			});
		}
	}

	/**
	 * On a non-null response the current user is added to the like row locally instead of
	 * reloading the details.
	 */
	private void likePictureShow() {
		if (showModel != null) {
			ApiParams params = new ApiParams();
			params.with("pictures_show_id", showModel.id);
			OKVolley.post(ApiHttpUrl.pictureshow_like_show, params, new HttpApiRespDelegate<BaseModel>(params, context, false) {
				@Override
				protected void onSucess(BaseModel content) {
					if (content != null) {
						doAddLikedView();
					}
				}
			});
		}
	}

	@SuppressLint("InflateParams")
	private void doAddLikedView() {
		UserModel likedUser = EConst.getCurrentUser();
		if (showModel.likes == null) {
			showModel.likes = new ArrayList<UserModel>();
		}
		showModel.likes.add(0, likedUser);
		SimpleDraweeView likeUserHead = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.pictureshow_adapter_detail_head_likeuser, null);

		likeUserHead.setLayoutParams(new LinearLayout.LayoutParams(ConvertUtil.dp2px(context, 30), ConvertUtil.dp2px(context, 30)));
		// Same avatar fallback as in initHeadData; this also covers a null current user.
		if (likedUser != null && likedUser.avatars != null && likedUser.avatars.size() > 0 && !TextUtils.isEmpty(likedUser.avatars.get(0).url)) {
			likeUserHead.setImageURI(Uri.parse(likedUser.avatars.get(0).url));
		} else {
			likeUserHead.setImageResource(R.drawable.ic_loading);
		}
		likeuser_layout.addView(likeUserHead, 0);
		likeinfo_layout.setVisibility(View.VISIBLE);
		likenum_tv.setText(String.valueOf(likeuser_layout.getChildCount()));
	}

	private void initBannerSlider() {
		// The slider area is made square at the full screen width: on a screen 1080 pixels wide it
		// becomes 1080 by 1080. The cast requires the container's parent to be a LinearLayout.
		layout_adverise = (RelativeLayout) headView.findViewById(R.id.layout_adverise);
		int screenWidth = AppSysUtil.getScreenWidth(context);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_adverise.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		layout_adverise.setLayoutParams(layoutParams);
		banner_slider = (SliderLayout) headView.findViewById(R.id.banner_slider);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		banner_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		banner_slider.setCustomAnimation(new DescriptionAnimation());
		banner_slider.setDuration(4000);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
		banner_slider.getPagerIndicator().setIndicatorStyleResource(R.drawable.banner_page_in, R.drawable.banner_page);
		// Stays hidden until initBannerSliderData is called with pictures.
		layout_adverise.setVisibility(View.GONE);
	}

	/**
	 * Shows the container, but with an empty or null map it hides only the slider inside it. Each
	 * key becomes one slide with its value as the image URL and is also stored in the slide's
	 * bundle under "extra". Slides follow the HashMap's iteration order.
	 */
	private void initBannerSliderData(HashMap<String, String> url_maps, boolean isShowDesc) {
		layout_adverise.setVisibility(View.VISIBLE);
		if (url_maps == null || url_maps.size() <= 0) {
			banner_slider.setVisibility(View.GONE);
			return;
		}
		// Old slides are removed first, so each detail response rebuilds the slider without
		// duplicates.
		banner_slider.removeAllSliders();
		for (String name : url_maps.keySet()) {
			DefaultSliderView defaultSliderView = new DefaultSliderView(context);
			if (isShowDesc) {
				defaultSliderView.description(name);
			}
			defaultSliderView.image(url_maps.get(name));
			defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
			defaultSliderView.setOnSliderClickListener(this);
			defaultSliderView.getBundle().putString("extra", name);
			banner_slider.addSlider(defaultSliderView);
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		ShowBrowserActivity.doStartActivity(context, showModel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}

	private void register() {
		pictureShowCommentBroadCast = new PictureShowCommentBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_PICTURESHOW_RELOAD_COMMENT");
		registerReceiver(pictureShowCommentBroadCast, filter);
	}

	private void unregister() {
		// Must pair with the registration in onCreate.
		unregisterReceiver(pictureShowCommentBroadCast);
	}

	/**
	 * An inner, non-static class, so it can call the activity's getPictureShowComments directly.
	 */
	public class PictureShowCommentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the reload action is acted on, matching the single action in the filter.
			if ("ACTION_PICTURESHOW_RELOAD_COMMENT".equals(intent.getAction())) {
				getPictureShowComments();
			}
		}
	}

	/**
	 * Uses the same login and profile gate as onClick, then opens the comment popup aimed at the
	 * tapped comment.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (ApiClient.Is_Logined) {
			if (EConst.validateUserProgress(context)) {
				// The position also counts the header row, so the item is looked up through the
				// view's own adapter instead of indexing commentList.
				PictureShowCommentModel commentModel = (PictureShowCommentModel) adapterView.getAdapter().getItem(position);
				// A null item or a comment without a user opens nothing.
				if (commentModel != null && commentModel.user != null) {
					new CommentPopupWindow(context, showModel.id, commentModel.id, main_layout);
				}

			} else {
				FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
			}
		} else {
			new UserLoginPopupWindow(context, main_layout);
		}
	}
}
