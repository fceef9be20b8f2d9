/*
 * Stand-in for the Baidu location SDK (not available here): receives what LocationClient finds.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
