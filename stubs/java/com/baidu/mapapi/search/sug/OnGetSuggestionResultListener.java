// Stand-in for Baidu's keyword suggestion callback interface (not served).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
