package com.google.android.gms.ads;

/**
 * Stand-in for the Google Play services Ads SDK's AdSize: only the members this app calls.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();

	private AdSize() {
	}
}
