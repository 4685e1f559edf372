package com.ralnoren.android.objects.astroloji;

import com.google.gson.annotations.Expose;

public class Q {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String burcayi;
    @Expose
    private String yorum;
    @Expose
    private String icon;

    /**
     * Not marked Expose, so Gson skips it when Expose is required; it is view state only and
     * starts collapsed on each new object.
     */
    public boolean mExpanded = false;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The baslik
     */
    public String getBaslik() {
        return baslik;
    }

    /**
     *
     * @param baslik
     * The baslik
     */
    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    /**
     *
     * @return
     * The burcayi
     */
    public String getBurcayi() {
        return burcayi;
    }

    /**
     *
     * @param burcayi
     * The burcayi
     */
    public void setBurcayi(String burcayi) {
        this.burcayi = burcayi;
    }

    /**
     *
     * @return
     * The yorum
     */
    public String getYorum() {
        // Returned as stored, with no host added.
        return yorum;
    }

    /**
     *
     * @param yorum
     * The yorum
     */
    public void setYorum(String yorum) {
        this.yorum = yorum;
    }

    /**
     *
     * @return
     * The icon
     */
    public String getIcon() {
        // Icons use a separate static host and path, unlike the image host used by the news types;
        // an unset icon gives a URL ending in "null".
        return "http://static.citynews.example/app/bb/astroloji/" + icon;
    }

    /**
     *
     * @param icon
     * The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

}
