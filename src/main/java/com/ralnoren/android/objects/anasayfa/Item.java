package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Item {

    @Expose
    private String id;
    /**
     * Modul and baslikview are passed through as received, with no checks.
     */
    @Expose
    private String modul;
    @Expose
    private String baslik;
    @Expose
    private String baslikview;
    @Expose
    private String resim;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        // An unset id is returned as null, not as an empty string.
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
     * The modul
     */
    public String getModul() {
        return modul;
    }

    /**
     *
     * @param modul
     * The modul
     */
    public void setModul(String modul) {
        this.modul = modul;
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
     * The baslikview
     */
    public String getBaslikview() {
        return baslikview;
    }

    /**
     *
     * @param baslikview
     * The baslikview
     */
    public void setBaslikview(String baslikview) {
        this.baslikview = baslikview;
    }

    /**
     *
     * @return
     * The resim
     */
    public String getResim() {
        // Only resim gets the image host added; the other fields come back as stored.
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

}
