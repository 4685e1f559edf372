package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * Full-screen ad settings from ads.splashscreen: the banner's settings plus a timeout in seconds.
 */
public class Splashscreen extends Landscape {

	/**
	 * In seconds. It is 0 when the JSON lacks the key, since an int defaults to 0.
	 */
	@Expose
    private int timeout;

    public int getTimeout() {
        return timeout;
    }
}
