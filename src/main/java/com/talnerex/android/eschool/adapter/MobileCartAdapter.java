/*
 * Drives a shopping cart list in which each row is a store with its goods laid out inside it. Two
 * sets of cart ids hold the UI state: which goods are checked for settlement, and which are in
 * edit mode. Row binding reads both sets, and click handlers toggle them and then redraw. Each
 * change to the checked set is followed by initSettleAmountAndNum, which rewrites the total, the
 * settle count and the select-all icon. Quantity changes and deletions are posted to the server
 * and only broadcast reload intents on success, so new data arrives through a reload and
 * notifyDataSetChanged.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.PhoneDetail4CartActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.ArithUtil;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.CartGoodModel;
import com.talnerex.android.eschool.model.CartStoreModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.popupwindow.PromptTextDialog;
import com.talnerex.android.eschool.popupwindow.SkuEditPopupWindow;

import java.util.HashSet;
import java.util.List;

public class MobileCartAdapter extends CommonAdapter<CartStoreModel> implements View.OnClickListener {

	/**
	 * Cart ids of the goods checked for settlement. It is public, so callers can read or change
	 * it. The totals, the select-all state and the per-store check icons are all derived from it.
	 */
	public HashSet<String> cartItemIdHs=new HashSet<String>();
	/**
	 * Cart ids of goods whose row shows the operate panel (quantity stepper, sku, delete) instead
	 * of the detail panel. A store counts as in edit mode only when all of its goods are here.
	 */
	public HashSet<String> editItemIdHs=new HashSet<String>();
	
	/**
	 * Any of these may be null; each write to them is guarded, so a null view just skips that
	 * update.
	 */
	private TextView selectall_tv,amount_tv,settle_tv;
	/**
	 * Anchor for the sku popup; when it is null, showGoodSkuWindow does nothing.
	 */
	private RelativeLayout main_layout;
	public MobileCartAdapter(Activity context,List<CartStoreModel> dataSource,TextView selectall_tv,TextView amount_tv,TextView settle_tv,RelativeLayout main_layout) {
		super(context, R.layout.adapter_mobilecart,dataSource);
		
		this.selectall_tv=selectall_tv;
		this.amount_tv=amount_tv;
		this.settle_tv=settle_tv;
		this.main_layout=main_layout;
	}
	
	/**
	 * Goods that left mData on a reload (ordered or deleted) leave the checked set and the totals.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Collects the ids of all goods currently in mData, across every store.
		List<CartGoodModel> cartGoodList=CartStoreModel.getCartGoodList(mData);
		HashSet<String> cartIds=new HashSet<String>();
		if(cartGoodList!=null){
			for (CartGoodModel cartGoodModel : cartGoodList) {
				cartIds.add(cartGoodModel.cart_id);
			}
		}
		// retainAll returns true only when ids were removed, so totals are recomputed just when a
		// checked good has disappeared. The superclass redraw comes after so rows read the pruned
		// set. editItemIdHs is left as is.
		if(cartItemIdHs.retainAll(cartIds)){
			initSettleAmountAndNum();
		}
		super.notifyDataSetChanged();
	}
	 
	/**
	 * Flips one good between the detail and operate panels. It does not redraw, so callers follow
	 * it with notifyDataSetChanged.
	 */
	public void doEditProduct(String cartItemId){
		
		if(editItemIdHs.contains(cartItemId)){
			editItemIdHs.remove(cartItemId);
		}else{
			editItemIdHs.add(cartItemId);
		}
	}
	public void doCheckProduct(String cartItemId){
		if(cartItemIdHs.contains(cartItemId)){
			cartItemIdHs.remove(cartItemId);
		}else{
			cartItemIdHs.add(cartItemId);
		}
		// Totals update right away; the row icons change only after the caller redraws.
		initSettleAmountAndNum();
	}
	
	public void doCheckAllProduct(){
		List<CartGoodModel> cartGoodList=CartStoreModel.getCartGoodList(mData);
		
		// With no goods, nothing changes except the invalidate below.
		if(cartGoodList!=null&&cartGoodList.size()>0){
			// Toggles everything at once: if every good is checked, all are cleared; otherwise the
			// missing ones are added, e.g. 2 of 5 checked becomes 5 of 5.
			if(isCheckedAll()){
				cartItemIdHs.clear();
			}else{
				for (CartGoodModel cartGoodModel : cartGoodList) {
					cartItemIdHs.add(cartGoodModel.cart_id);
				}
			}			
			initSettleAmountAndNum();
		}
		notifyDataSetInvalidated();		
	}
	
	public boolean isCheckedAll(){
		boolean checkedAll=false;
		List<CartGoodModel> cartGoodList=CartStoreModel.getCartGoodList(mData);
		// Compares counts only. This means 'all checked' as long as the set holds just ids from
		// mData, which notifyDataSetChanged maintains. An empty cart with an empty set also counts
		// as all checked (0 == 0).
		if(cartGoodList!=null&&cartItemIdHs!=null&&cartItemIdHs.size()==cartGoodList.size()){
			checkedAll=true;
		}
		return checkedAll;
	}
	
	public boolean isCheckedStoreItem(CartStoreModel cartStoreModel){
		// Starts true, so a null store, a store with no goods list or a store with zero goods
		// counts as fully checked. One unchecked good is enough to make the result false.
		boolean checked=true;
		if(cartStoreModel!=null){
			List<CartGoodModel>	cartGoodList=cartStoreModel.goods_items;
			if(cartGoodList!=null&&cartItemIdHs!=null){
				for (CartGoodModel cartGoodModel : cartGoodList) {
					if(!cartItemIdHs.contains(cartGoodModel.cart_id)){
						checked=false;	
					}
				}
			}
		}		
		return checked;
	}
	
	public boolean isEditStoreItem(CartStoreModel cartStoreModel){
		// Same rule as isCheckedStoreItem but against the edit set: true unless some good of the
		// store is not in edit mode. fillItemData uses it to choose the operate label.
		boolean editing=true;
		if(cartStoreModel!=null){
			List<CartGoodModel>	cartGoodList=cartStoreModel.goods_items;
			if(cartGoodList!=null&&editItemIdHs!=null){
				for (CartGoodModel cartGoodModel : cartGoodList) {
					if(!editItemIdHs.contains(cartGoodModel.cart_id)){
						editing=false;	
					}
				}
			}
		}		
		return editing;
	}
	
	
	
	
	public double getSelectedAmount(){
		double selectedAmount=0;
		List<CartGoodModel> cartGoodList=CartStoreModel.getCartGoodList(mData);
		if(cartItemIdHs!=null&&cartGoodList!=null){
	
			// Walks the goods in mData rather than the set, so an id left in the set with no
			// matching good adds nothing to the amount.
			for (CartGoodModel cartGoodModel : cartGoodList) {
				if(cartItemIdHs.contains(cartGoodModel.cart_id)){
					selectedAmount=ArithUtil.add(cartGoodModel.goods_amount, selectedAmount);
				}
			}
		}		
		return selectedAmount;
	}
	public int getSelectedNumber(){
		int selectedNumber=0;
		if(cartItemIdHs!=null){
			// Counts checked cart lines, not units: one good with quantity 3 adds 1.
			selectedNumber=cartItemIdHs.size();
		}		
		return selectedNumber;
	}
	/**
	 * Call after any change to cartItemIdHs; it also refreshes the select-all icon through
	 * initCartCheckStatus.
	 */
	public void initSettleAmountAndNum(){
		double settleAmount=getSelectedAmount();
		int settleNumber=getSelectedNumber();	
		if(amount_tv!=null){
			// The amount is concatenated as a raw double, with no formatting.
			amount_tv.setText("总计：￥"+settleAmount);
		}
		if(settle_tv!=null){
			settle_tv.setText("结算（"+settleNumber+"）");
		}	
		initCartCheckStatus();
	}
	
	public void initCartCheckStatus(){
		if(selectall_tv!=null){
			if(isCheckedAll()){
				AppSysUtil.setTextDrawable(R.drawable.cart_selected,0,0,0, selectall_tv);
			}else{
				AppSysUtil.setTextDrawable(R.drawable.cart_unselect,0,0,0, selectall_tv);
			}
		}
	}
	
	/**
	 * The store name doubles as the store's check toggle, the operate label toggles edit mode for
	 * the whole store, and the goods are rebuilt by addItem.
	 */
	@Override
	protected void fillItemData(CommonViewHolder viewHolder, CartStoreModel itemData, int position) {
		TextView cart_storename_tv=viewHolder.getView(R.id.cart_storename_tv);
		cart_storename_tv.setText(itemData.name);
		// onClick reads this tag back to find which store was tapped.
		cart_storename_tv.setTag(itemData);
		cart_storename_tv.setOnClickListener(this);  
		
		if(isCheckedStoreItem(itemData)){
			AppSysUtil.setTextDrawable(R.drawable.cart_selected,0,0,0, cart_storename_tv);
		}else{
			AppSysUtil.setTextDrawable(R.drawable.cart_unselect,0,0,0, cart_storename_tv);	
		}
		TextView cart_storeopeate_tv=viewHolder.getView(R.id.cart_storeopeate_tv);
		cart_storeopeate_tv.setTag(itemData);
		cart_storeopeate_tv.setOnClickListener(this);
		
		if(isEditStoreItem(itemData)){
			cart_storeopeate_tv.setText("完成");
		}else{
			cart_storeopeate_tv.setText("编辑");
		}
		addItem(viewHolder,itemData,position);
	}
	
	
	private void addItem(CommonViewHolder viewHolder,CartStoreModel carStoreModel,int position){ 
		LinearLayout itemContainer=viewHolder.getView(R.id.car_product_layout);
		// The row view may be recycled from another store, so old goods views are removed before
		// the current ones are added.
		itemContainer.removeAllViews();
		int childrenCount = carStoreModel.goods_items.size(); 
		for (int i = 0; i < childrenCount; i++) {
			CartGoodModel cartGoodModel= carStoreModel.goods_items.get(i);
			// A new goods view is inflated for every good on every bind, with no convert view
			// passed in.
			CommonViewHolder commonViewHolder = CommonViewHolder .getViewHolder(getContext(), null, R.layout.adapter_mobilecart_product); 
			
			RelativeLayout product_layout=commonViewHolder.getView(R.id.product_layout);
			RelativeLayout product_detail_layout=commonViewHolder.getView(R.id.product_detail_layout);
			RelativeLayout product_operate_layout=commonViewHolder.getView(R.id.product_operate_layout);
			
			product_layout.setOnClickListener(this);
			// Each clickable view carries its CartGoodModel as its tag, so the shared onClick
			// knows which good was hit.
			product_layout.setTag(cartGoodModel);
			
			LinearLayout check_layout=commonViewHolder.getView(R.id.check_layout);
			ImageView check_img=commonViewHolder.getView(R.id.check_img);
			SimpleDraweeView product_img=commonViewHolder.getView(R.id.product_img);
			TextView productname_tv=commonViewHolder.getView(R.id.productname_tv);
			TextView productprice_tv=commonViewHolder.getView(R.id.productprice_tv);
			TextView productquantity_tv=commonViewHolder.getView(R.id.productquantity_tv);
			
			
			TextView skuname_tv=commonViewHolder.getView(R.id.skuname_tv);
			ImageView sub_btn=commonViewHolder.getView(R.id.sub_btn);
			ImageView add_btn=commonViewHolder.getView(R.id.add_btn);
			EditText buynumber_edt=commonViewHolder.getView(R.id.buynumber_edt);
			TextView skudesc_tv=commonViewHolder.getView(R.id.skudesc_tv);
			Button delete_btn=commonViewHolder.getView(R.id.delete_btn);
			 
			check_layout.setTag(cartGoodModel);
			check_layout.setOnClickListener(this);
			
			sub_btn.setTag(cartGoodModel);
			sub_btn.setOnClickListener(this);
			
			add_btn.setTag(cartGoodModel);
			add_btn.setOnClickListener(this);
			
			skudesc_tv.setTag(cartGoodModel);
			skudesc_tv.setOnClickListener(this);
			
			delete_btn.setTag(cartGoodModel);
			delete_btn.setOnClickListener(this);
			
			// Edit mode hides the detail panel and shows the operate panel; the two are always set
			// opposite to each other.
			if(editItemIdHs.contains(cartGoodModel.cart_id)){
				product_detail_layout.setVisibility(View.GONE);
				product_operate_layout.setVisibility(View.VISIBLE);
			}else{
				product_detail_layout.setVisibility(View.VISIBLE);
				product_operate_layout.setVisibility(View.GONE);
			}
			
			if(cartItemIdHs.contains(cartGoodModel.cart_id)){
				check_img.setImageResource(R.drawable.cart_selected);
			}else{
				check_img.setImageResource(R.drawable.cart_unselect);	
			}
			// An empty or missing image url falls back to the loading drawable.
			if(cartGoodModel!=null&&!TextUtils.isEmpty(cartGoodModel.goods_image)){
				product_img.setImageURI(Uri.parse(cartGoodModel.goods_image));
			}else{
				product_img.setImageResource(R.drawable.ic_loading);
			}

			productname_tv.setText(cartGoodModel.goods_name);
			productprice_tv.setText("￥"+cartGoodModel.goods_price);
			productquantity_tv.setText("x"+cartGoodModel.quantity);
			
			skuname_tv.setText("颜色分类:"+cartGoodModel.getSkuName());
			
			// The quantity field only shows the current value. Nothing here reads text typed into
			// it; changes go through sub_btn and add_btn.
			buynumber_edt.setText(""+cartGoodModel.quantity);
			skudesc_tv.setText(cartGoodModel.getSkuName()); 
			itemContainer.addView(commonViewHolder.getConvertView());		
		}
	}
	/**
	 * Toggles each good's edit flag one by one rather than setting them all alike. With A editing
	 * and B not, one tap leaves B editing and A not.
	 */
	private void operateCartItem(CartStoreModel cartStoreModel){
		if(cartStoreModel==null||cartStoreModel.goods_items==null||cartStoreModel.goods_items.size()<=0){
			return;
		}
		for (CartGoodModel cartGoodModel : cartStoreModel.goods_items) {
			doEditProduct(cartGoodModel.cart_id);	
		}
	}
	private void checkCartItem(CartStoreModel cartStoreModel){
		if(cartStoreModel==null||cartStoreModel.goods_items==null||cartStoreModel.goods_items.size()<=0){
			return;
		}
		// The store's state is read once before the loop, so removing or adding ids inside the
		// loop does not change which branch each good takes.
		boolean checked=isCheckedStoreItem(cartStoreModel);
		for (CartGoodModel cartGoodModel : cartStoreModel.goods_items) {
			if(checked){
				cartItemIdHs.remove(cartGoodModel.cart_id);
			}else{
				cartItemIdHs.add(cartGoodModel.cart_id);
			}
		}		
		initSettleAmountAndNum();
	}

	/**
	 * One listener serves every clickable view in all rows. The view id picks the action, and the
	 * view tag set during binding supplies the store or good.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_storename_tv:
			if(v.getTag()!=null){
				CartStoreModel cartStoreModel=(CartStoreModel) v.getTag();
				checkCartItem(cartStoreModel);
				// A fully checked store is cleared, otherwise all of its goods are checked; totals
				// are updated before the redraw.
				notifyDataSetChanged();
			}
			break;
		case R.id.cart_storeopeate_tv:
			if(v.getTag()!=null){
				CartStoreModel cartStoreModel=(CartStoreModel) v.getTag();
				operateCartItem(cartStoreModel);
				// Redraws so the store's goods switch panels and its label switches between "完成"
				// and "编辑".
				notifyDataSetChanged();
			}
			break;
		case R.id.check_layout:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				doCheckProduct(cartGoodModel.cart_id);	
				// The redraw updates the good's icon and its store's icon; totals were already
				// updated in doCheckProduct.
				notifyDataSetChanged();
			}
			break;
		case R.id.product_layout:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				PhoneDetail4CartActivity.doStartActivity(mContext, cartGoodModel);
			}
			break;
		case R.id.sub_btn:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				int quantity=cartGoodModel.quantity;
				// Quantity never goes below 1; at 1 the request is still sent, with 1.
				if(cartGoodModel.quantity>1){
					quantity--;
				}
				// The count is sent as a string, and the local model is left unchanged; the shown
				// value changes only after a reload.
				doModifyGoodQuantity(cartGoodModel.cart_id,""+quantity);
				
			}
			break;
		case R.id.add_btn:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				int quantity=cartGoodModel.quantity;
				// No upper bound is applied here.
				quantity++;
				doModifyGoodQuantity(cartGoodModel.cart_id,""+quantity);
			}
			break;
		case R.id.delete_btn:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				// Deletion waits until the user confirms in the dialog.
				showDeleteProductDialog(cartGoodModel);
			}
			break;
		case R.id.skudesc_tv:
			if(v.getTag()!=null){
				CartGoodModel cartGoodModel=(CartGoodModel) v.getTag();
				showGoodSkuWindow(cartGoodModel);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	//查看规格
	public void showGoodSkuWindow(CartGoodModel cartGoodModel) {
		// Needs both a good and the anchor layout. The popup opens at the bottom of main_layout,
		// centred horizontally.
		if(cartGoodModel!=null&&main_layout!=null){
			SkuEditPopupWindow skuEditPopupWindow=new SkuEditPopupWindow(mContext, cartGoodModel);
			skuEditPopupWindow.showAtLocation(main_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	private void showDeleteProductDialog(final CartGoodModel cartGoodModel){
		PromptTextDialog dialog=new PromptTextDialog(mContext, "确定删除此商品？",new PromptTextDialog.OnCustomDialogListener() {
			
			@Override
			public void back(String remark) {
				requestDeleteCart(cartGoodModel);	
			}
		});
		dialog.show();
	}
	private void requestDeleteCart(CartGoodModel cartGoodModel){
		if(cartGoodModel!=null){
			ApiParams params=new ApiParams();
			params.with("cart_id",cartGoodModel.cart_id);
			OKVolley.post(ApiHttpUrl.cart_delete, params, new HttpApiRespDelegate<BaseModel>(params,  mContext,false) {
				@Override
				protected void onSucess(BaseModel content) {
					// Only a non-null response triggers the two broadcasts, one to reload the cart
					// data and one to reload the cart count. This class adds no handling for a
					// failed request.
					if(content!=null){
						mContext.sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
						mContext.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
					}
				}
			});
		}
	}
	private void doModifyGoodQuantity(String cartId,String quantity){
		// An empty or null cart id sends no request.
		if(!TextUtils.isEmpty(cartId)){
			ApiParams params=new ApiParams();
			params.with("cart_id",cartId);
			params.with("quantity",quantity);
			OKVolley.post(ApiHttpUrl.cart_modify_quantity, params, new HttpApiRespDelegate<BaseModel>(params,  mContext,false) {
				@Override
				protected void onSucess(BaseModel content) {
					// Sends the same broadcasts as after a delete, so the list is refreshed from
					// the server's state.
					if(content!=null){
						mContext.sendBroadcast(new Intent("ACTION_CART_RELOAD_DATA"));
						mContext.sendBroadcast(new Intent("ACTION_CART_RELOAD_NUM"));
					}
				}
			});			
		}
	}
	
}
