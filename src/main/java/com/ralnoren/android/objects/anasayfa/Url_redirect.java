/*
 * Holds three strings set by Gson: modul, id and url. The class never checks or combines them.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Url_redirect {

    @Expose
    private String modul;
    @Expose
    private String id;
    @Expose
    private String url;

    /**
     * @return The modul
     */
    public String getModul() {
        return modul;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        // Returned raw; no host prefix is added here.
        return url;
    }
}
