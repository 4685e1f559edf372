package com.ralnoren.android;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "Bursada_Bugun";

	/**
	 * Intent used to display a message in the screen.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.ralnoren.android.gcm.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	static final String EXTRA_MESSAGE = "mesaj";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Returns true only when this package appears in the secure setting listing enabled
	 * notification listeners; a null setting counts as not enabled.
	 */
	public static boolean checkNotifictions(Context con) {
		String listeners = Settings.Secure.getString(con.getContentResolver(),
		    "enabled_notification_listeners");
		final String packageName = con.getPackageName();

		// Substring match, so a package whose name contains this one's would also match.
		return listeners != null && listeners.contains(packageName);
	}
}
