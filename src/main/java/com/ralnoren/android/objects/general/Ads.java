/*
 * Gson-mapped holder for a Landscape and a Splashscreen object; both stay null until they are set
 * or filled from JSON fields with the same names.
 */
package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

public class Ads {
	
	@Expose
    private Landscape landscape;
	@Expose
    private Splashscreen splashscreen;
	
	public Landscape getLandscape() {
        return landscape;
    }

    public void setLandscape(Landscape landscape) {
        this.landscape = landscape;
    }

    public Splashscreen getSplashscreen() {
        return splashscreen;
    }

    public void setSplashscreen(Splashscreen splashscreen) {
        this.splashscreen = splashscreen;
    }
}
