package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Habericerik {

    @Expose
    private String id;
    @Expose
    private String kategori;
    @Expose
    private String baslik;
    @Expose
    private String ozet;
    @Expose
    private String haber;
    @Expose
    private String eklenme_tarihi;
    @Expose
    private String resim;
    @Expose
    private String sef;
    @Expose
    private Url_redirect url_redirect;
    /**
     * These three lists start empty, so a response missing them reads as empty, unless a setter
     * passes null.
     */
    @Expose
    private List<Altresim> altresimleri = new ArrayList<>();
    @Expose
    private List<Ilgili_icerik> ilgili_video = new ArrayList<>();
    @Expose
    private List<Ilgili_icerik> ilgili_galeri = new ArrayList<>();
    @Expose
    private String yorum;
    /**
     * Held as text, not a number, so callers parse it themselves and handle null.
     */
    @Expose
    private String yorum_sayisi;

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
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The kategori
     */
    public String getKategori() {
        return kategori;
    }

    /**
     *
     * @param kategori
     * The kategori
     */
    public void setKategori(String kategori) {
        this.kategori = kategori;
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
     * The haber
     */
    public String getHaber() {
        return haber;
    }

    /**
     *
     * @param haber
     * The haber
     */
    public void setHaber(String haber) {
        this.haber = haber;
    }

    /**
     *
     * @return
     * The eklenmeTarihi
     */
    public String getEklenme_tarihi() {
        return eklenme_tarihi;
    }

    /**
     *
     * @param eklenmeTarihi
     * The eklenme_tarihi
     */
    public void setEklenme_tarihi(String eklenmeTarihi) {
        // The getter and setter keep the underscore so the names match the JSON key.
        this.eklenme_tarihi = eklenmeTarihi;
    }

    /**
     *
     * @return
     * The resim
     */
    public String getResim() {
        // The stored value is a relative path; an unset resim yields a URL ending in "null"
        // instead of null.
        return "http://images.citynews.example/" + resim;
    }

    /**
     *
     * @param resim
     * The resim
     */
    public void setResim(String resim) {
        this.resim = resim;
    }

    /**
     *
     * @return
     * The sef
     */
    public String getSef() {
        // Prefixes the site host instead of the image host; the stored value stays relative and
        // setSef takes it without the host.
        return "http://www.citynews.example/" + sef;
    }

    /**
     *
     * @param sef
     * The sef
     */
    public void setSef(String sef) {
        this.sef = sef;
    }

    /**
     *
     * @return
     * The urlRedirect
     */
    public Url_redirect getUrl_redirect() {
        return url_redirect;
    }

    /**
     *
     * @param urlRedirect
     * The url_redirect
     */
    public void setUrl_redirect(Url_redirect urlRedirect) {
        this.url_redirect = urlRedirect;
    }

    /**
     *
     * @return
     * The altresimleri
     */
    public List<Altresim> getAltresimleri() {
        return altresimleri;
    }

    /**
     *
     * @param altresimleri
     * The altresimleri
     */
    public void setAltresimleri(List<Altresim> altresimleri) {
        this.altresimleri = altresimleri;
    }

    /**
     *
     * @return
     * The ilgiliVideo
     */
    public List<Ilgili_icerik> getIlgili_video() {
        return ilgili_video;
    }

    /**
     *
     * @param ilgiliIcerik
     * The ilgili_video
     */
    public void setIlgili_video(List<Ilgili_icerik> ilgiliIcerik) {
        this.ilgili_video = ilgiliIcerik;
    }

    /**
     *
     * @return
     * The ilgiliGaleri
     */
    public List<Ilgili_icerik> getIlgili_galeri() {
        return ilgili_galeri;
    }

    /**
     *
     * @param ilgiliGaleri
     * The ilgili_galeri
     */
    public void setIlgili_galeri(List<Ilgili_icerik> ilgiliGaleri) {
        this.ilgili_galeri = ilgiliGaleri;
    }

    public boolean hasYorum() {
        // Boolean.valueOf is true only for "true", case ignored; null, "1", "yes" or any other
        // text all give false.
        return Boolean.valueOf(yorum);
    }

    /**
     *
     * @param yorum
     * The yorum
     */
    public void setYorum(String yorum) {
        this.yorum = yorum;
    }

    /**
     *
     * @return
     * The yorumSayisi
     */
    public String getYorum_sayisi() {
        return yorum_sayisi;
    }

    /**
     *
     * @param yorumSayisi
     * The yorum_sayisi
     */
    public void setYorum_sayisi(String yorumSayisi) {
        this.yorum_sayisi = yorumSayisi;
    }

}
