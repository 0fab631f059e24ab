/*
 * Banner item that knows how to react to a tap and how to be found by id in a list. The type
 * string picks the destination, and target_ids, title or link_url supply its arguments.
 */
package com.talnerex.android.eschool.model;

import android.app.Activity;
import android.text.TextUtils;

import com.talnerex.android.eschool.activity.CommonWebViewActivity;
import com.talnerex.android.eschool.activity.PhoneDetailActivity;
import com.talnerex.android.eschool.activity.PhoneListActivity;

import java.io.Serializable;
import java.util.List;

/** 轮播图片 */
public class TopicModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
    public String picture_url;
    public String target_ids;
    public String type;
    public String title;
    public String link_title;
    public String link_url;
  
    /**
	 * 	处理轮播图片的点击事件
	 */
	public static void doClickBanner(Activity context, TopicModel topicModel){
		// 商品详情，商品列表，网页
		if (topicModel!=null && !TextUtils.isEmpty(topicModel.type)) {
			// Type matching is exact and case-sensitive; any other type value does nothing.
			if ("GoodsInfo".equals(topicModel.type)) {
				GoodModel goodModel = new GoodModel();
				// target_ids is passed as the single goods id of a new GoodModel that has only id
				// filled.
				goodModel.id = topicModel.target_ids;
				PhoneDetailActivity.doStartActivity(context, goodModel);
			} else if ("GoodsList".equals(topicModel.type)) {
				PhoneListActivity.doStartActivity(context, topicModel.target_ids, topicModel.title);
			} else if ("Url".equals(topicModel.type)) {
				CommonWebViewActivity.doStartActivity(context, topicModel.title, topicModel.link_url);
			}
		}
	}
	
	/**
	 *	根据 banner id 获取对应 banner 对象
	 *	return 单个 banner 对象（若未找到，返回为 null）
	 */
	public static TopicModel getTopicModel(List<TopicModel> topicList, String topicId) {
		TopicModel retObj = null;
		// Returns null for a null or empty list or an empty id.
		if (topicList!=null && topicList.size()>0 && !TextUtils.isEmpty(topicId)) {
			for (TopicModel topicModel : topicList) {
				// The loop never breaks, so the last match wins: with two items of id "5", the
				// second is returned. Items with a null id never match.
				if (topicId.equals(topicModel.id)) {
					retObj = topicModel;
				}
			}
			return retObj;
		} else {
			return retObj;
		}
	}
}
