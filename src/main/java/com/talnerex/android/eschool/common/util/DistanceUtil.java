/*
 * Gives the great-circle distance between two longitude/latitude points and formats it as metres
 * or kilometres. It is reached through a lazily created shared instance.
 */
package com.talnerex.android.eschool.common.util;

/**
 * 两个经纬度之间的球面距离
 */
public class DistanceUtil {

	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371000;

	private static DistanceUtil instance;

	public static synchronized DistanceUtil getInstance() {
		if (instance == null) {
			instance = new DistanceUtil();
		}
		return instance;
	}

	/** 距离（米），Haversine公式 */
	private double getDistance(double lon1, double lat1, double lon2, double lat2) {
		// Every public and private method here takes its arguments as longitude first, then
		// latitude.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The clamp keeps a rounding overshoot above 1 from sending NaN into asin.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** 距离文字：不足1公里如"500m"，否则如"1.2km" */
	public String getDistanceChars(double lon1, double lat1, double lon2, double lat2) {
		double meters = getDistance(lon1, lat1, lon2, lat2);
		if (meters < 1000) {
			// Rounding happens after the comparison, so 999.6 m shows as 1000m and not as 1.0km.
			return Math.round(meters) + "m";
		}
		// 1234 m gives "1.2km"; the US locale keeps the decimal separator a dot.
		return String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
	}
}
