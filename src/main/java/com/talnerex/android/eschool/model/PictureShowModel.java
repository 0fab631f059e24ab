/*
 * Holds one photo post with its author, pictures, tags, likes and counts, and renders the tags as
 * one hashtag-style string.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 照片秀
 */
public class PictureShowModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**ID"id": "5"*/
	public String id;
	/**描述"content": "描述"*/
	public String content;
	/**位置"location": "重庆市北碧区"*/
	public String location;
	/**经度"longitude": "116.370289"*/
	public String longitude;
	/**纬度"latitude": "39.914948"*/
	public String latitude;
	/**时间"created_at": "2015-09-02 11:21:54"*/
	public String created_at;
	/**发布者*/
	public UserModel user;
	/**显示图片*/
	public List<PictureModel> pictures;
	/**标签*/
	public List<LabelModel> labels;
	/**点赞的人员列表*/
	public List<UserModel> likes;
	/**点赞的数量*/
	public String like_count;
	/**评论的数量*/
	public String comment_count;
	/** 是否关注*/
	public boolean attention;
	
	public String getLabelChar(){
		String retStr = "";
		if(labels != null && labels.size() > 0){
			for(LabelModel labelModel : labels){
				// Names are joined with the ideographic comma, and the trailing comma is cut off
				// before wrapping. For example, names a and b give "#a、b#", while no labels give
				// an empty string with no # marks.
				retStr+=(labelModel.name+"、");
			}
		}
		if (!TextUtils.isEmpty(retStr) && retStr.lastIndexOf("、") > 0) {/*去掉最后一个"、"*/
			retStr = retStr.substring(0, retStr.length() - 1);
		}
		if(!TextUtils.isEmpty(retStr)){/*首尾各加上一个"#"*/
			retStr = "#"+retStr+"#";
		}
		return retStr;
	}
}
