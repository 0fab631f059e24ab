/*
 * Binds one order-confirmation row per cart store, showing the store name, one product line per
 * cart good, the store's settled count and amount, and pickers for payment and delivery. Payment
 * type and delivery are single adapter-wide values whose setters rebind every row, so a pick made
 * in any row shows in all of them. Invoice and remark text are kept per store id in two maps. Text
 * watchers that fillItemData swaps on each bind keep them current, and getInvoiceVal and
 * getRemarkVal read them back.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.model.CartGoodModel;
import com.talnerex.android.eschool.model.CartStoreModel;
import com.talnerex.android.eschool.popupwindow.DeliveryDialog;
import com.talnerex.android.eschool.popupwindow.PaymentTypeDialog;

import java.util.HashMap;
import java.util.List;

public class OrderConfirmAdapter extends CommonAdapter<CartStoreModel> {
	/**
	 * Invoice and remark text per store id. fillItemData adds an empty string for each new id, and
	 * the row's watchers replace it on every edit.
	 */
	public  HashMap<String, String> invoiceHashMap = new HashMap<String, String>();
	public  HashMap<String, String> remarkHashMap = new HashMap<String, String>();
	private String paymentType;
	private String delivery;
	
	public OrderConfirmAdapter(Activity context,
			List<CartStoreModel> dataSource) {
		super(context, R.layout.mobilestore_adapter_orderconfirm, dataSource);

	}

	public String getPaymentType() {
		return paymentType;
	}

	/**
	 * Rebinding all rows is how a pick from the dialog reaches each row's payment label.
	 * setDelivery works the same way.
	 */
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
		notifyDataSetChanged();
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
		notifyDataSetChanged();
	}
	/**
	 * Returns an empty string while no store has an entry. After that, it returns the stored text,
	 * or null for an id that was never bound.
	 */
	public String getInvoiceVal(String storeId){
		String value = "";
		if(invoiceHashMap != null && invoiceHashMap.size()>0){
			value = invoiceHashMap.get(storeId);
		}
		return value;
	}

	public String getRemarkVal(String storeId){
		String value = "";
		if(remarkHashMap != null && remarkHashMap.size()>0){
			value = remarkHashMap.get(storeId);
		}
		return value;
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, final CartStoreModel itemData,
			int position) {
		
		TextView  order_storename_tv = viewHolder.getView(R.id.order_storename_tv);
		order_storename_tv.setText(itemData.name);
		
		//发票抬头
		final EditText invoice_info_edt = viewHolder.getView(R.id.invoice_info_edt);
		//订单备注 
		final EditText remark_info_edt = viewHolder.getView(R.id.remark_info_edt);
		TextView order_goodnumber_tv = viewHolder.getView(R.id.order_goodnumber_tv);
		TextView order_amount_tv = viewHolder.getView(R.id.order_amount_tv);
		TextView paymenttype_tv = viewHolder.getView(R.id.paymenttype_tv);
		TextView delivery_tv = viewHolder.getView(R.id.delivery_tv);
		
		RelativeLayout payment_layout  = viewHolder.getView(R.id.payment_layout);
		RelativeLayout delivery_layout  = viewHolder.getView(R.id.delivery_layout);
		
		
		// Opens the payment dialog on the current choice, and its callback's setPaymentType
		// rebinds every row. The delivery picker below works the same way through setDelivery.
		payment_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PaymentTypeDialog dialog = new PaymentTypeDialog(mContext,getPaymentType(),
						new PaymentTypeDialog.OnCustomDialogListener() {
					public void back(String paymentType) {
						setPaymentType(paymentType);
						
					}
				});
				dialog.show();
				

				
			}
		});
		
		delivery_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeliveryDialog dialog = new DeliveryDialog(mContext,getDelivery(),
						new DeliveryDialog.OnCustomDialogListener() {
					public void back(String delivery) {
						setDelivery(delivery);
						
					}
				});
				dialog.show();
				

				
			}
		});
		
		
		
		
		// The count and amount come from CartStoreModel's settle helpers for this store. The
		// amount is printed as a double after the ￥ sign.
		int goodNumber = CartStoreModel.getSettleNumber(itemData);
		double goodAmount= CartStoreModel.getSettleAmount(itemData);
		order_goodnumber_tv.setText("共"+goodNumber+"件，合计");
		order_amount_tv.setText("￥"+goodAmount);
		
		
		 //加入每个商品的布局
	        addItem(viewHolder,itemData,position);

	        // An empty payment type leaves the label untouched. Alipay shows an online-payment
	        // label naming Alipay, PickupPayment shows pay-at-store, and any other code clears the
	        // label. Delivery follows the same pattern with Electronic and Pickup.
	        if(!TextUtils.isEmpty(paymentType)){
	        	if("Alipay".equals(paymentType)){
		        	paymenttype_tv.setText("在线支付（支付宝）");
		        }else if("PickupPayment".equals(paymentType)){
		        	paymenttype_tv.setText("到店支付");
		        }else{
		        	paymenttype_tv.setText("");
		        }
	        }
	        if(!TextUtils.isEmpty(delivery)){
	        	if("Electronic".equals(delivery)){
	        		delivery_tv.setText("快递");
	        	}else if("Pickup".equals(delivery)){
	        		delivery_tv.setText("自提");
	        	}else{
	        		delivery_tv.setText("");
	        	}
	        }
		
		
		
		
		// A recycled view still shows and watches the store it was bound to before: drop that
		// watcher, and seed only a store seen for the first time, with an empty entry.
		invoice_info_edt.removeTextChangedListener((TextWatcher) invoice_info_edt.getTag());
		if (invoiceHashMap.get(itemData.id) == null) {
			invoiceHashMap.put(itemData.id, "");
		}
		// The watcher captures this row's itemData, so every edit lands under the store bound
		// here. The tag lets the next bind of this view remove it.
		TextWatcher invoiceWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				invoiceHashMap.put(itemData.id, s.toString());
				
			}
		 };
		invoice_info_edt.addTextChangedListener(invoiceWatcher);
		invoice_info_edt.setTag(invoiceWatcher);
			
		// The new watcher is attached first, so this setText writes the same text back under the
		// same id. Because the old watcher was removed, nothing reaches the store this view showed
		// before.
		if(invoiceHashMap.get(itemData.id) != null){
			invoice_info_edt.setText(invoiceHashMap.get(itemData.id));
		}
		
		// The remark field repeats the invoice steps in the same order: remove the old watcher,
		// seed the entry, attach and tag a new watcher, then restore the text.
		remark_info_edt.removeTextChangedListener((TextWatcher) remark_info_edt.getTag());
		if (remarkHashMap.get(itemData.id) == null) {
			remarkHashMap.put(itemData.id, "");
		}
		
		TextWatcher remarkWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				remarkHashMap.put(itemData.id, s.toString());
				
			}
		};
		remark_info_edt.addTextChangedListener(remarkWatcher);
		remark_info_edt.setTag(remarkWatcher);
		
		if(remarkHashMap.get(itemData.id) != null){
			remark_info_edt.setText(remarkHashMap.get(itemData.id));
		}

	}
	
	 /**
	  * Rebuilds the product list from scratch. It clears the container, then adds one line per
	  * entry in goods_items in list order, each with its own name, SKU, price and quantity. An
	  * empty list leaves the container empty.
	  */
	 private void addItem(CommonViewHolder viewHolder,CartStoreModel cartStoreModel, int position) {
			LinearLayout itemContainer = viewHolder.getView(R.id.order_product_layout);
			itemContainer.removeAllViews();
			 int childrenCount = cartStoreModel.goods_items.size();
		        for (int idx = 0; idx < childrenCount; idx++) {
		        	CartGoodModel cartGoodModel = cartStoreModel.goods_items.get(idx);
		            CommonViewHolder itemHolder = CommonViewHolder.getViewHolder(getContext(), null,
		                    R.layout.mobilestore_adapter_orderlist_product);
		            SimpleDraweeView product_img = itemHolder.getView(R.id.product_img);
		            TextView productname_tv = itemHolder.getView(R.id.productname_tv);
		            TextView productsku_tv = itemHolder.getView(R.id.productsku_tv);
		            TextView productprice_tv = itemHolder.getView(R.id.productprice_tv);
		            TextView productquantity_tv = itemHolder.getView(R.id.productquantity_tv);
		            
		            if (cartGoodModel != null && !TextUtils.isEmpty(cartGoodModel.goods_image)) {
		                product_img.setImageURI(Uri.parse(cartGoodModel.goods_image));
		            } else {
		                product_img.setImageResource(R.drawable.ic_loading);
		            }
		            
		            
		            productname_tv.setText(cartGoodModel.goods_name);
		            // The SKU label is a fixed color-and-spec prefix followed by getSkuName().
		            productsku_tv.setText("颜色规格："+cartGoodModel.getSkuName());	 
		            productprice_tv.setText("￥" + cartGoodModel.goods_price);	        
		            productquantity_tv.setText("x" + cartGoodModel.quantity);

		            itemContainer.addView(itemHolder.getConvertView());	           
		        }
			
		}

	

}
