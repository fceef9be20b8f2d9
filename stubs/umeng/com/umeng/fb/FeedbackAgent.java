/*
 * Stand-in for the Umeng feedback SDK (not available here): its feedback screen and service are
 * not part of this app, so opening it does nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
