/*
 * Binds order-confirmation rows for goods bought directly, one GoodModel per row: the store, a
 * single product line, a quantity stepper, the total, and pickers for payment and delivery.
 * Payment type, delivery and quantity are single adapter-wide values. Each setter stores the value
 * and calls notifyDataSetChanged, so fillItemData rebinds every row with it. Invoice and remark
 * text are kept per store id in two maps, which per-view text watchers update and getInvoiceVal
 * and getRemarkVal read. A quantity change is also passed to a hosting OrderConfirm4BuyNowActivity
 * so it can refresh its own count and amount.
 */
package com.talnerex.android.eschool.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.OrderConfirm4BuyNowActivity;
import com.talnerex.android.eschool.base.CommonAdapter;
import com.talnerex.android.eschool.base.CommonViewHolder;
import com.talnerex.android.eschool.common.util.ArithUtil;
import com.talnerex.android.eschool.model.GoodModel;
import com.talnerex.android.eschool.model.StoreModel;
import com.talnerex.android.eschool.popupwindow.DeliveryDialog;
import com.talnerex.android.eschool.popupwindow.PaymentTypeDialog;

import java.util.HashMap;
import java.util.List;

public class OrderConfirm4BuyNowAdapter extends CommonAdapter<GoodModel>  implements View.OnClickListener{
	/**
	 * Invoice and remark text per store id. fillItemData adds an empty entry for each new store
	 * id, and the row's watcher replaces it on every edit.
	 */
	public  HashMap<String, String> invoiceHashMap = new HashMap<String, String>();
	public  HashMap<String, String> remarkHashMap = new HashMap<String, String>();
	/**
	 * These hold the views of the row bound most recently, because each fillItemData call
	 * overwrites them; onClick reads the count from number_edit.
	 */
	public EditText invoice_info_edt ;
	public EditText remark_info_edt;
	public TextView number_edit;
	private String paymentType;
	private String delivery;
	/**
	 * Adapter-wide purchase count kept as text, starting at "1". fillItemData parses it with
	 * Integer.parseInt, so it must stay a whole number in decimal text.
	 */
	public String quantity = "1";


	private Activity context;
	public OrderConfirm4BuyNowAdapter(Activity context,
			List<GoodModel> dataSource) {
		super(context, R.layout.mobilestore_adapter_orderconfirm, dataSource);
		this.context = context;
	}

	public String getPaymentType() {
		return paymentType;
	}

	/**
	 * Storing the value and rebinding every row is how a pick from the payment dialog reaches the
	 * label set in fillItemData.
	 */
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
		notifyDataSetChanged();
	}

	public String getDelivery() {
		return delivery;
	}

	/**
	 * Same as setPaymentType: the new delivery code reaches every row's label through the rebind.
	 */
	public void setDelivery(String delivery) {
		this.delivery = delivery;
		notifyDataSetChanged();
	}
	/**
	 * Returns an empty string only while the map has no entries. Once any store has been bound, it
	 * returns the stored text, or null for a store id that was never bound.
	 */
	public String getInvoiceVal(String storeId){
		String value = "";
		if(invoiceHashMap != null && invoiceHashMap.size()>0){
			value = invoiceHashMap.get(storeId);
		}
		return value;
	}

	/**
	 * Same lookup rule as getInvoiceVal, applied to the remark map.
	 */
	public String getRemarkVal(String storeId){
		String value = "";
		if(remarkHashMap != null && remarkHashMap.size()>0){
			value = remarkHashMap.get(storeId);
		}
		return value;
	}

	/**
	 * @return the quantity
	 */
	public String getQuantity() {
		return quantity;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(String quantity) {
		this.quantity = quantity;
		
		// Rebind first so that every row shows the new count and total. Then, only when the
		// adapter is hosted by OrderConfirm4BuyNowActivity, let that activity recompute its own
		// count and amount.
		this.notifyDataSetChanged();
		if(context instanceof OrderConfirm4BuyNowActivity){
			((OrderConfirm4BuyNowActivity)context).initGoodNumberAndAmount();
		}
		
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, final GoodModel itemData,
			int position) {
		
		TextView  order_storename_tv = viewHolder.getView(R.id.order_storename_tv);
		final StoreModel storeModel = itemData.store;
		// A null store or an empty store id gets placeholder text instead of a name. The same
		// condition later decides whether the row's invoice and remark text are stored at all.
		if(storeModel != null && !TextUtils.isEmpty(storeModel.id)){
			order_storename_tv.setText(storeModel.name);
		}else{
			order_storename_tv.setText("暂无商家信息");
			
		}
		
		//发票抬头
		 invoice_info_edt = viewHolder.getView(R.id.invoice_info_edt);
		//订单备注 
		 remark_info_edt = viewHolder.getView(R.id.remark_info_edt);
		 
		TextView order_goodnumber_tv = viewHolder.getView(R.id.order_goodnumber_tv);
		TextView order_amount_tv = viewHolder.getView(R.id.order_amount_tv);
		TextView paymenttype_tv = viewHolder.getView(R.id.paymenttype_tv);
		TextView delivery_tv = viewHolder.getView(R.id.delivery_tv);
		
		RelativeLayout payment_layout  = viewHolder.getView(R.id.payment_layout);
		RelativeLayout delivery_layout  = viewHolder.getView(R.id.delivery_layout);
		
		
		// The dialog opens on the current choice. Its callback goes through setPaymentType, which
		// rebinds all rows, so the pick shows in every row and not only in this one.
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
		
		// Works like the payment picker, but through getDelivery and setDelivery.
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
		
		RelativeLayout buynumber_layout = viewHolder.getView(R.id.buynumber_layout);
		View buynumber_line = viewHolder.getView(R.id.buynumber_line);
		ImageView sub_img = viewHolder.getView(R.id.sub_img); 
        ImageView add_img = viewHolder.getView(R.id.add_img);
        // Kept in a field so that onClick can read the value typed into the row bound last.
        number_edit = viewHolder.getView(R.id.number_edit);
        number_edit.setText(quantity);
		
        // Both stepper buttons share this adapter's onClick, which tells them apart by view id.
        sub_img.setOnClickListener(this);
        add_img.setOnClickListener(this);
		buynumber_layout.setVisibility(View.VISIBLE);
		buynumber_line.setVisibility(View.VISIBLE);
		// The total is the unit price times the shared count, computed by ArithUtil.mul and shown
		// after the ￥ sign. Both texts are redone on every rebind that setQuantity triggers.
		int  goodNumber = Integer.parseInt(getQuantity());
		double goodAmount= ArithUtil.mul(itemData.price, (1.0*goodNumber));
		order_goodnumber_tv.setText("共"+goodNumber+"件，合计");
		order_amount_tv.setText("￥"+goodAmount);
		
		
	        // A null or empty payment type leaves the label as it was. A known code gets its
	        // display name, and any other code clears the label.
	        if(!TextUtils.isEmpty(paymentType)){
	        	if("Alipay".equals(paymentType)){
		        	paymenttype_tv.setText("支付宝");
		        }else if("PickupPayment".equals(paymentType)){
		        	paymenttype_tv.setText("到店支付");
		        }else{
		        	paymenttype_tv.setText("");
		        }
	        }
	        // Delivery follows the same rule, with the codes Electronic and Pickup.
	        if(!TextUtils.isEmpty(delivery)){
	        	if("Electronic".equals(delivery)){
	        		delivery_tv.setText("快递");
	        	}else if("Pickup".equals(delivery)){
	        		delivery_tv.setText("自提");
	        	}else{
	        		delivery_tv.setText("");
	        	}
	        }
		
		
		
		// A reused view still carries the watcher of its last bind: drop it, and seed only a store
		// seen for the first time, with an empty entry.
		invoice_info_edt.removeTextChangedListener((TextWatcher) invoice_info_edt.getTag());
		if(storeModel != null && !TextUtils.isEmpty(storeModel.id) && invoiceHashMap.get(storeModel.id) == null){
			invoiceHashMap.put(storeModel.id, "");
		}
		// The watcher captures this row's storeModel, so each edit is stored under the store bound
		// here. It is kept in the view's tag so the next bind of this view can remove it.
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
				if(storeModel != null && !TextUtils.isEmpty(storeModel.id)){
					invoiceHashMap.put(storeModel.id, s.toString());
				}
				
			}
		 };
		invoice_info_edt.addTextChangedListener(invoiceWatcher);
		invoice_info_edt.setTag(invoiceWatcher);
			
		// The new watcher is already attached, so this setText fires afterTextChanged and writes
		// the same text back under the same key. Because the old watcher was removed first, this
		// text does not reach the store the view showed before.
		if(storeModel != null && !TextUtils.isEmpty(storeModel.id) && invoiceHashMap.get(storeModel.id) != null){
			invoice_info_edt.setText(invoiceHashMap.get(storeModel.id));
		}
		// The remark field repeats the invoice steps in the same order: remove the old watcher,
		// seed the entry, attach and tag a new watcher, then restore the text.
		remark_info_edt.removeTextChangedListener((TextWatcher) remark_info_edt.getTag());
		if(storeModel != null && !TextUtils.isEmpty(storeModel.id) && remarkHashMap.get(storeModel.id) == null){
			remarkHashMap.put(storeModel.id, "");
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
				
				if(storeModel != null && !TextUtils.isEmpty(storeModel.id)){
					remarkHashMap.put(storeModel.id, s.toString());
				}
				
			}
		};
		remark_info_edt.addTextChangedListener(remarkWatcher);
		remark_info_edt.setTag(remarkWatcher);
		
		if(storeModel != null && !TextUtils.isEmpty(storeModel.id) && remarkHashMap.get(storeModel.id) != null){
			remark_info_edt.setText(remarkHashMap.get(storeModel.id));
		}

		 //加入每个商品的布局
	        addItem(viewHolder,itemData,position);

	}
	
	 /**
	  * Clears the product container and adds one product line for this good, so rebinding a
	  * recycled row never stacks duplicate lines. The line shows the shared quantity, not a
	  * per-good count, and a blank SKU.
	  */
	 private void addItem(CommonViewHolder viewHolder,GoodModel goodItem, int position) {
			LinearLayout itemContainer = viewHolder.getView(R.id.order_product_layout);
			itemContainer.removeAllViews();
			CommonViewHolder itemHolder = CommonViewHolder.getViewHolder(getContext(), null,
	                R.layout.mobilestore_adapter_orderlist_product);
	        SimpleDraweeView product_img = itemHolder.getView(R.id.product_img);
	        TextView productname_tv = itemHolder.getView(R.id.productname_tv);
	        TextView productsku_tv = itemHolder.getView(R.id.productsku_tv);
	        TextView productprice_tv = itemHolder.getView(R.id.productprice_tv);
	        TextView productquantity_tv = itemHolder.getView(R.id.productquantity_tv);
	        
	        // Without an image URL, the product image falls back to the loading drawable.
	        if (goodItem != null && !TextUtils.isEmpty(goodItem.default_image_url)) {
	            product_img.setImageURI(Uri.parse(goodItem.default_image_url));
	        } else {
	            product_img.setImageResource(R.drawable.ic_loading);
	        }
	        
	        productsku_tv.setText("");	 
	        productname_tv.setText(goodItem.name);
	        productprice_tv.setText("￥" + goodItem.price);	        
	        productquantity_tv.setText("x" + getQuantity());

	        itemContainer.addView(itemHolder.getConvertView());	       
			
		}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sub_img:
				// The count is read from the last-bound number_edit, not from quantity, so a typed
				// value is what gets stepped. Stepping down stops at 1: "3" becomes "2" and "1"
				// stays "1". Empty text resets the count to "1", and text that is not a number
				// makes Integer.parseInt throw.
				quantity = number_edit.getText().toString();
		        if (!TextUtils.isEmpty(quantity)) {
		            int numberBuy = Integer.parseInt(quantity);
		            if (numberBuy > 1) {
		                numberBuy--;
		            }
		            number_edit.setText(numberBuy +"");
		            setQuantity(numberBuy +"");
		            
		        } else {
		        	number_edit.setText("1");
		        	setQuantity("1");
		        }
		        
				break;
			case R.id.add_img:
				// Stepping up has no upper bound: "3" becomes "4". Empty text resets the count to
				// "1". Each branch sets the field's text and calls setQuantity, which rebinds the
				// rows and notifies the activity.
				quantity = number_edit.getText().toString();
		        if (!TextUtils.isEmpty(quantity)) {
		            int numberBuy = Integer.parseInt(quantity);
		            numberBuy++;
		            
		            number_edit.setText(numberBuy +"");
		            setQuantity(numberBuy +"");
		        } else {
		        	number_edit.setText("1");
		        	setQuantity("1");
		        }
			default:
				break;
			}
			
		}
	
	

	

}
