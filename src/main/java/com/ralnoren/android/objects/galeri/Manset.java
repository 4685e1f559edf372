package com.ralnoren.android.objects.galeri;

import com.ralnoren.android.objects.anasayfa.Conf;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Manset {

    /**
     * Same carousel settings as the news headline, so the anasayfa Conf is shared.
     */
    @Expose
    private Conf conf;
    /**
     * Item here is objects.galeri.Item from this package. The list starts empty when the JSON has
     * no items.
     */
    @Expose
    private List<Item> items = new ArrayList<>();

    /**
     *
     * @return
     * The conf
     */
    public Conf getConf() {
        return conf;
    }

    /**
     *
     * @return
     * The items
     */
    public List<Item> getItems() {
        return items;
    }

}
