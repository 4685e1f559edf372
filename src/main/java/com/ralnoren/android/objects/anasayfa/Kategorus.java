/*
 * Gson model pairing an id with a list of anasayfa Haber items.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Kategorus {

    @Expose
    private String id;
    /**
     * Stays an empty list when the JSON has no haber key, so getHaber then returns no null.
     */
    @Expose
    private List<Haber> haber = new ArrayList<>();

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The haber
     */
    public List<Haber> getHaber() {
        return haber;
    }
}
