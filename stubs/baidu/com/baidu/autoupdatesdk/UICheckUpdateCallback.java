/*
 * Stand-in for the Baidu auto-update SDK (not available here): told when an update check ends.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	void onCheckComplete();
}
