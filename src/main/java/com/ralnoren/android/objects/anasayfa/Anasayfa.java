/*
 * Holds a Gson-mapped object with a sondakika object, a manset object and a list of Kategorus. The
 * getters return the stored references and the setters replace them directly.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Anasayfa {

    @Expose(serialize = false)
    private Sondakika sondakika;
    @Expose
    private Manset manset;
    /**
     * Starts as an empty list, so an absent key leaves it empty rather than null.
     */
    @Expose
    private List<Kategorus> kategori = new ArrayList<>();

    /**
     *
     * @return
     * The sondakika
     */
    public Sondakika getSondakika() {
        return sondakika;
    }

    /**
     *
     * @param sondakika
     * The sondakika
     */
    public void setSondakika(Sondakika sondakika) {
        this.sondakika = sondakika;
    }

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

}
