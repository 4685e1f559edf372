package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A right-hand menu group; a title of "false" hides the group header.
 */
public class Sag {

	@Expose
    private String title;
	/**
	 * Starts empty, so a group without items yields an empty list, not null.
	 */
	@Expose
    private List<Item> items = new ArrayList<Item>();

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }
}
