package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics Android SDK v2's GoogleAnalytics: only the members this app
 * calls. Nothing is sent anywhere; the trackers it gave stay readable through getTrackers().
 */
public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final List<Tracker> mTrackers = new ArrayList<Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	/** A new tracker for the id; a null id is accepted. */
	public Tracker getTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		mTrackers.add(tracker);
		return tracker;
	}

	/** Kept in getTrackers() so what it sent can still be read. */
	public void closeTracker(Tracker tracker) {
	}

	public List<Tracker> getTrackers() {
		return mTrackers;
	}
}
