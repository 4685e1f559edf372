/*
 * Gson model of a title and a description.
 */
package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * One contact entry of the q=iletisim list.
 */
public class Iletisim {

	@Expose
    private String title;
	@Expose
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The only setter, so desc may be rewritten after parsing while title stays as received.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
