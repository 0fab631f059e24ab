/*
 * Holds one banner entry as strings: type, related id, sort value, picture address, and link title
 * and address.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BannerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;//主键
	public String type;//类型
	public String relation_id;//关联ID
	public String sort_order;//排序值
	public String picture_url;//图片地址
	public String link_title;//广告链接标题
	public String link_url;//广告链接地址
	
}
