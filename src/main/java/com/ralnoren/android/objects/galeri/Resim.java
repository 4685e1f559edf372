package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

public class Resim {

    @Expose
    private String resim_id;
    @Expose
    private String resim;
    @Expose
    private String spot;
    @Expose
    private String sef;

    /**
     *
     * @return
     * The resim_id
     */
    public String getResim_id() {
        return resim_id;
    }

    /**
     *
     * @param resim_id
     * The resim_id
     */
    public void setResim_id(String resim_id) {
        this.resim_id = resim_id;
    }

    /**
     *
     * @return
     * The resim
     */
    public String getResim() {
        // Uses the image host, while getSef below uses the site host; an unset value gives a URL
        // ending in "null".
        return "http://images.citynews.example/" + resim;
    }

    /**
     *
     * @param resim
     * The resim
     */
    public void setResim(String resim) {
        this.resim = resim;
    }

    /**
     *
     * @return
     * The spot
     */
    public String getSpot() {
        return spot;
    }

    /**
     *
     * @param spot
     * The spot
     */
    public void setSpot(String spot) {
        this.spot = spot;
    }

    /**
     *
     * @return
     * The sef
     */
    public String getSef() {
        // The setter takes the relative path; passing a full URL here would double the host.
        return "http://www.citynews.example/" + sef;
    }

    /**
     *
     * @param sef
     * The sef
     */
    public void setSef(String sef) {
        this.sef = sef;
    }

}
