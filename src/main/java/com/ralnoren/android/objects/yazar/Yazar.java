package com.ralnoren.android.objects.yazar;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * An author of the q=yazarlar list, with a list of articles.
 */
public class Yazar {

    @Expose
    private String adsoyad;
    @Expose
    private String resim;
    /**
     * Here an author has a list of articles, whereas YazarDetay holds a single Yazi under the same
     * key.
     */
    @Expose
    private List<Yazi> yazilar = new ArrayList<>();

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
    public List<Yazi> getYazilar() {
        return yazilar;
    }

}
