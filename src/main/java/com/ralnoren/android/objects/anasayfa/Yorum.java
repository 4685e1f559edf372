/*
 * Gson model of two strings, isim and yorum, with getters only; missing keys leave them null.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Yorum {

    @Expose
    private String isim;
    @Expose
    private String yorum;

    /**
     * @return The isim
     */
    public String getIsim() {
        return isim;
    }

    /**
     * @return The yorum
     */
    public String getYorum() {
        return yorum;
    }
}
