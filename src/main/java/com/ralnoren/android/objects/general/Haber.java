package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * A news category. The two flags are client-side settings kept in the saved General, so they
 * are not transient.
 */
public class Haber {

	@Expose
    private String id;
	@Expose
    private String title;
	/**
	 * False when the JSON lacks the key. The setters change only the in-memory copy, so save
	 * General to keep a change.
	 */
	@Expose
    private boolean notice;
	@Expose
    private boolean showsInMain;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean isShowsInMain() {
        return showsInMain;
    }

    public void setShowsInMain(boolean showsInMain) {
        this.showsInMain = showsInMain;
    }
}
