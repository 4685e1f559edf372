/*
 * Maps a JSON object holding a manset object and a galeri list of Galerus; the accessors return
 * and store the references directly, without copying.
 */
package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class KategoriGaleri {

    @Expose
    private Manset manset;
    /**
     * Starts as an empty list, so an absent galeri key gives an empty list, not null.
     */
    @Expose
    private List<Galerus> galeri = new ArrayList<>();

    /**
     *
     * @return
     * The manset
     */
    public Manset getManset() {
        return manset;
    }

    /**
     *
     * @param manset
     * The manset
     */
    public void setManset(Manset manset) {
        this.manset = manset;
    }

    /**
     *
     * @return
     * The galeri
     */
    public List<Galerus> getGaleri() {
        return galeri;
    }

    /**
     *
     * @param galeri
     * The galeri
     */
    public void setGaleri(List<Galerus> galeri) {
        this.galeri = galeri;
    }

}
