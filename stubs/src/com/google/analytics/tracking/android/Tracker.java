package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics Android SDK v2's Tracker: only the members this app calls.
 * It keeps its tracking id and the names of the views sent, in memory.
 */
public class Tracker {

	private final String mTrackingId;
	private final List<String> mSentViews = new ArrayList<String>();

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setStartSession(boolean startSession) {
	}

	/**
	 * Ignored here; the SDK puts the app name on the hits it sends.
	 */
	public void setAppName(String appName) {
	}

	public void sendView(String appScreen) {
		mSentViews.add(appScreen);
	}

	public String getTrackingId() {
		return mTrackingId;
	}

	public List<String> getSentViews() {
		return mSentViews;
	}
}
