/*
 * Gson model pairing an id with a list of galeri Galerus items; it is the gallery counterpart of
 * anasayfa Kategorus.
 */
package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Kategorus {

    @Expose
    private String id;
    /**
     * Stays an empty list when the JSON has no galeri key, so getGaleri returns no null.
     */
    @Expose
    private List<Galerus> galeri = new ArrayList<>();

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
     * @return
     * The galeri
     */
    public List<Galerus> getGaleri() {
        return galeri;
    }

}
