package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

public class Item {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String baslikview;
    @Expose
    private String resim;
    /**
     * Numbers held as text, so callers must parse them and handle null or non-numeric input.
     */
    @Expose
    private String bakilma;
    @Expose
    private String resimsayisi;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        // Returned as stored; null when the response omits it.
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
        // Only resim gets the image host; bakilma and resimsayisi come back as stored strings.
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
     * The bakilma
     */
    public String getBakilma() {
        return bakilma;
    }

    /**
     *
     * @param bakilma
     * The bakilma
     */
    public void setBakilma(String bakilma) {
        this.bakilma = bakilma;
    }

    /**
     *
     * @return
     * The resimsayisi
     */
    public String getResimsayisi() {
        return resimsayisi;
    }

    /**
     *
     * @param resimsayisi
     * The resimsayisi
     */
    public void setResimsayisi(String resimsayisi) {
        this.resimsayisi = resimsayisi;
    }

}
