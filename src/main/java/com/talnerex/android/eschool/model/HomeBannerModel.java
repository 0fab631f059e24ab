/*
 * Holds one home-page banner entry and finds a banner in a list by its id.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class HomeBannerModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String id;
	public String click;
	public String picture_url;
	public String description;


	public static HomeBannerModel getHomeBannerModel(List<HomeBannerModel> bannerList,String bannerId){
		HomeBannerModel retObj = null;
		if(bannerList != null && bannerList.size() > 0 && !TextUtils.isEmpty(bannerId)){
			for(HomeBannerModel homeBannerModel : bannerList){
				// The loop has no break, so when several banners share the id, the last one in the
				// list is returned. Null comes back for no match or empty input.
				if(bannerId.equals(homeBannerModel.id)){
					retObj = homeBannerModel;
				}
			}
		}
		return retObj;
	}
}
