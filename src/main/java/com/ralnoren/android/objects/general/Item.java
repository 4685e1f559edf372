package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * An entry of the right-hand menu; segue picks the screen, url is used for "href".
 */
public class Item {

	@Expose
    private String id;
	@Expose
    private String title;
	@Expose
    private String segue;
	/**
	 * Needed only when segue is "href"; for other segues it may be null.
	 */
	@Expose
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSegue() {
        return segue;
    }

    public String getUrl() {
        return url;
    }
}
