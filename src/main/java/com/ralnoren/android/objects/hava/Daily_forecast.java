package com.ralnoren.android.objects.hava;

import com.google.gson.annotations.Expose;

/**
 * A Gson model; high and low are text as received, so parse them before comparing.
 */
public class Daily_forecast {

    @Expose
    private String day;
    @Expose
    private String high;
    @Expose
    private String low;
    @Expose
    private String icon;

    /**
     * @return The day
     */
    public String getDay() {
        return day;
    }

    /**
     * @return The high
     */
    public String getHigh() {
        return high;
    }

    /**
     * @return The low
     */
    public String getLow() {
        return low;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

}
