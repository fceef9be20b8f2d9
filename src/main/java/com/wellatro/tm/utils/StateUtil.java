package com.wellatro.tm.utils;

/**
 * Receives a server status code. The callers that have a message for a failure show it themselves
 * (the server's errorinfo or their own text), so this only logs a code other than 1 (success) and
 * shows nothing that would repeat or contradict theirs.
 */
public class StateUtil {

	public static void State(int status) {
		if (status != 1) {
			LogUtil.e("StateUtil", "status " + status);
		}
	}
}
