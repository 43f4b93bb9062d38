/*
 * Stand-in for the analytics tracker library, which no registry serves. It sends nothing: each
 * call is only written to the log (tag "GoogleAnalyticsTracker").
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	/**
	 * Ignores the context and schedules nothing. The library's start dispatches stored hits every
	 * dispatchPeriod seconds.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId + " every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + page);
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
