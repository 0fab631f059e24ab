// Stand-in for Baidu's place of a search result (not served).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
