package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * Banner ad settings from ads.landscape; admob is "false" when an image banner is used.
 */
public class Landscape {

	/**
	 * A string, not a boolean, so compare it with "false" as text.
	 */
	@Expose
    private String admob;
	@Expose
    private String src;
	@Expose
    private String url;

    public String getAdmob() {
        return admob;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }
}
