package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

public class Altresim {

    @Expose
    private String resim;
    @Expose
    private String th;

    /**
     * @return The resim
     */
    public String getResim() {
        // The returned URL is always the host plus the stored relative path; an unset resim gives
        // a URL ending in "null".
        return "http://images.citynews.example/" + resim;
    }

    /**
     * @param resim The resim
     */
    public void setResim(String resim) {
        this.resim = resim;
    }

    /**
     * @return The th
     */
    public String getTh() {
        // The same host prefix is applied here, so the returned URL always ends with the stored th
        // value, or with "null" when th is unset.
        return "http://images.citynews.example/" + th;
    }

    /**
     * @param th The th
     */
    public void setTh(String th) {
        this.th = th;
    }
}
