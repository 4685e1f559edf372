package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

/**
 * A news item of a home row or category page (not the category objects.general.Haber).
 */
public class Haber {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String resim;

    /**
     * Gson uses this constructor and then fills the fields from JSON.
     */
    public Haber() {
    }

    public Haber(String id, String baslik, String resim) {
        this.id = id;
        this.baslik = baslik;
        this.resim = resim;
    }

    /**
     * Opens breaking news in the detail pager, which needs only its id.
     */
    public Haber(Sondakika sondakika) {
        // resim stays null, so getResim would return the host followed by "null". Show no image
        // for these items.
        this(sondakika.getId(), sondakika.getBaslik(), null);
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The baslik
     */
    public String getBaslik() {
        return baslik;
    }

    /**
     * @param baslik The baslik
     */
    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    /**
     * @return The resim
     */
    public String getResim() {
        // The stored value is a path relative to the image host, as in Item and Habericerik.
        return "http://images.citynews.example/" + resim;
    }

    /**
     * @param resim The resim
     */
    public void setResim(String resim) {
        // Pass the path relative to the image host; getResim adds the host in front.
        this.resim = resim;
    }
}
