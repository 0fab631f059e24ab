/*
 * Shows one product's details: a square image banner, name and prices, sales count and a store
 * card, plus click handling for calling the store, sharing and picking an option. onCreateView
 * inflates the layout and initView looks up every view; after that the host pushes a GoodModel
 * into initPhoneDetailData, which fills the views and the banner. The model is kept in goodModel
 * so the share click can build its link later. Option picks are routed back to the host when it is
 * a PhoneDetailActivity, depending on login state.
 */
package com.talnerex.android.eschool.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.FillUserHeadActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.PopupWindow4Share;
import com.talnerex.android.eschool.base.BaseFragment;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiClient;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.PictureModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.popupwindow.UserLoginPopupWindow;
import com.talnerex.android.eschool.widget.sliderbanner.SliderLayout;
import com.talnerex.android.eschool.widget.sliderbanner.animation.DescriptionAnimation;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.BaseSliderView;
import com.talnerex.android.eschool.widget.sliderbanner.sliderTypes.DefaultSliderView;

import java.util.HashMap;

public class PhoneDetailFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener,View.OnClickListener {
	private View rootView;
	private Activity context;
	
	private LinearLayout product_detail_layout;
	//banner广告图
	private RelativeLayout layout_adverise;
	private SliderLayout banner_slider;
	
	private TextView productname_tv;//商品名
	private TextView productprice_tv;//商品原价
	private TextView salesprice_tv;//商品现价
	private TextView salesnum_tv;//销量
	private TextView share_tv;//分享
	private TextView select_option_tv;//选择型号
	
	private LinearLayout mobilestore_layout;//店信息布局
	private ImageView storelogo_img;//门店图标
	private TextView storename_tv;//门店名称
	private TextView storeaddress_tv;//门店地址
	private LinearLayout storephone_layout;//门店电话
	
	/**
	 * Null until initPhoneDetailData gets a non-null model; the share click does nothing while it
	 * is null.
	 */
	private GoodModel goodModel;

	public static PhoneDetailFragment newInstance() {
		return new PhoneDetailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_phonedetail, null);
		initView();
		return rootView;
	}

	public void initView() {
		product_detail_layout =(LinearLayout)rootView.findViewById(R.id.product_detail_layout);
		//初始化bannerSlider
		initBannerSlider();
		
		productname_tv=(TextView)rootView.findViewById(R.id.productname_tv);
		productprice_tv=(TextView)rootView.findViewById(R.id.productprice_tv);
		salesprice_tv=(TextView)rootView.findViewById(R.id.salesprice_tv);
		salesnum_tv=(TextView)rootView.findViewById(R.id.salesnum_tv);
		
		share_tv=(TextView)rootView.findViewById(R.id.share_tv);
		share_tv.setOnClickListener(this);
		// Strikes through the market price so it reads as the old price beside salesprice_tv.
		productprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		
		select_option_tv=(TextView)rootView.findViewById(R.id.select_option_tv);
		select_option_tv.setOnClickListener(this);
		
		mobilestore_layout=(LinearLayout)rootView.findViewById(R.id.mobilestore_layout);
		storelogo_img = (ImageView)rootView.findViewById(R.id.storelogo_img);
		storename_tv=(TextView)rootView.findViewById(R.id.storename_tv);
		storeaddress_tv=(TextView)rootView.findViewById(R.id.storeaddress_tv);
		
		storephone_layout=(LinearLayout)rootView.findViewById(R.id.storephone_layout);
		storephone_layout.setOnClickListener(this);
	}
	
	/**
	 * Uses the views found in initView, so it must be called after onCreateView; a null model is
	 * ignored and leaves earlier data on screen.
	 */
	public void initPhoneDetailData(GoodModel goodModel){
		if(goodModel==null)return;
		this.goodModel=goodModel;
		productname_tv.setText(goodModel.name);
		// Prices are shown as a yen sign followed by the raw field value, with no number
		// formatting.
		productprice_tv.setText("￥"+goodModel.market_price);
		salesprice_tv.setText("￥"+goodModel.price);
		salesnum_tv.setText("已有"+goodModel.sale_number+"人购买");
		// Without pictures initBannerSliderData is skipped, so the banner keeps its state, which
		// on a first load is the hidden state set by initBannerSlider.
		if(goodModel.pictures!=null&&goodModel.pictures.size()>0){
			HashMap<String, String> url_maps = PictureModel.initBannerSliderData(goodModel.pictures);
			initBannerSliderData(url_maps, false);
		}
		
		// Whether the store card shows is decided by chain.id, while its text, phone and logo come
		// from goodModel.store.
		if(goodModel.chain!=null&&!TextUtils.isEmpty(goodModel.chain.id)){//商品所在分店信息不能为空
			mobilestore_layout.setVisibility(View.VISIBLE);
			storename_tv.setText(goodModel.store.name);
			
			if(!TextUtils.isEmpty(goodModel.store.address)){
				storeaddress_tv.setText(goodModel.store.address);
			}else{
				storeaddress_tv.setText("暂无地址");
			}
			// The phone number rides on the layout's tag; onClick reads it back from there.
			storephone_layout.setTag(goodModel.store.contact_tel);
			
			if(!TextUtils.isEmpty(goodModel.store.logo_url)){
				storelogo_img.setImageURI(Uri.parse(goodModel.store.logo_url));
			}else{
				storelogo_img.setImageResource(R.drawable.ic_loading);
			}
		}else{
			mobilestore_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * bannerSlider滑动相关配置
	 */
	private void initBannerSlider() {
		layout_adverise=(RelativeLayout)rootView.findViewById(R.id.layout_adverise);
		// Makes the banner container square at full screen width, e.g. a width of 1080 gives 1080
		// by 1080. The cast requires the container's parent to be a LinearLayout.
		int screenWidth = AppSysUtil.getScreenWidth(getActivity());
		LinearLayout.LayoutParams imgLl = (LinearLayout.LayoutParams) layout_adverise
				.getLayoutParams();
		imgLl.width = screenWidth;
		imgLl.height = screenWidth;
		layout_adverise.setLayoutParams(imgLl);
		
		banner_slider=(SliderLayout)rootView.findViewById(R.id.banner_slider);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		banner_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		banner_slider.setCustomAnimation(new DescriptionAnimation());
		banner_slider.setDuration(4000);
		banner_slider.setPresetTransformer(SliderLayout.Transformer.Default);
		banner_slider.getPagerIndicator().setIndicatorStyleResource(R.drawable.banner_page_in, R.drawable.banner_page);
		// Hidden until initBannerSliderData shows it.
		layout_adverise.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化bannerSlider数据
	 * @param url_maps
	 */
	private void initBannerSliderData(HashMap<String, String> url_maps,boolean isShowDesc){
		// The container is shown before the check; a null or empty map hides only banner_slider,
		// so the container's square space stays visible.
		layout_adverise.setVisibility(View.VISIBLE);
		if(url_maps!=null&&url_maps.size()>0){
			// Old slides are removed first so a repeated call replaces the banner instead of
			// appending to it.
			banner_slider.removeAllSliders();
			// HashMap iteration order is unspecified, so slide order need not follow the order of
			// goodModel.pictures.
			for (String name : url_maps.keySet()) {
				DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity()); 
				if(isShowDesc)
					defaultSliderView.description(name);;
				
				defaultSliderView.image(url_maps.get(name));
				defaultSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
				defaultSliderView.setOnSliderClickListener(this);
				// The map key is stored as extra so onSliderClick can show which slide was tapped.
				defaultSliderView.getBundle().putString("extra", name);
				banner_slider.addSlider(defaultSliderView);
			}
		}else{
			banner_slider.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Concatenating with an empty string turns a missing extra into the text null instead of
		// throwing.
		ToastUtil.showToast(slider.getBundle().get("extra") + "");
	}
	
	/**
	 * 拨打电话
	 */
	private void doCallDialog(final String storePhone) {
		// The dialog shows the number and dials it when confirmed; the remark passed to back is
		// not used.
		PromptTextDialog dialog = new PromptTextDialog(getActivity(), storePhone,
				new PromptTextDialog.OnCustomDialogListener(){
			@Override
			public void back(String remark) {
				AppSysUtil.doCallPhone(getActivity(), storePhone);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.storephone_layout:
				// A null tag means no store card was filled or its phone was null, so no dialog
				// opens.
				if(v.getTag()!=null){
					String storePhone = (String)v.getTag();
					doCallDialog(storePhone);
				}
				break;
			case R.id.share_tv://分享
				if(goodModel!=null){
					UserModel userModel = EConst.getCurrentUser();
					PopupWindow4Share.ShareParamModel spm = new PopupWindow4Share.ShareParamModel();
					// The link ends with stock_id set to the good's id; for a logged-in user
					// identify_code is appended as code, e.g. id 42 and code ab give
					// stock_id=42&code=ab.
					spm.shareUrl = "http://shop.example/stock?stock_id="+goodModel.id;
					if(ApiClient.Is_Logined&&userModel!=null){
						spm.shareUrl = spm.shareUrl + "&code=" + userModel.identify_code;
					}
					spm.shareTxt = goodModel.name;
					spm.shareTitle = "示例商城";
					new PopupWindow4Share(context, rootView,spm,false);
				}
				break;
			case R.id.select_option_tv:
				// Only a PhoneDetailActivity host handles option picks; in any other host the
				// click does nothing.
				if(context instanceof PhoneDetailActivity){
					// validateUserProgress runs only when logged in. Logged in and valid goes to
					// the host; logged in but not valid opens FillUserHeadActivity with the
					// current user; logged out opens the login popup.
					if(ApiClient.Is_Logined&&EConst.validateUserProgress(context)){
						((PhoneDetailActivity)context).doGoodOperateClick(false);
					}else{
						if(ApiClient.Is_Logined){
							FillUserHeadActivity.doStartActivity(context, EConst.getCurrentUser());
						}else{
							new UserLoginPopupWindow(context, rootView);
						}
					}
				}
				break;
		}
	}
}
