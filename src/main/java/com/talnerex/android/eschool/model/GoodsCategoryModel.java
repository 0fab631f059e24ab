/*
 * Holds one product category, an id and a display name, as a serializable bean.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 产品模块，顶部选项
 */
public class GoodsCategoryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**商品类别ID*/
	public String cate_id;
	/**美食*/
	public String cate_name;
}
