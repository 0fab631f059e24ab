/*
 * Wraps a list of banners and builds the id-to-picture map that a banner slider is fed from.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AdvertiseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	//当前广告列表
	public List<BannerModel> dataList;
	
	//生成广告轮播数据
	public static HashMap<String, String> initBannerSliderData(List<BannerModel> dataList){
		// Null for a null or empty list; a repeated id keeps the later picture_url, and the
		// HashMap does not keep the list's order.
		HashMap<String, String> resultHashMap = null;
		if(dataList != null && dataList.size() > 0){
			resultHashMap = new HashMap<String, String>();
			for (BannerModel bannerModel : dataList) {
				resultHashMap.put(bannerModel.id, bannerModel.picture_url);
			}
		}
		return resultHashMap;
	}
	
}
