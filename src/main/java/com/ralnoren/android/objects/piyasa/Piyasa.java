package com.ralnoren.android.objects.piyasa;

import com.google.gson.annotations.Expose;

public class Piyasa {

    @Expose
    private String title;
    /**
     * price and percent are display text as received; parse them before comparing.
     */
    @Expose
    private String price;
    @Expose
    private String percent;
    /**
     * "up", "notr", or anything else for down.
     */
    @Expose
    private String sign;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @return The percent
     */
    public String getPercent() {
        return percent;
    }

    /**
     * @return The sign
     */
    public String getSign() {
        return sign;
    }

}
