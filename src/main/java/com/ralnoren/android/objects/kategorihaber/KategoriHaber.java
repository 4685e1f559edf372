package com.ralnoren.android.objects.kategorihaber;

import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.objects.anasayfa.Manset;

import java.util.List;

/**
 * One news category page, filled in HaberJao.getKategoriHaber; either part may be null.
 */
public class KategoriHaber {

    private Manset manset;
    /**
     * Holds anasayfa.Haber items, not the category Haber. It is null until setHaber is called,
     * with no empty default.
     */
    private List<Haber> haber;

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
     * The haber
     */
    public List<Haber> getHaber() {
        return haber;
    }

    /**
     *
     * @param haber
     * The haber
     */
    public void setHaber(List<Haber> haber) {
        this.haber = haber;
    }

}
