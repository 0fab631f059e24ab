// Stand-in for Baidu's place search (not served): nearby search over stubs/resources/com/baidu/mapapi/search/poi/places.txt.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Places within the radius (haversine distance) whose name, address or category holds the keyword, nearest first, 10 a page. */
public class PoiSearch {
	private static final int PAGE_CAPACITY = 10;
	private static final List<String[]> PLACES = places();
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** The result comes later, on the main thread, through onGetPoiResult. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		// The search runs at once over the rows of places.txt, with no network request, unlike
		// Baidu's SDK, which sends it to Baidu's servers; only the delivery of the result waits
		// for the main thread.
		final LatLng centre = option.location;
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (String[] row : PLACES) {
			PoiInfo p = new PoiInfo();
			p.uid = row[0];
			p.name = row[1];
			p.address = row[2];
			p.city = row[3];
			p.location = new LatLng(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
			// The keyword is a case-sensitive substring test over name, address and category
			// joined together, and a null keyword matches every row.
			boolean matches = option.keyword == null || (p.name + p.address + row[6]).contains(option.keyword);
			if (matches && distance(centre, p.location) <= option.radius)
				hits.add(p);
		}
		Collections.sort(hits, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(centre, a.location), distance(centre, b.location));
			}
		});
		final PoiResult result = new PoiResult();
		int from = option.pageNum * PAGE_CAPACITY;
		if (from < hits.size())
			result.poiList.addAll(hits.subList(from, Math.min(from + PAGE_CAPACITY, hits.size())));
		else
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** Great-circle distance in metres. */
	static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Rows uid|name|address|city|latitude|longitude|category; lines starting with # are comments. */
	private static List<String[]> places() {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;)
				if (!line.isEmpty() && !line.startsWith("#"))
					rows.add(line.split("\\|", -1));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}
}
