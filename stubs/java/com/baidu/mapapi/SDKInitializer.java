// Stand-in for the Baidu map SDK set-up (not served): nothing to set up, the places are read from stubs/resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
