// Stand-in for Baidu's keyword suggestion search (not served): the app only registers its listener, it makes no requests.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
	}
}
