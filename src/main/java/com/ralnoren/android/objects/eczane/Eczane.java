package com.ralnoren.android.objects.eczane;

import com.google.gson.annotations.Expose;

/**
 * A Gson model with getters only. telefon needs the format described below before it can be used
 * as a number.
 */
public class Eczane {

    @Expose
    private String eczane;
    @Expose
    private String adres;
    /**
     * "area-number" or "area-number1-number2".
     */
    @Expose
    private String telefon;

    /**
     * @return The eczane
     */
    public String getEczane() {
        return eczane;
    }

    /**
     * @return The adres
     */
    public String getAdres() {
        return adres;
    }

    /**
     * @return The telefon
     */
    public String getTelefon() {
        return telefon;
    }

}
