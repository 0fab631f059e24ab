/*
 * Holds one product as a serializable bean, with its pictures, SKU variants, SKU attributes, chain
 * and store. Helpers build a minimal product from a cart entry and look up a SKU by id.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GoodModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public GoodModel goods;
	public int favorite_number;
	public String id;/*":"41"*/
	public String name;/*":"零违章"*/
	public String stock_id;/*":"0",*/
	public String default_image_url;/*":
	"storage/chain/goods/903fd6bfe98e9e4fad867db9be7041e2.jpg",*/
	public double price;/*":"0.0000"*/
	public double market_price;
	public List<PictureModel> pictures;
	public List<GoodSkuModel> sku;
	public List<GoodSkuAttrModel> sku_attr;
	public ChainModel chain;
	public StoreModel store;
	public int view_number;
	public int sale_number;
	public int stocks;
	public int favorited;
	
	/**
	 * Only the value 1 counts as favorited; 0 or any other number reads as not favorited.
	 */
	public boolean isFavorited(){
		return favorited == 1;
	}
	
	/**
	 * Returns null for a null cart entry. Otherwise only id, name and price are copied, and every
	 * other field keeps its Java default.
	 */
	public static GoodModel cartGoodParse2GoodModel(CartGoodModel cartGoodModel){
		GoodModel retGM = null;
		if(cartGoodModel != null){
			retGM = new GoodModel();
			retGM.id = cartGoodModel.goods_id;
			retGM.name = cartGoodModel.goods_name;
			retGM.price = cartGoodModel.goods_price;
		}
		return retGM;
	}
	
	/**
	 * Returns the first SKU whose id equals sku_id. Returns null when sku_id is empty, the list is
	 * null or empty, or nothing matches.
	 */
	public static GoodSkuModel getGoodSkuModel(String sku_id,List<GoodSkuModel> goodSkuList) {
		GoodSkuModel retGsm = null;
		if (!TextUtils.isEmpty(sku_id) && goodSkuList != null && goodSkuList.size() > 0) {
			for(GoodSkuModel goodSkuModel : goodSkuList){
				if(sku_id.equals(goodSkuModel.id)){
					retGsm = goodSkuModel;
					break;
				}
			}
		}
		return retGsm;
	}
}
