/*
 * Holds one phone brand entry with an id, a name and a description.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 手机品牌
 */
public class PhoneTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**id":"220"*/
	public String id;
	/**名称":"yahoo雅虎111",*/
	public String name;
	/**描述":" 描述",*/
	public String remark;
}
