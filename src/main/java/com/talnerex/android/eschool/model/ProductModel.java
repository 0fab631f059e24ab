/*
 * Wraps the list of product categories shown as the product module's top options.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 产品模块，顶部下拉选项(GoodsCategoryModel)
 */
public class ProductModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**商品类别列表*/
	public List<GoodsCategoryModel> dataList;
    
}
