/*
 * Holds one purchasable SKU variant of a product, with its price, stock and the sku_index key that
 * getSelectSkuId matches against.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

public class GoodSkuModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;/*":"376",*/
	public String goods_id;/*"41",*/
	public String[] sku_name;/*["颜色:黄色"],*/
	public double price;/*":"1200.0000",*/
	public int stocks;
	public String sku_index;
	
	/**
	 * 根据选择的规格 返回SKU商品ID
	 * @param skuAttrId
	 * @param goodSkuList
	 * @return
	 */
	public static String getSelectSkuId(String skuAttrId, List<GoodSkuModel> goodSkuList) {
		String retSkuId = "";
		if (goodSkuList != null && goodSkuList.size() > 0) {
			for(GoodSkuModel goodSkuModel : goodSkuList){
				// The match on sku_index is exact. With no match, or with a null or empty list,
				// the method returns an empty string rather than null.
				if(goodSkuModel.sku_index.equals(skuAttrId)){
					retSkuId = goodSkuModel.id;
					break;
				}
			}
		}
		return retSkuId;
	}
}
