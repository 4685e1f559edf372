/*
 * Gson model with an id and a title; the anasayfa Haber constructor copies both into a news item
 * with no image.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Sondakika {

    @Expose
    private String id;
    @Expose
    private String baslik;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The baslik
     */
    public String getBaslik() {
        return baslik;
    }
}
