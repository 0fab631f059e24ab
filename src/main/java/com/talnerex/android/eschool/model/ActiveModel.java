/*
 * Carries one activity record: text, a picture, start and end times and coordinates as strings,
 * the user's interested and join flags with their counts, an owning user and labels.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.List;

public class ActiveModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String description;//内容
	public String type;//类型
	public PictureModel picture;//图片
	public String start_time;
	public String end_time;
	public String latitude;
	public String longitude;
	public String location;
	
	public boolean interested;//感兴趣?
	public boolean join;//用户参加?
	public int interested_count;
	public int join_count;
	
	public String user;//所属用户
	
	public List<LabelModel> labels;//标签列表
	
}
