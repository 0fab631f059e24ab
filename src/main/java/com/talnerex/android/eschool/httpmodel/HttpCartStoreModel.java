/*
 * Wraps a list of cart stores and builds a filtered copy of a cart. The copy keeps only goods
 * whose cart_id is in a given id set, and drops stores left with no goods.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.CartGoodModel;
import com.talnerex.android.eschool.model.CartStoreModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HttpCartStoreModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public List<CartStoreModel> data;

	public static HttpCartStoreModel initSettleCartModel(HashSet<String> cartItemIdHs, List<CartStoreModel> cartStoreList) {
		HttpCartStoreModel settleCartModel = new HttpCartStoreModel();
		// A null store list or id set returns a model whose data stays null.
		if (cartStoreList == null || cartItemIdHs == null) {
			return settleCartModel;
		}
		for (CartStoreModel cartStoreModel : cartStoreList) {
			// Each store's fields are copied into a new object, but matched goods are added as the
			// same instances.
			CartStoreModel cartStoreTarget = new CartStoreModel();
			cartStoreTarget.id = cartStoreModel.id;
			cartStoreTarget.name = cartStoreModel.name;
			cartStoreTarget.amount = cartStoreModel.amount;
			cartStoreTarget.fee = cartStoreModel.fee;
			cartStoreTarget.quantity = cartStoreModel.quantity;
			cartStoreTarget.goods_items = new ArrayList<CartGoodModel>();
			if (cartStoreModel != null && cartStoreModel.goods_items != null) {
				for (CartGoodModel cartGoodModel : cartStoreModel.goods_items) {
					if (cartItemIdHs.contains(cartGoodModel.cart_id)) {
						cartStoreTarget.goods_items.add(cartGoodModel);
					}
				}
			}
			// Stores without matches are skipped and data is created lazily, so when nothing
			// matches, data is null rather than an empty list.
			if (cartStoreTarget.goods_items != null && cartStoreTarget.goods_items.size() > 0) {
				if (settleCartModel.data == null) {
					settleCartModel.data = new ArrayList<CartStoreModel>();
				}
				settleCartModel.data.add(cartStoreTarget);
			}
		}
		return settleCartModel;
	}
}
