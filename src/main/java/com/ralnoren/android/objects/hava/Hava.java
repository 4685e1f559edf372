package com.ralnoren.android.objects.hava;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Current weather plus hourly and daily lists. Every reading is text exactly as received, and null
 * when its key is absent, so parse it before any arithmetic.
 */
public class Hava {

    @Expose
    private String date;
    @Expose
    private String icon;
    @Expose
    private String temp;
    @Expose
    private String high;
    @Expose
    private String low;
    @Expose
    private String feelslike;
    @Expose
    private String condition;
    @Expose
    private String relative_humidity;
    @Expose
    private String visibility_km;
    @Expose
    private String wind_kph;
    /**
     * Numeric text; the caller parses it with Float.parseFloat.
     */
    @Expose
    private String wind_degrees;
    /**
     * Both forecast lists start empty, so a reply without forecasts still gives lists to iterate.
     */
    @Expose
    private List<Hourly_forecast> hourly_forecast = new ArrayList<>();
    @Expose
    private List<Daily_forecast> daily_forecast = new ArrayList<>();

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        // Returned as the bare icon name; the caller builds the icon URL from it.
        return icon;
    }

    /**
     * @return The temp
     */
    public String getTemp() {
        return temp;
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
     * @return The feelslike
     */
    public String getFeelslike() {
        return feelslike;
    }

    /**
     * @return The condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * @return The relative_humidity
     */
    public String getRelative_humidity() {
        return relative_humidity;
    }

    /**
     * @return The visibility_km
     */
    public String getVisibility_km() {
        return visibility_km;
    }

    /**
     * @return The wind_kph
     */
    public String getWind_kph() {
        return wind_kph;
    }

    /**
     * @return The wind_degrees
     */
    public String getWind_degrees() {
        // Float.parseFloat throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so check the value first.
        return wind_degrees;
    }

    /**
     * @return The hourly_forecast
     */
    public List<Hourly_forecast> getHourly_forecast() {
        return hourly_forecast;
    }

    /**
     * @return The daily_forecast
     */
    public List<Daily_forecast> getDaily_forecast() {
        return daily_forecast;
    }

}
