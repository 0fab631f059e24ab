/*
 * Groups cart lines by store and computes per-store totals and comma-separated cart id strings for
 * settlement. None of the static helpers read the selected flag, while isSelected and doChecked
 * read and write it on every line. getAllCartIdsForList builds on getAllCartIds, so both skip
 * empty ids in the same way.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import com.talnerex.android.eschool.common.util.ArithUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车店铺列表
 *
 */
public class CartStoreModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;//店铺id
	public String name;//店铺名
	public List<CartGoodModel> goods_items;//店铺下的商品条目
	public String fee;//手续费
	public double amount;//结算金额(商品全选的总金额)
	public int quantity;//结算数量(商品全选数量)
	
	/**
	 * Flattens all stores' lines in store order and returns null for a null or empty list; each
	 * store needs a non-null goods_items because addAll is called on it.
	 */
	public static List<CartGoodModel> getCartGoodList(List<CartStoreModel> cartStoreList){
		List<CartGoodModel> cartGoodList = null;
		if(cartStoreList != null && cartStoreList.size() > 0){
			cartGoodList = new ArrayList<CartGoodModel>();
			for (CartStoreModel cartStoreModel : cartStoreList) {
				cartGoodList.addAll(cartStoreModel.goods_items);
			}
		}
		
		return cartGoodList;
	}
	
	/**
	 * Unlike getAllCartIds, empty or null ids are not skipped, so a null id appears as "null";
	 * e.g. ids a and b give "a,b".
	 */
	public static String getCartIds(CartStoreModel cartStoreModel){
		String cartIds = "";
		if(cartStoreModel != null && cartStoreModel.goods_items != null){
			for (CartGoodModel cartGoodModel : cartStoreModel.goods_items) {
				cartIds += cartGoodModel.cart_id + ",";
			}
		}
		
		if(!TextUtils.isEmpty(cartIds) && cartIds.lastIndexOf(",") > 0){
			cartIds = cartIds.substring(0, cartIds.length() - 1);
		}
		
		return cartIds;
	}
	
	//求得商家结算总金额
	public static double getSettleAmount(CartStoreModel cartStoreModel){
		double settleAmount = 0;
		
		if(cartStoreModel != null && cartStoreModel.goods_items != null && cartStoreModel.goods_items.size() > 0){
			
			List<CartGoodModel> cartGoodList = cartStoreModel.goods_items;
			if(cartGoodList != null){
				// Adds every line's goods_amount, selected or not, through ArithUtil.add; a store
				// with no lines gives 0.
				for (CartGoodModel cartGoodModel : cartGoodList) {
					settleAmount = ArithUtil.add(cartGoodModel.goods_amount,settleAmount);
				}
			}
		}
		
		return settleAmount;
	}
	
	//求得商家结算数量
	public static int getSettleNumber(CartStoreModel cartStoreModel){
		int settleNumber = 0;
		
		if(cartStoreModel != null && cartStoreModel.goods_items != null && cartStoreModel.goods_items.size() > 0){
			
			List<CartGoodModel> cartGoodList = cartStoreModel.goods_items;
			if(cartGoodList != null){
				for (CartGoodModel cartGoodModel : cartGoodList) {
					// Totals quantity over every line, selected or not; e.g. quantities 2 and 3
					// give 5.
					settleNumber += cartGoodModel.quantity;
				}
			}
		}
		
		return settleNumber;
	}
	
	//判断商家下的所有商品是否选中
	public boolean isSelected(){
		// Starts as true, so a store with no lines counts as selected; the first unselected line
		// makes the result false.
		boolean selected = true;
		if(goods_items != null && goods_items.size() > 0){
			
			for (CartGoodModel cartGoodModel : goods_items) {
				if(!cartGoodModel.selected){//一个未选中则为未选中
					selected = cartGoodModel.selected;
					break;
				}
			}
			
		}
		return selected;
	}
	
	//商家下的商品勾选状态
	public void doChecked(boolean isAll){
		if(goods_items != null && goods_items.size() > 0){
			
			for(int i = 0;i<goods_items.size();i++){
				goods_items.get(i).selected = isAll;
			}
			
		}
	}
	
	//拿到结算的商品ids,隔开
	public static String getAllCartIds(CartStoreModel cartStoreModel){
		String cartIds = "";
		if(cartStoreModel != null && cartStoreModel.goods_items != null && cartStoreModel.goods_items.size() > 0){
			
			for (CartGoodModel cartGoodModel : cartStoreModel.goods_items) {
				// Lines with an empty or null cart_id are left out, e.g. ids a, empty and b give
				// "a,b".
				if(!TextUtils.isEmpty(cartGoodModel.cart_id)){
					cartIds += cartGoodModel.cart_id + ",";
				}
			}
			
			if(!TextUtils.isEmpty(cartIds) && cartIds.indexOf(",") > 0){
				cartIds = cartIds.substring(0,cartIds.length() - 1);
			}
			
		}
		
		return cartIds;
	}
	
	//拿到结算的商品ids,隔开
	public static String getAllCartIdsForList(List<CartStoreModel> cartStoreList){
		String cartIds = "";
		if(cartStoreList != null && cartStoreList.size() > 0){
			
			for (CartStoreModel cartStoreModel : cartStoreList) {
				String storeCartIds = getAllCartIds(cartStoreModel);
				if(!TextUtils.isEmpty(storeCartIds)){
					// Each store's trimmed string gets its own comma, e.g. "a,b" and "c" build
					// "a,b,c," before the last comma is cut.
					cartIds += storeCartIds+",";
				}
			}
			
			if(!TextUtils.isEmpty(cartIds) && cartIds.indexOf(",") > 0){
				cartIds = cartIds.substring(0,cartIds.length() - 1);
			}
			
		}
		return cartIds;
	}
	
}
