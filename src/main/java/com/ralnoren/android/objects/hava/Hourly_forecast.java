/*
 * Gson model of one entry of Hava's hourly_forecast list: time, temp and icon, all kept as
 * strings.
 */
package com.ralnoren.android.objects.hava;

import com.google.gson.annotations.Expose;

public class Hourly_forecast {

    @Expose
    private String time;
    @Expose
    private String temp;
    @Expose
    private String icon;

    /**
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * @return The temp
     */
    public String getTemp() {
        return temp;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        // Returned unchanged; no URL is built here.
        return icon;
    }

}
