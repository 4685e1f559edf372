package com.ralnoren.android.objects.anasayfa;

import com.google.gson.annotations.Expose;

/**
 * Headline carousel settings; also used by objects.galeri.Manset.
 */
public class Conf {

    /**
     * Integer strings giving the carousel's aspect ratio.
     */
    @Expose
    private String width;
    /**
     * Parse both before use. For example, width "16" and height "9" give a 16:9 carousel.
     */
    @Expose
    private String height;
    @Expose
    private String template;

    /**
     * @return The width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @return The height
     */
    public String getHeight() {
        return height;
    }

    /**
     * @return The template
     */
    public String getTemplate() {
        return template;
    }
}
