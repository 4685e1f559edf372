/*
 * Gson model of a carousel: its Conf settings and the list of Item entries.
 */
package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Manset {

    @Expose
    private Conf conf;
    /**
     * Stays an empty list when the JSON has no items key, so callers need no null check.
     */
    @Expose
    private List<Item> items = new ArrayList<>();

    /**
     * @return The conf
     */
    public Conf getConf() {
        return conf;
    }

    /**
     * @return The items
     */
    public List<Item> getItems() {
        return items;
    }
}
