// Stand-in for Baidu's location callback interface (a device, not served).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
