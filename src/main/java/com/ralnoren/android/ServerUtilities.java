package com.ralnoren.android;

import android.content.Context;

import com.ralnoren.android.jao.Jao;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Sends the device registration again, as Jao.getGeneral does, so that the server gets the new
 * notification choices.
 */
public final class ServerUtilities {

	/**
	 * Posts the q=general form with the token and the current notice list; true when the server
	 * answered with valid JSON. Network I/O: call it off the main thread.
	 */
	public static boolean register(Context context, String regId) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "general"));
		nameValuePairs.add(new BasicNameValuePair("cihaz", "2"));
		// Main.mGeneral and its device record must already be loaded; if either is null, this line
		// throws.
		nameValuePairs.add(new BasicNameValuePair("id", Main.mGeneral.getCihaz().getId()));
		nameValuePairs.add(new BasicNameValuePair("notice", Main.mGeneral.getKategoriler().getNoticeListAsJson()));
		nameValuePairs.add(new BasicNameValuePair("token", regId));
		nameValuePairs.add(new BasicNameValuePair("version", Main.getVersion(context)));

		// A null reply from connectPost counts as a failed registration.
		return new Jao().connectPost(C.GENERAL_URL, nameValuePairs) != null;
	}
}
