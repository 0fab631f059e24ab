/*
 * Shows the details of one campus activity and lets the user mark interest in it or join it. The
 * ActiveModel passed in the intent is drawn at once. The full record is then fetched by id and
 * drawn again when it arrives. Tapping interest or join needs a login and a completed profile;
 * otherwise the login popup or FillUserHeadActivity opens. When both are in place, the type is
 * posted, and success or a JSON error starts a quiet re-fetch so the counts and marks are updated.
 * Other taps share the activity, open the picture browser, or show a toast.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.BaseActivity;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.DateUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpengine.HttpGsonRespDelegate;
import com.talnerex.android.eschool.model.ActiveModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActiveDetailActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

	private View parent_layout;
	//活动logo
	private SimpleDraweeView active_logo_img;
	private TextView activetitle_tv, activetime_tv, activeaddress_tv, activeissue_tv, activetype_tv, active_intro_tv;
	//感兴趣
	private LinearLayout interest_layout;
	private TextView interest_tv;
	private ImageView interest_img;
	//参与
	private LinearLayout join_layout;
	private TextView join_tv;
	private ImageView join_img;
	
	//活动数据源
	private ActiveModel activeModel;
	
	public static void doStartActivity(Context context, ActiveModel activeModel){
		Intent intent = new Intent(context, ActiveDetailActivity.class);
		intent.putExtra("ActiveModel", activeModel);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.active_activity_detail);
		// The auth status is checked with a null callback, so nothing here waits for the result.
		ApiClient.checkAuthStatus(context, null);
		
		activeModel = (ActiveModel)getIntent().getSerializableExtra("ActiveModel");	
		initTitleBarView();
		initView();
		getActiveDetail(true);
	}

	@Override
	public void initTitleBarView() {
		super.initTitleBarView();
		setTitleName("活动详情");
		addLeftAction(R.drawable.titlebar_back);
		addRightAction1(R.drawable.titlebar_share);
	}

	
	private void initView() {
				
		parent_layout = findViewById(R.id.parent_layout);
		active_logo_img = (SimpleDraweeView)findViewById(R.id.active_logo_img);
		// Sizes the logo with a 720 by 480 ratio, which is 3:2.
		AppSysUtil.setLayoutParams4LinearLayout(this, active_logo_img, 720, 480);
		activetitle_tv = (TextView)findViewById(R.id.activetitle_tv);
		activetime_tv = (TextView)findViewById(R.id.activetime_tv);
		activeaddress_tv = (TextView)findViewById(R.id.activeaddress_tv);
		activeissue_tv = (TextView)findViewById(R.id.activeissue_tv);
		activetype_tv = (TextView)findViewById(R.id.activetype_tv);
		active_intro_tv = (TextView)findViewById(R.id.active_intro_tv);
		interest_layout = (LinearLayout)findViewById(R.id.interest_layout);
		interest_tv = (TextView)findViewById(R.id.interest_tv);
		interest_img = (ImageView)findViewById(R.id.interest_img);
		interest_layout.setOnClickListener(this);
		
		join_layout = (LinearLayout)findViewById(R.id.join_layout);
		join_tv = (TextView)findViewById(R.id.join_tv);
		join_img = (ImageView)findViewById(R.id.join_img);
		join_layout.setOnClickListener(this);
		activeaddress_tv.setOnClickListener(this);
		active_logo_img.setOnClickListener(this);
		
		initViewData();
	}

	/**
	 * Runs on the first display and again after each detail fetch. It does nothing while
	 * activeModel is null, and it sets the image only when a picture is present.
	 */
	private void initViewData() {
		
		if(activeModel != null){
			
			if(activeModel.picture != null)
				active_logo_img.setImageURI(Uri.parse(activeModel.picture.url));				
			activetitle_tv.setText(activeModel.title);
			// Start and end are both reformatted with the same month, day, hour and minute style,
			// joined by "至".
			activetime_tv.setText("时间："+ DateUtil.StringToString(activeModel.start_time, DateUtil.DateStyle.MM_DD_HH_MM_CN) +" 至 "+ DateUtil.StringToString(activeModel.end_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));
			activeaddress_tv.setText("地址：" + activeModel.location);
			activeissue_tv.setText("发起人：" + activeModel.user);
			activetype_tv.setText("类型：" + activeModel.type);
			active_intro_tv.setText(activeModel.description);
			interest_tv.setText(activeModel.interested_count+"人感兴趣");
			join_tv.setText("已有"+ activeModel.join_count +"人参加");
			// The mark icons show only when the model flags that the current user is interested or
			// has joined.
			if(activeModel.interested){
				interest_img.setVisibility(View.VISIBLE);
			}else{
				interest_img.setVisibility(View.GONE);
			}
			if(activeModel.join){
				join_img.setVisibility(View.VISIBLE);
			}else{
				join_img.setVisibility(View.GONE);
			}
		}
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
	
	/**
	 * Left empty. The method exists only to satisfy the slider click interface.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) 
		{
		case R.id.titlebar_action_right1:
			String shareTxt = activeModel.title;
			// Long titles are cut down. A 200-character title becomes its first 130 characters
			// followed by "……".
			if(!TextUtils.isEmpty(activeModel.title) && activeModel.title.length() > 130){
				shareTxt = activeModel.title.substring(0, 130) + "……";
			}
	
			PopupWindow4Share.ShareParamModel shareParamModel = new PopupWindow4Share.ShareParamModel();
			shareParamModel.shareTitle = "校淘网";
			// A title "A" gives "校园活动##-A". An empty title gives "校园活动##" with no dash.
			shareParamModel.shareTxt = "校园活动##"+ (TextUtils.isEmpty(shareTxt) ? "" : "-" + shareTxt);
			shareParamModel.shareUrl = "http://api.campus-share.example/html/introduce/huodong.html";
			new PopupWindow4Share(context, parent_layout, shareParamModel, false);
			break;
		case R.id.active_logo_img:
			
			// Builds a browser list that holds just this activity's one picture, with its
			// description as the caption.
			PictureModel.PictureParam pictureParam = new PictureModel.PictureParam();
			pictureParam.pictureList = new ArrayList<PictureModel>();
			pictureParam.pictureList.add(activeModel.picture);
			if(activeModel != null){
				pictureParam.pictureDesc = activeModel.description;
			}
			PictureBrowserActivity.doStartActivity(this, pictureParam);
			break;
		case R.id.activeaddress_tv:
			
			ToastUtil.showToast("跳转到地图显示页面");
			
			break;
		case R.id.interest_layout:
			
			// The order of gates is login first, then a complete profile, and only then the save
			// call.
			if (ApiClient.Is_Logined) 
			{
				if (EConst.validateUserProgress(context)) 
				{
					//活动兴趣接口
					doSave4UserActive("Interested");
				} 
				else 
				{
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			}
			else {
				new UserLoginPopupWindow(context, parent_layout);
			}
			
			break;
		case R.id.join_layout:
			
			if (ApiClient.Is_Logined) 
			{
				if (EConst.validateUserProgress(context)) 
				{
					//活动参与接口
					doSave4UserActive("Join");
				} 
				else 
				{
					FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
				}
			}
			else {
				new UserLoginPopupWindow(context, parent_layout);
			}
			
			break;
		}
	}
	
	//获取活动详情
	private void getActiveDetail(final boolean showLoadView) 
	{        
		// With no model there is no id to send, so no request is made.
		if(activeModel != null){
			ApiParams params = new ApiParams();
			params.with("activity_id", activeModel.id);
			
			// showLoadView is true for the first load and false for refreshes after a save, so
			// those refreshes run quietly.
			OKVolley.get(ApiHttpUrl.active_get_activity_detail, params, new HttpApiRespDelegate<ActiveModel>(params, context, showLoadView) {
				
				@Override
				protected void onSucess(ActiveModel content) {
					if(content != null)
					{
						// The server copy replaces the model as a whole, and every view is filled
						// in again from it.
						activeModel = content;	
						initViewData();
					}
				}
				
				@Override
				protected void onFailure(int errorCode, String errorDescription) {
					super.onFailure(errorCode, errorDescription);
					SweetAlertDialogUtil.showError(mActivity, "校园活动", errorDescription);
				}
				@Override
				protected void onJsonError(Exception e) {
					super.onJsonError(e);
					SweetAlertDialogUtil.showError(mActivity, "校园活动", e.getMessage());
				}
			});
		}
	}
	
	//保存用户活动状态
	public void doSave4UserActive(final String type) {
		if(activeModel != null )
		{
			ApiParams params = new ApiParams();
			//activity_id   说明: 活动的id
			params.with("activity_id", activeModel.id);
			//type   说明: 兴趣类型:Interested;参加:Join
			params.with("type", type);
			
			// The save is a POST that shows the loading view. Its response is used only as a
			// trigger to refresh.
			OKVolley.post(ApiHttpUrl.active_save_user_activity, params, new HttpGsonRespDelegate<ActiveModel>(params, context, true) {

				@Override
				protected void onSucess(ActiveModel content) {
					
					// A null response leaves the screen as it is and does not re-fetch.
					if(content != null){
						
						getActiveDetail(false);
					}
				}
				
				@Override
				protected void onJsonError(Exception e) {
					super.onJsonError(e);
					// A response that cannot be parsed still triggers a re-fetch, so the screen
					// reflects whatever the server now holds.
					getActiveDetail(false);
				}
			});
		}
	}
}
