package com.ralnoren.android.objects.yazar;

import com.google.gson.annotations.Expose;

/**
 * The q=yazardetay reply: one article (yazilar is a single object here) and its author.
 */
public class YazarDetay {

    /**
     * The author's id, not the article's.
     */
    @Expose
    private String id;
    @Expose
    private String adsoyad;
    @Expose
    private String resim;
    /**
     * Same key as Yazar.yazilar but a single object. A reply with an array here fails to parse in
     * Gson.
     */
    @Expose
    private Yazi yazilar;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The adsoyad
     */
    public String getAdsoyad() {
        return adsoyad;
    }

    /**
     * @return The resim
     */
    public String getResim() {
        return resim;
    }

    /**
     * @return The yazilar
     */
    public Yazi getYazilar() {
        return yazilar;
    }

}
