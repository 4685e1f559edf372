/*
 * Gson model holding a tarih string and a list of Q entries.
 */
package com.ralnoren.android.objects.astroloji;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Astroloji {

    @Expose
    private String tarih;
    /**
     * Stays an empty list when the reply has no q key, so callers can iterate it without a null
     * check.
     */
    @Expose
    private List<Q> q = new ArrayList<>();

    /**
     *
     * @return
     * The tarih
     */
    public String getTarih() {
        return tarih;
    }

    /**
     *
     * @return
     * The q
     */
    public List<Q> getQ() {
        return q;
    }

}
