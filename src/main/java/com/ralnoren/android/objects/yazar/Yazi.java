package com.ralnoren.android.objects.yazar;

import com.google.gson.annotations.Expose;

/**
 * An article, used both in the list in Yazar and as the single object in YazarDetay. Fields are
 * text as received, null if absent.
 */
public class Yazi {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String tarih;
    @Expose
    private String yazi;
    @Expose
    private String sef;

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

    /**
     * @return The tarih
     */
    public String getTarih() {
        return tarih;
    }

    /**
     * @return The yazi
     */
    public String getYazi() {
        return yazi;
    }

    /**
     * @return The sef
     */
    public String getSef() {
        return sef;
    }

}
