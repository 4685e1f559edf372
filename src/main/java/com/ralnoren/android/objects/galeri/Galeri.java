/*
 * Maps a JSON object with a manset object, a list of Kategorus and a populer list of Galerus. The
 * getters return the same list instances that are stored.
 */
package com.ralnoren.android.objects.galeri;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Galeri {

    @Expose
    private Manset manset;
    /**
     * Both lists start empty, so a missing key gives an empty list rather than null; a null passed
     * to a setter is stored as null.
     */
    @Expose
    private List<Kategorus> kategori = new ArrayList<>();
    @Expose
    private List<Galerus> populer = new ArrayList<>();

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
     * The kategori
     */
    public List<Kategorus> getKategori() {
        return kategori;
    }

    /**
     *
     * @param kategori
     * The kategori
     */
    public void setKategori(List<Kategorus> kategori) {
        this.kategori = kategori;
    }

    /**
     *
     * @return
     * The populer
     */
    public List<Galerus> getPopuler() {
        return populer;
    }

    /**
     *
     * @param populer
     * The populer
     */
    public void setPopuler(List<Galerus> populer) {
        // Keeps the caller's list itself, so later changes to that list show through getPopuler.
        this.populer = populer;
    }

}
