/*
 * Holds an uploaded picture's id, hash and URL, and builds id-to-image-URL maps from pictures,
 * topics and home banners for a banner slider. PictureParam bundles a picture list with one
 * description text.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PictureModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;/*63*/
	public String picture_hash;/*图片哈希值*/
	public String url;/*地址*/


	/**
	 * 创建图片带描述
	 */
	public static class PictureParam implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public List<PictureModel> pictureList;
		public String pictureDesc;/*猴赛雷*/
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns a HashMap keyed by id, so
	 * iteration follows hashing rather than list order, and a repeated id keeps the last URL.
	 */
	public static HashMap<String, String> initBannerSliderData(List<PictureModel> dataList) {
		HashMap<String,String> resultHashMap = null;
		if (dataList != null && dataList.size() > 0) {
			resultHashMap = new HashMap<String, String>();
			for(PictureModel model : dataList){
				resultHashMap.put(model.id, model.url);
			}
		}
		return resultHashMap;
	}
	
	/**
	 * Has the same shape as initBannerSliderData but reads each topic's picture_url.
	 */
	public static HashMap<String, String> initTopic2BannerSliderData(List<TopicModel> dataList) {
		HashMap<String,String> resultHashMap = null;
		if (dataList != null && dataList.size() > 0) {
			resultHashMap = new HashMap<String, String>();
			for(TopicModel topicModel : dataList){
				resultHashMap.put(topicModel.id, topicModel.picture_url);
			}
		}
		return resultHashMap;
	}
	
	public static HashMap<String, String> initHomeBannerSliderData(List<HomeBannerModel> dataList) {
		HashMap<String,String> resultHashMap = null;
		if (dataList != null && dataList.size() > 0) {
			resultHashMap = new HashMap<String, String>();
			for(HomeBannerModel bannerModel : dataList){
				resultHashMap.put(bannerModel.id, bannerModel.picture_url);
			}
		}
		return resultHashMap;
	}
	
	/**
	 * Builds exactly the same mapping as initHomeBannerSliderData.
	 */
	public static HashMap<String, String> initHomeBannerSliderData2(List<HomeBannerModel> dataList) {
		HashMap<String,String> resultHashMap = null;
		if (dataList != null && dataList.size() > 0) {
			resultHashMap = new HashMap<String, String>();
			for(HomeBannerModel bannerModel : dataList){
				resultHashMap.put(bannerModel.id, bannerModel.picture_url);
			}
		}
		return resultHashMap;
	}
}
