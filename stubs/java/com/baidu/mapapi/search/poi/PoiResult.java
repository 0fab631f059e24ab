// Stand-in for Baidu's place search result (not served): one page of places, nearest first.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> poiList = new ArrayList<PoiInfo>();

	public List<PoiInfo> getAllPoi() {
		return poiList;
	}
}
