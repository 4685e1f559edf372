package com.ralnoren.android.objects.galeri;

import java.util.List;

/**
 * Gallery detail, filled field by field in GaleriJao.getGaleriDetay.
 */
public class Galericerik {

    private String id;
    private String baslik;
    private String ozet;
    /**
     * Null until setResimler is called; there is no empty default as in the Gson models.
     */
    private List<Resim> resimler;

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        // id can be set but is never read back through this class.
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
     * The ozet
     */
    public String getOzet() {
        return ozet;
    }

    /**
     *
     * @param ozet
     * The ozet
     */
    public void setOzet(String ozet) {
        this.ozet = ozet;
    }

    /**
     *
     * @return
     * The resimler
     */
    public List<Resim> getResimler() {
        return resimler;
    }

    /**
     *
     * @param resimler
     * The resimler
     */
    public void setResimler(List<Resim> resimler) {
        this.resimler = resimler;
    }

}
