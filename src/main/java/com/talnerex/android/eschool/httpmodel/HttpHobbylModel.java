/*
 * Holds an array of strings and converts between a set of selected items and a single comma-joined
 * string.
 */
package com.talnerex.android.eschool.httpmodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HttpHobbylModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String[] data;

	public List<String> initData() {
		List<String> parseDatas = new ArrayList<String>();
		// Copies the entries into a new ArrayList, so callers can add or remove items without
		// changing data.
		Collections.addAll(parseDatas, data);
		return parseDatas;
	}

	/**
	 * 获取选中爱好
	 */
	public static String getSelectHobby(HashSet<String> labelItemIdHs) {
		String selectHobby = "";
		Iterator<String> itr = labelItemIdHs.iterator();
		while (itr.hasNext()) {
			// Each item gets a trailing comma and the final comma is then cut. For example, items
			// a and b give "a,b," and then "a,b", in the set's iteration order.
			selectHobby += itr.next() + ",";
		}
		if (!TextUtils.isEmpty(selectHobby)) {
			if (selectHobby.lastIndexOf(",") > 0) {
				selectHobby = selectHobby.substring(0, selectHobby.length() - 1);
			}
		}
		return selectHobby;
	}

	/**
	 * 获取选中爱好列表(根据固定格式)
	 */
	public static List<String> getSelectHobbyList(String hobbyChars) {
		List<String> hobbyList = null;
		// A null or empty string returns null rather than an empty list. Otherwise the result is a
		// fixed-size list backed by the split array.
		if (!TextUtils.isEmpty(hobbyChars)) {
			String[] hobbyLabels = hobbyChars.split(",");
			hobbyList = Arrays.asList(hobbyLabels);
		}
		return hobbyList;
	}

}
