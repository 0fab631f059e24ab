/*
 * Pairs the inherited status and message with a single product record, which is defined here as an
 * inner class.
 */
package com.talnerex.android.eschool.httpmodel;

import com.talnerex.android.eschool.model.PictureModel;

import java.util.List;

public class HttpGoodDetail4HtmlModel extends BaseModel{

	private static final long serialVersionUID = 1L;

	public Good4HtmlModel data;
	
	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing
	 * HttpGoodDetail4HtmlModel.
	 */
	public class Good4HtmlModel{

		public String id;
		public String stock_id;
		public String name;
		public String default_image_url;
		public int favorite_number;
		public int sale_number;
		public int view_number;
		public double price;
		public double market_price;
		public int stocks;
		public int favorited;
		public List<PictureModel> pictures;

	}
}
