/*
 * Full-screen browser for a picture set: a swipeable pager shows the pictures, with a description,
 * a like count and a comment count underneath. Liking and commenting need a logged-in user with a
 * completed profile; otherwise the login popup or the profile-completion screen opens instead. A
 * "PICTUREBROWSER_HIDDEN_ACTION" broadcast toggles the bottom bar. Its receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.talnerex.android.eschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.adapter.PictureBrowserAdapter;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.PictureShowModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.CommentPopupWindow;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.imagepager.ExtendedViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * 图片集浏览Activity
 *  1、图片左右滑动
 *  2、点赞、评论
 *
 */
public class ShowBrowserActivity extends BaseActivity { 
 
	private View main_layout;
	private PictureShowModel showModel;
	
	private PictureBrowserAdapter pictureBrowserAdapter;
	private ExtendedViewPager picture_viewpager;

	private TextView picture_desc_tv;
	private RelativeLayout picture_bottom_layout;
	private TextView picture_like_tv;
	private TextView picture_comment_tv;	
	
	//用户交互，隐藏显示标识
	private boolean isHidden=false;
	
	/**
	 * A null model, a null picture list or an empty list shows a toast and starts nothing, so
	 * onCreate can rely on a non-empty picture list.
	 */
	public static void doStartActivity(Context context, PictureShowModel showModel) {
		if (showModel == null || showModel.pictures == null || showModel.pictures.size() <= 0) {
			ToastUtil.showToast("请传入图片集");
		} else {
			Intent intent = new Intent(context, ShowBrowserActivity.class);
			intent.putExtra("PictureShowModel", showModel);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureshow_activity_browser);
		initTitleBarView();
		
		main_layout = findViewById(R.id.main_layout);
		showModel=(PictureShowModel) getIntent().getSerializableExtra("PictureShowModel");
		
		// showModel is used without a null check, so the screen depends on being started through
		// doStartActivity.
		pictureBrowserAdapter=new PictureBrowserAdapter(this, showModel.pictures);
		picture_viewpager = (ExtendedViewPager) findViewById(R.id.picture_viewpager);
		picture_desc_tv = (TextView) findViewById(R.id.picture_desc_tv);
		picture_bottom_layout = (RelativeLayout) findViewById(R.id.picture_bottom_layout);
		picture_like_tv = (TextView) findViewById(R.id.picture_like_tv);
		picture_comment_tv = (TextView) findViewById(R.id.picture_comment_tv);
		
		picture_viewpager.setAdapter(pictureBrowserAdapter);
		picture_like_tv.setOnClickListener(this);
		picture_comment_tv.setOnClickListener(this);
		
		initShowData();
		
		register();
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
	
	private void initShowData(){
		String labelChar = showModel.getLabelChar();

		// The label text is placed directly before the content, with no separator.
		picture_desc_tv.setText(labelChar + showModel.content);
		// The counts are shown as given. likePictureShow later reads the like text back and parses
		// it as an integer.
		picture_like_tv.setText(showModel.like_count);
		picture_comment_tv.setText(showModel.comment_count);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.picture_like_tv:// 点赞
			// The checks run in order: login first, then profile completeness, and only then the
			// like request.
			if (ApiClient.Is_Logined) {
				// 判断是否完善
				if (EConst.validateUserProgress(context)) {
					likePictureShow();
				} else {
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			} else {
				new UserLoginPopupWindow(context, main_layout);
			}
			break;
		case R.id.picture_comment_tv:// 评论
			if (ApiClient.Is_Logined) {
				// 判断是否完善
				if (EConst.validateUserProgress(context)) {
					// The comment popup gets the picture set's id and is anchored on main_layout.
					new CommentPopupWindow(context, showModel.id, "",	main_layout);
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
	 * 照片点赞
	 */
	private void likePictureShow(){
		if(showModel != null){
			ApiParams params = new ApiParams();
			// The picture set is identified to the server only by its id.
			params.with("pictures_show_id", showModel.id);
			OKVolley.post(ApiHttpUrl.pictureshow_like_show, params,
					new HttpApiRespDelegate<BaseModel>(params,
							context) {
						@Override
						protected void onSucess(BaseModel content) {
							if (content != null) {
								// The count shown on screen is raised locally instead of being
								// fetched again. For example, "12" parses to 12 and becomes "13".
								// Text that is not an integer makes parseInt throw.
								String likeNum=Integer.parseInt(picture_like_tv.getText().toString())+1+"";
								picture_like_tv.setText(likeNum);
							}
						}
					});
		}
	}

	/**
	 * 初始化顶部
	 */
	public void initTitleBarView() {
		super.initTitleBarView();

		setTitleName("图片预览");
		addLeftAction(R.drawable.titlebar_back);
		// Adds a "more" action on the right, but onClick handles no case for it here.
		addRightAction1(R.drawable.titlebar_more);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}
	
	private PictureBrowserBroadCast pictureBrowserBroadCast;
	private void register(){
		pictureBrowserBroadCast=new PictureBrowserBroadCast();
		IntentFilter filter=new IntentFilter();
		// Only this action is matched; its sender is not in this code.
		filter.addAction("PICTUREBROWSER_HIDDEN_ACTION");
		registerReceiver(pictureBrowserBroadCast, filter);
	}
	private void unregister(){
		unregisterReceiver(pictureBrowserBroadCast);
	}
	public class PictureBrowserBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("PICTUREBROWSER_HIDDEN_ACTION".equals(intent.getAction())){
				// Each broadcast flips the flag. Starting from false, the first broadcast hides
				// the bottom bar and the second shows it again.
				isHidden=!isHidden;
				if(isHidden){
					picture_bottom_layout.setVisibility(View.GONE);
				}else{
					picture_bottom_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
