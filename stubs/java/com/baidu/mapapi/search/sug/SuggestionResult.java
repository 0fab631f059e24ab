// Stand-in for Baidu's keyword suggestion result (not served): the stand-in makes no suggestion requests.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	public List<String> getAllSuggestions() {
		return null;
	}
}
