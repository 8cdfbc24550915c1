// Stand-in for the analytics service's tracker: the service itself is not rebuilt here.
// Hits are written to the Android log; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "Analytics";

	public void send(Map<String, String> hit) {
		Log.d(TAG, "hit " + hit);
	}
}
