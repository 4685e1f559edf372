package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * Full-screen ad settings from ads.splashscreen; timeout is in seconds.
 */
public class Splashscreen {

	@Expose
    private String admob;
	@Expose
    private String src;
	@Expose
    private String url;
	@Expose
    private int timeout;

    public String getAdmob() {
        return admob;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }
}
