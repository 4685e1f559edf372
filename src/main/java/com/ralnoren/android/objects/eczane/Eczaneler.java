/*
 * Maps a JSON object whose "q" array becomes a list of Eczane and whose tarih string is kept as
 * received; the accessors return and store references without copying.
 */
package com.ralnoren.android.objects.eczane;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Eczaneler {
    /**
     * Read and written under the key "q" rather than the field name; if that key is absent, the
     * list stays empty.
     */
    @Expose
    @SerializedName("q")
    private List<Eczane> eczaneler = new ArrayList<>();
    @Expose
    private String tarih;

    /**
     * @return The eczaneler
     */
    public List<Eczane> getEczaneler() {
        return eczaneler;
    }

    /**
     * @param eczaneler The eczane
     */
    public void setEczaneler(List<Eczane> eczaneler) {
        this.eczaneler = eczaneler;
    }

    /**
     * @return The tarih
     */
    public String getTarih() {
        return tarih;
    }

    /**
     * @param tarih The tarih
     */
    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

}
