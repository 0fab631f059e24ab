/*
 * Shows a bottom popup for changing a cart item's SKU and quantity. The constructor inflates the
 * layout, seeds the quantity from the cart item and starts fetching the goods' SKU data. When that
 * data arrives it is stored in goodModel, each attribute group is drawn as a row of tappable
 * labels, and price and stock are shown for the current sku_id. Tapping a label changes that
 * group's selection, works out sku_id again from all the groups and refreshes price and stock.
 * Confirm checks its inputs, posts the change, then asks the cart to reload through broadcasts.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.CartGoodModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.GoodSkuAttrModel;
import com.talnerex.android.eschool.model.GoodSkuModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;
import com.talnerex.android.eschool.widget.materialishprogress.ProgressWheel;

import java.util.List;

public class SkuEditPopupWindow extends PopupWindow implements View.OnClickListener{
	private Activity context;
	private View mMenuView;	
	public ImageView close_img;
	private TextView confirm_tv;
	private LinearLayout sku_layout;
	private ImageView sub_img;
	private EditText number_edit;
	private ImageView add_img;
	private SimpleDraweeView product_img;
	private TextView saleprice_tv;
	private TextView stocks_tv;
	/**
	 * Starts as the cart item's SKU and is replaced on every attribute tap; confirm refuses to
	 * post while it is empty.
	 */
	private String sku_id;
	private ProgressWheel skuload_progressbar;
	private GoodModel goodModel;
	private GoodSkuModel goodSkuModel;
	/**
	 * Each group's object id holds that group's selected attribute id, and the labels and the
	 * sku_id lookup both read it.
	 */
	private List<GoodSkuAttrModel.GroupContiner> groupContiner;
	private CartGoodModel cartGoodModel;

	public SkuEditPopupWindow(Activity context, CartGoodModel cartGoodModel) {
		super(context);
		this.context = context;
		this.cartGoodModel=cartGoodModel;
		this.sku_id=cartGoodModel.sku_id;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_sku_edit, null);
		close_img=(ImageView)mMenuView.findViewById(R.id.close_img);
		confirm_tv=(TextView)mMenuView.findViewById(R.id.confirm_tv);
		skuload_progressbar=(ProgressWheel)mMenuView.findViewById(R.id.skuload_progressbar);
		product_img=(SimpleDraweeView)mMenuView.findViewById(R.id.product_img);
		saleprice_tv=(TextView)mMenuView.findViewById(R.id.saleprice_tv);
		stocks_tv=(TextView)mMenuView.findViewById(R.id.stocks_tv);
		sku_layout=(LinearLayout)mMenuView.findViewById(R.id.sku_layout);
		sub_img=(ImageView)mMenuView.findViewById(R.id.sub_img);
		number_edit=(EditText)mMenuView.findViewById(R.id.number_edit);
		add_img=(ImageView)mMenuView.findViewById(R.id.add_img);
		sub_img.setOnClickListener(this);
		add_img.setOnClickListener(this);
		close_img.setOnClickListener(this);
		confirm_tv.setOnClickListener(this);
		number_edit.setText(cartGoodModel.quantity+"");
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x65000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The popup fills the width and has a translucent background, so a release above
				// the top of pop_layout lands on the dimmed area and closes the popup; returning
				// true consumes every touch on mMenuView.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		// initGoodViewData does nothing while goodModel is null; initSkuAttrView calls it again
		// once the fetch has stored goodModel.
		doGetStockSku();
		initGoodViewData();

	}
	
	/**
	 * Shows goods-level image, price and stock, and uses the loading drawable when the URL is
	 * empty; initPriceAndStock may then overwrite price and stock with values for the matched SKU.
	 */
	private void initGoodViewData(){
		if(goodModel!=null){
			if(!TextUtils.isEmpty(goodModel.default_image_url)){
				product_img.setImageURI(Uri.parse(goodModel.default_image_url));
			}else{
				product_img.setImageResource(R.drawable.ic_loading);
			}
			saleprice_tv.setText("￥"+goodModel.price);
			stocks_tv.setText("库存"+goodModel.stocks+"件");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			dismiss();
			break;
		case R.id.confirm_tv:
			// The quantity is sent as raw text, so any non-empty value passes this check.
			String quantity=number_edit.getText().toString();
			if(TextUtils.isEmpty(quantity)){
				ToastUtil.showToast("请填写数量");
			}else if(TextUtils.isEmpty(sku_id)){
				ToastUtil.showToast("请选择颜色分类");
			}else{
				doModifyCart(quantity);
			}
			break;
		case R.id.sub_img:
			String numberEditVal = number_edit.getText().toString();
			if(!TextUtils.isEmpty(numberEditVal)){
				int numberBuy=Integer.parseInt(numberEditVal);
				// Decrement stops at 1, so 3 becomes 2 and 1 stays 1; empty text resets to 1.
				if(numberBuy>1){
					numberBuy=numberBuy-1;
				}
				number_edit.setText(numberBuy+"");
			}else{
				number_edit.setText("1");
			}
			break;
		case R.id.add_img:
			String numberEditVal1 = number_edit.getText().toString();
			if(!TextUtils.isEmpty(numberEditVal1)){
				int numberBuy=Integer.parseInt(numberEditVal1);
				// Increments by one, so 4 becomes 5; empty text becomes 1.
				numberBuy=numberBuy+1;
				number_edit.setText(numberBuy+"");
			}else{
				number_edit.setText("1");
			}
			break;
		}

	}
	
	private void initPriceAndStock(GoodSkuModel goodSkuModel){
		// Stored even when no SKU matched, so a null here blocks confirm while the labels keep
		// showing the previous price and stock.
		this.goodSkuModel=goodSkuModel;
		if(goodSkuModel!=null){
			saleprice_tv.setText("￥"+goodSkuModel.price);
			stocks_tv.setText("库存"+goodSkuModel.stocks+"件");
		}
	}
	
	private void doModifyCart(String quantity){
		// goodSkuModel starts as the cart item's sku once the skus load, and follows each
		// attribute tap.
		if(this.goodSkuModel==null){
			ToastUtil.showToast("请选择商品属性");
		}else if(this.goodSkuModel!=null&&goodSkuModel.stocks<1){
			ToastUtil.showToast("请此商品库存为零");
		}else{
			// Sends the cart row id together with the currently selected sku_id, not the cart's
			// original SKU.
			ApiParams params=new ApiParams();
			params.with("cart_id", cartGoodModel.cart_id);
			params.with("sku_id", sku_id);
			params.with("quantity", quantity);
			OKVolley.post(ApiHttpUrl.cart_modify_sku, params, new HttpApiRespDelegate<BaseModel>(params,context){

				@Override
				protected void onSucess(BaseModel content) {
					if(content!=null){
						// Only a non-null result triggers the data reload and closes the popup.
						SkuEditPopupWindow.this.context.sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
						SkuEditPopupWindow.this.dismiss();
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Unlike the data reload, this count reload does not depend on a non-null
					// result.
					SkuEditPopupWindow.this.context.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
				}
			});
		}
	}

	private void doGetStockSku() {
		ApiParams params=new ApiParams();
		params.with("goods_id", cartGoodModel.goods_id);
		OKVolley.get(ApiHttpUrl.goods_sku, params, new HttpApiRespDelegate<GoodModel>(params,context,false){

			@Override
			protected void onSucess(GoodModel content) {
				if(content!=null){
					goodModel=content;
					initSkuAttrView();
					// Looks up the cart's current sku_id in goodModel.sku so that its price and
					// stock replace the goods-level values.
					initPriceAndStock(GoodModel.getGoodSkuModel(sku_id, goodModel.sku));
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Hidden in onFinish rather than onSucess, so the spinner also stops when no
				// content arrives.
				skuload_progressbar.setVisibility(View.GONE);
			}
		});
	}
	
	private void initSkuAttrView(){
		initGoodViewData();
		// If grouping gives no groups, sku_layout keeps whatever it held before.
		groupContiner=GoodSkuAttrModel.group(goodModel.sku_attr);
		if(groupContiner!=null&&groupContiner.size()>0){
			// Cleared first so that drawing the groups again does not stack duplicate rows.
			sku_layout.removeAllViews();
			for(int x=0;x<groupContiner.size();x++){
				final GoodSkuAttrModel.GroupContiner group=groupContiner.get(x);
				View skuView=context.getLayoutInflater().inflate(R.layout.include_sku_item, null);
				final TextView sku_name_tv=(TextView) skuView.findViewById(R.id.sku_name_tv);
				FlowLayout label_flowlayout=(FlowLayout) skuView.findViewById(R.id.label_flowlayout);
				sku_name_tv.setText(group.getObjectName());
				initSkuItemView(label_flowlayout,group);
				sku_layout.addView(skuView);
			}
		}
	}
	
	private void initSkuItemView(final FlowLayout label_flowlayout,final GoodSkuAttrModel.GroupContiner group){
		label_flowlayout.removeAllViews();
		if(group.getGoodSkuAttrList()!=null&&group.getGoodSkuAttrList().size()>0){
			label_flowlayout.setVisibility(View.VISIBLE);
			for(int i=0;i<group.getGoodSkuAttrList().size();i++){
				final GoodSkuAttrModel skuAttrModel=group.getGoodSkuAttrList().get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.mobilestore_adapter_typeoption_item, null);
				final TextView labelitem_tv=(TextView) view.findViewById(R.id.searchitem_tv);
				labelitem_tv.setText(skuAttrModel.name);
				labelitem_tv.setTag(skuAttrModel);
				// The pressed state marks the selected label, and skuAttrModel.id must be non-null
				// for equals to be called.
				if(skuAttrModel.id.equals(group.getObjectId())){
					labelitem_tv.setPressed(true);
				}else{
					labelitem_tv.setPressed(false);
				}
				labelitem_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// A tap records the new choice in this group, combines all the groups'
						// selected ids, and maps that combination to a SKU id in goodModel.sku.
						group.setObjectId(skuAttrModel.id);
						String skuAttrId=GoodSkuAttrModel.getGroupSelectId(groupContiner);
						sku_id=GoodSkuModel.getSelectSkuId(skuAttrId, goodModel.sku);
						System.out.println("sku_id="+sku_id);
						// Only this group's labels are redrawn to move the highlight, because the
						// other groups' selections did not change.
						initSkuItemView(label_flowlayout,group);
						initPriceAndStock(GoodModel.getGoodSkuModel(sku_id, goodModel.sku));
					}
				});
				label_flowlayout.addView(view);
			}
		}else{
			// A group with no attributes hides its label area.
			label_flowlayout.setVisibility(View.GONE);
		}
	}
}
