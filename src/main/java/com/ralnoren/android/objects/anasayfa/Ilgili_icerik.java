/*
 * Gson model whose three strings are written by Gson straight into the private fields; the class
 * offers getters alone.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Ilgili_icerik {

    @Expose
    private String id;
    @Expose
    private String baslik;
    @Expose
    private String image;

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
     * @return The image
     */
    public String getImage() {
        // Returned as received, unlike anasayfa Haber.getResim, which prefixes the image host.
        return image;
    }
}
