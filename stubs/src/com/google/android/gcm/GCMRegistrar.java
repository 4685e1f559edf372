package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library's GCMRegistrar: only the members this app calls. There is
 * no server to register with, so the device is never registered and the id is always "".
 */
public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * The library throws on a device without GCM support; this never throws.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}
}
