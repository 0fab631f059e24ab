/*
 * Topic record whose list-level helper turns a list of topics into a title-to-picture map for a
 * banner slider. Each topic carries its own picture plus optional target pictures.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 *	专题
 */
public class SubjectModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String category;
	public String picture_url;
	public int sort_order;
	public String target_ids;
	public List<TargetPicture> target_pictures;
	
	public class TargetPicture implements Serializable {
		private static final long serialVersionUID = 1L;
		public String item_picture;
		public String item_id;
	}
	
	public static HashMap<String, String> initBannerSliderData (List<SubjectModel> dataList) {
		// The result stays null when the list is null or empty, so callers must check for null
		// rather than for an empty map.
		HashMap<String, String> resultHashMap = null;
		if (dataList!=null && dataList.size()>0) {
			resultHashMap = new HashMap<String, String>();
			for (SubjectModel subjectModel : dataList) {
				// Keyed by title: two topics titled "A" leave one entry holding the later one's
				// picture_url. HashMap keeps no list order.
				resultHashMap.put(subjectModel.title, subjectModel.picture_url);
			}
			return resultHashMap;
		} else {
			return resultHashMap;
		}
	}
}
