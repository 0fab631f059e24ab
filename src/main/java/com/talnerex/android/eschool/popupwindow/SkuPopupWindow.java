/*
 * A pop-up window anchored to the bottom of the screen lets the user pick SKU attributes and a
 * quantity for a good, then either opens the buy-now order screen or posts the item to the cart.
 * The constructor builds and shows the window at once, starts an asynchronous SKU stock request
 * and fills in the price and stock from the good it was given. On success the good is replaced by
 * the response, and one row of labels is built per attribute group. Each label tap records the
 * choice in its group, works out sku_id from all groups together, redraws that row and shows the
 * matching SKU's price and stock.
 */
package com.talnerex.android.eschool.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.talnerex.android.eschool.activity.OrderConfirm4BuyNowActivity;
import com.talnerex.android.eschool.common.util.ToastUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.ChainModel;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.GoodSkuAttrModel;
import com.talnerex.android.eschool.model.GoodSkuModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.widget.flowlayout.FlowLayout;
import com.talnerex.android.eschool.widget.materialishprogress.ProgressWheel;
import com.talnerex.android.eschool.widget.sweetalert.SweetAlertDialogUtil;

import java.util.List;

/**
 * @description 商品详情Sku选择的弹出窗口
 */
public class SkuPopupWindow extends PopupWindow implements View.OnClickListener {


	/**
	 * Used to inflate layouts, send broadcasts, show error dialogs and start the order screen.
	 */
	private Activity context;
	// 加载Sku规格的加载的圆圈
	private ProgressWheel skuload_progressbar;
	// 商品详情图片
	private SimpleDraweeView product_img;
	// 商品价格、库存布局
	private TextView saleprice_tv, stocks_tv;
	// 加号、减号按钮
	private ImageView add_img, sub_img;
	/**
	 * Root of the inflated layout; its touch listener compares touches against the top of
	 * pop_layout inside it.
	 */
	private View mMenuView;
	// 商品的数量
	private EditText number_edit;
	// 关闭按钮
	public ImageView close_img;

	// 加入购物车按钮
	private TextView confirm_tv;
	//填充sku的布局
	private LinearLayout sku_layout;
	//商品详细信息
	private GoodModel goodModel;
	//连锁门店信息
	private ChainModel chainModel;
	/**
	 * The SKU that matches the current selection. It is null until a label tap matches a SKU, and
	 * the cart path refuses to add while it is null.
	 */
	private GoodSkuModel goodSkuModel;
	/**
	 * Attribute groups built from the loaded good's sku_attr. Each group's objectId holds its
	 * selected attribute id, and every label handler reads all groups to resolve the combined SKU.
	 */
	private List<GoodSkuAttrModel.GroupContiner> groupContiner;
	/**
	 * sku_id stays empty until a selection resolves to a SKU; identify_code is only passed through
	 * to the order screen and the cart request.
	 */
	private String sku_id,identify_code;
	/**
	 * Chooses what the confirm button does: open the buy-now screen (true) or add to the cart
	 * (false).
	 */
	private boolean isBuyNow=false;
	
	public SkuPopupWindow(Activity context,GoodModel goodModel,ChainModel chainModel,View parent,boolean isBuyNow,String identify_code) {
		super(context);
		this.context=context;
		this.goodModel=goodModel;
		this.chainModel=chainModel;
		this.isBuyNow=isBuyNow;
		this.identify_code=identify_code;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_sku, null);// 关联布局
		
		close_img = (ImageView) mMenuView.findViewById(R.id.close_img);
		confirm_tv = (TextView) mMenuView.findViewById(R.id.confirm_tv); // 底部的确认按钮
		skuload_progressbar = (ProgressWheel) mMenuView.findViewById(R.id.skuload_progressbar);

		product_img = (SimpleDraweeView) mMenuView.findViewById(R.id.product_img);
		saleprice_tv = (TextView) mMenuView.findViewById(R.id.saleprice_tv);
		stocks_tv = (TextView) mMenuView.findViewById(R.id.stocks_tv);
		sku_layout=(LinearLayout) mMenuView.findViewById(R.id.sku_layout);

		sub_img = (ImageView) mMenuView.findViewById(R.id.sub_img);
		number_edit = (EditText) mMenuView.findViewById(R.id.number_edit);
		add_img = (ImageView) mMenuView.findViewById(R.id.add_img);

		// 点击事件
		sub_img.setOnClickListener(this);
		add_img.setOnClickListener(this);
		close_img.setOnClickListener(this);
		confirm_tv.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的高宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);// 设置动画
		// 设置弹出窗体的背景及其背景透明度
		ColorDrawable dw = new ColorDrawable(0x65000000);
		this.setBackgroundDrawable(dw);

		// 点击弹出布局以上的区域时关闭窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top is its y offset inside the root view, so an ACTION_UP above it
				// counts as a tap outside the panel. Returning true consumes every touch on the
				// root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						SkuPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});
		// 显示窗口
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		
		// The request is asynchronous, so the next line first shows the good's own price and
		// stock; initSkuAttrView repeats this with the response data.
		doGetStockSku();
		initGoodViewData();
	}

	/**
	 * 设置商品图片、商品价格、库存
	 */
	private void initGoodViewData() {
		if(goodModel!=null){
			if(!TextUtils.isEmpty(goodModel.default_image_url)){
				product_img.setImageURI(Uri.parse(goodModel.default_image_url));
			}else{
				product_img.setImageResource(R.drawable.ic_loading);
			}
			// Good-level price and stock; these are replaced by SKU values once a label tap
			// matches a SKU.
			saleprice_tv.setText("￥"+goodModel.price);
			stocks_tv.setText("库存"+goodModel.stocks+"件");
		}
	}
	
	/**
	 * 设置商品的价格与库存
	 * @param goodSkuModel
	 */
	private void initPriceAndStock(GoodSkuModel goodSkuModel) {
		// Assigned even when null, so a tap that matches no SKU clears the previous SKU for the
		// cart check while the texts keep their last values.
		this.goodSkuModel=goodSkuModel;
		if(goodSkuModel!=null){
			saleprice_tv.setText("￥"+goodSkuModel.price);
			stocks_tv.setText("库存"+goodSkuModel.stocks+"件");
		}
	}


	@Override
	public void onClick(View v) {
		String numberEditVal;
		switch (v.getId()) {
			case R.id.confirm_tv:
				// The quantity is sent as raw text; only emptiness is checked here.
				String quantity=number_edit.getText().toString();
				if(TextUtils.isEmpty(quantity)){
					ToastUtil.showToast("请填写数量");
					return;
				}
				if(TextUtils.isEmpty(sku_id)){
					ToastUtil.showToast("请选择颜色分类");
					return;
				}
				// Only the cart path checks goodSkuModel and its stock; buy-now needs just a
				// non-empty sku_id.
				if(isBuyNow){
					OrderConfirm4BuyNowActivity.doStartActivity(context,goodModel,chainModel,sku_id,quantity,identify_code);
					dismiss();
				}else{
					doAddGood2Cart(sku_id,quantity);
				}
				break;
	
			case R.id.sub_img:
				numberEditVal = number_edit.getText().toString();
				if (!TextUtils.isEmpty(numberEditVal)) {
					// The count never goes below 1: "3" becomes "2", while "1" stays "1".
					int numberBuy = Integer.parseInt(numberEditVal);
					if (numberBuy > 1)
						--numberBuy;
					number_edit.setText(String.valueOf(numberBuy));

				} else {
					number_edit.setText("1");

				}
				break;
			case R.id.add_img:
				numberEditVal = number_edit.getText().toString();
				if (!TextUtils.isEmpty(numberEditVal)) {
					int numberBuy = Integer.parseInt(numberEditVal);
					// There is no upper bound here: "3" becomes "4".
					++numberBuy;
					number_edit.setText(String.valueOf(numberBuy));
				} else {
					number_edit.setText("1");
				}
				break;
			case R.id.close_img:
				dismiss();
				break;
		}
	}
	
	/**
	 * 添加商品进购物车
	 * @param sku_id
	 * @param quantity
	 */
	private void doAddGood2Cart(String sku_id, String quantity) {
		// Blocks the request when the selection has no matching SKU or that SKU has fewer than one
		// item in stock.
		if(goodSkuModel==null){
			ToastUtil.showToast("请选择商品属性");
		}else if(goodSkuModel!=null&&goodSkuModel.stocks<1){
			ToastUtil.showToast("请此商品库存为零");
		}else{
			ApiParams params = new ApiParams();
			// If the SKU load succeeded, this id comes from the response that replaced goodModel.
			params.with("goods_id", goodModel.id);
			params.with("sku_id", sku_id);
			params.with("quantity", quantity);
			params.with("chain_id", chainModel.id);
			params.with("identify_code", identify_code);
			OKVolley.post(ApiHttpUrl.cart_add, params,new HttpApiRespDelegate<BaseModel>(params,context) {
				@Override
				protected void onSucess(BaseModel content) {
					if (content != null) {
						ToastUtil.showToast("成功添加购物车");
						// The broadcasts carry only their action strings, with no extras; they are
						// sent only on a non-null success.
						context.sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
						context.sendBroadcast(new Intent("ACTION_GOOD_ADDCART_SUCCESS"));
						dismiss();
					}
				}
				@Override
				protected void onFailure(int errorCode, String errorDescription) {
					super.onFailure(errorCode, errorDescription);
					SweetAlertDialogUtil.showError(context,"购买商品", errorDescription);
				}
				@Override
				protected void onJsonError(Exception e) {
					super.onJsonError(e);
					SweetAlertDialogUtil.showError(context,"购买商品", e.getMessage());
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// The cart-count reload is sent from onFinish, apart from the success-only
					// broadcasts above.
					context.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
				}
			});
		}
	}
	
	/**
	 * 获取商品的规格
	 */
	private void doGetStockSku() {
		// The request runs only with a non-empty good id and a chain. Otherwise no labels are
		// built and the spinner is never hidden, since only onFinish hides it.
		if (!TextUtils.isEmpty(goodModel.id)&&chainModel!=null) {
			ApiParams params = new ApiParams();
			params.with("stock_id", goodModel.id);
			params.with("chain_id", chainModel.id);
			OKVolley.get(ApiHttpUrl.goods_sku_stock, params,new HttpApiRespDelegate<GoodModel>(params,context) {
				@Override
				protected void onSucess(final GoodModel content) {
					if (content != null) {
						// The response replaces goodModel, so later reads of id, sku and sku_attr
						// use the server's data.
						goodModel=content;
						initSkuAttrView();
					}
				}
				@Override
				protected void onFailure(int errorCode, String errorDescription) {
					super.onFailure(errorCode, errorDescription);
					SweetAlertDialogUtil.showError(context,"选择规格", errorDescription);
				}
				@Override
				protected void onJsonError(Exception e) {
					super.onJsonError(e);
					SweetAlertDialogUtil.showError(context,"选择规格", e.getMessage());
				}
				@Override
				public void onFinish() {
					super.onFinish();
					skuload_progressbar.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 初始化Sku分类属性
	 */
	private void initSkuAttrView(){
		initGoodViewData();
		// If this gives null or an empty list, the existing rows are left as they are.
		groupContiner=GoodSkuAttrModel.group(goodModel.sku_attr);
		if(groupContiner!=null&&groupContiner.size()>0){
			// Clears the old rows so that a reload does not add them twice.
			sku_layout.removeAllViews();
			FlowLayout label_flowlayout;
			TextView sku_name_tv;
			GoodSkuAttrModel.GroupContiner group; 
			for (int x = 0; x < groupContiner.size(); x++) {
				 group=groupContiner.get(x);
				 View skuView=context.getLayoutInflater().inflate(R.layout.include_sku_item, null);
				 sku_name_tv=(TextView) skuView.findViewById(R.id.sku_name_tv);
				 label_flowlayout=(FlowLayout) skuView.findViewById(R.id.label_flowlayout);
				 sku_name_tv.setText(group.getObjectName());
				 initSkuItemView(label_flowlayout,group);
				 sku_layout.addView(skuView);
			}
		}
	}
	
	/**
	 * 初始化Sku分类属性Item
	 * @param label_flowlayout
	 * @param group
	 */
	private void initSkuItemView(final FlowLayout label_flowlayout, final GoodSkuAttrModel.GroupContiner group) {
		// Cleared first, so a redraw after a tap replaces the labels instead of adding to them.
		label_flowlayout.removeAllViews();
		if(group.getGoodSkuAttrList()==null||group.getGoodSkuAttrList().size()<=0){
			label_flowlayout.setVisibility(View.GONE);
		}else{
			label_flowlayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < group.getGoodSkuAttrList().size(); i++) {
				final GoodSkuAttrModel skuAttrModel = group.getGoodSkuAttrList().get(i);
				View view = LayoutInflater.from(context).inflate(
						R.layout.mobilestore_adapter_typeoption_item, null);
				TextView labelitem_tv = (TextView) view.findViewById(R.id.searchitem_tv);
				labelitem_tv.setText(skuAttrModel.name);
				labelitem_tv.setTag(skuAttrModel); 
				// The pressed state marks the selected label: the one whose id equals the group's
				// objectId.
				if(!TextUtils.isEmpty(skuAttrModel.id)&&skuAttrModel.id.equals(group.getObjectId())){
					labelitem_tv.setPressed(true);
				}else{
					labelitem_tv.setPressed(false);
				}
				labelitem_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						// The group's choice is updated first so that getGroupSelectId sees the
						// new choice when it combines every group's selection.
						group.setObjectId(skuAttrModel.id);
						String skuAttrId=GoodSkuAttrModel.getGroupSelectId(groupContiner);
						sku_id=GoodSkuModel.getSelectSkuId(skuAttrId,goodModel.sku);
						System.out.println("sku_id="+sku_id+",skuAttrId="+skuAttrId+",goods_id="+goodModel.id);
						// Only this group's row is redrawn, because the other groups' selections
						// did not change.
						initSkuItemView(label_flowlayout,group);
						initPriceAndStock(GoodModel.getGoodSkuModel(sku_id,goodModel.sku));
					}
				});
				label_flowlayout.addView(view);
			}
		}
	}
	
}
