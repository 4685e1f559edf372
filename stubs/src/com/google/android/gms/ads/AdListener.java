package com.google.android.gms.ads;

/**
 * Stand-in for the Google Play services Ads SDK's AdListener: only the members this app calls.
 * A class with empty callbacks, since the app's listeners call super on each.
 */
public class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
