/*
 * Two static helpers share a URL through Facebook or Twitter. Each first shows a MyDialog on the
 * given context, then builds an intent and starts it from that context. Facebook gets a direct
 * ACTION_SEND to its installed app, or else a web share page. Twitter always gets a tweet-intent
 * URL, which is steered to the Twitter app when one is installed.
 */
package com.ralnoren.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class FaceTwit {

	public static void shareOnFaceBook(Context con, String Url) {

		MyDialog.show(con, true);

		Intent localIntent = new Intent(Intent.ACTION_SEND);
		localIntent.setType("text/plain");
		localIntent.putExtra(Intent.EXTRA_TEXT, Url);

		// Lists every activity that accepts plain-text ACTION_SEND; the first whose activity class
		// name contains "facebook", ignoring case, is chosen.
		List<ResolveInfo> infoList = con.getPackageManager()
				.queryIntentActivities(localIntent, 0);

		boolean hasFacebook = false;
		ResolveInfo resolveInfo = null;
		for (ResolveInfo info : infoList) {
			if (info.activityInfo.name.toString().toLowerCase()
					.contains("facebook".toLowerCase())) {
				hasFacebook = true;
				resolveInfo = info;
				break;
			}
		}

		if (hasFacebook) {

			ActivityInfo activity = resolveInfo.activityInfo;

			ComponentName name = new ComponentName(
					activity.applicationInfo.packageName, activity.name);

			localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			// An explicit component makes the send go straight to that activity, with no chooser.
			localIntent.setComponent(name);

		} else {

			// no Facebook app installed, share through the mobile web page
			localIntent = new Intent(Intent.ACTION_VIEW);
			// Url is encoded, as it is the value of the sharer's u parameter.
			localIntent.setData(Uri.parse("https://m.facebook.com/sharer.php?u="
					+ Uri.encode(Url)));
		}

		con.startActivity(localIntent);

	}

	public static void shareOnTwitter(Context con, String Url) {

		MyDialog.show(con, true);

		String url;
		try {
			// URLEncoder applies form encoding so the link survives as a single query value; if
			// UTF-8 is reported unsupported, the raw URL is used instead.
			url = URLEncoder.encode(Url, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			url = Url;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(String.format(
				"https://twitter.com/intent/tweet?via=localnews&url=%s", url)));

		final List<ResolveInfo> list = con.getPackageManager()
				.queryIntentActivities(i, 0);

		// prefer the official Twitter app when installed
		Iterator<ResolveInfo> it = list.iterator();
		// There is no break, so when several packages start with "com.twitter" the last one listed
		// wins; with no match, the system resolves the link normally.
		while (it.hasNext()) {
			ResolveInfo info = it.next();
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.twitter")) {
				i.setPackage(info.activityInfo.packageName);
			}
		}

		con.startActivity(i);

	}

}
