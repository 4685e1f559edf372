package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

public class Galerus {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String resim;
    /**
     * Counts kept as text; callers must parse them and handle null or bad values.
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
        // Returned as stored, with no host added.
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
     * The resim
     */
    public String getResim() {
        // Adds the image host; an unset resim gives a URL ending in "null".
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
