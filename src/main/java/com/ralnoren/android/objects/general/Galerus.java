package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * A gallery category (not the gallery item objects.galeri.Galerus).
 */
public class Galerus {

	/**
	 * A Gson model with getters only; missing keys leave both fields null.
	 */
	@Expose
    private String id;
	@Expose
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
