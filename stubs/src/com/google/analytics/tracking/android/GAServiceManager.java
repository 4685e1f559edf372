package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics Android SDK v2's GAServiceManager: only the members this app
 * calls. There is nothing to dispatch: trackers only keep what was sent.
 */
public class GAServiceManager {

	private static final GAServiceManager sInstance = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	/**
	 * The SDK sends queued hits here; this sends nothing.
	 */
	public void dispatch() {
	}
}
