/*
 * Turns a Base64 string into a Bitmap; decodeByteArray returns null when the bytes are not an
 * image it can decode.
 */
package com.ralnoren.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapTool {
	
	public static Bitmap getBitmap(String base64String){
		byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	}
}
