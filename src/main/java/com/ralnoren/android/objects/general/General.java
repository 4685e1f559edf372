/*
 * Groups the reply into device, category, menu and ad parts plus three strings. Everything is
 * read-only except ads, which setAds can replace.
 */
package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * Gson model of the q=general reply; also saved to prefs as JSON by Jao.saveGeneral.
 */
public class General {

	@Expose
    private Cihaz cihaz;
	/**
	 * ServerUtilities.register sends this part's getNoticeListAsJson() as the notice field.
	 */
	@Expose
    private Kategoriler kategoriler;
	@Expose
    private Menu menu;
	@Expose
    private String logo;
	@Expose
    private String analytics;
	@Expose
    private String release_update;
	@Expose
    private Ads ads;

    public Cihaz getCihaz() {
        return cihaz;
    }

    public Kategoriler getKategoriler() {
        return kategoriler;
    }

    public Menu getMenu() {
        return menu;
    }

    public String getLogo() {
        return logo;
    }

    public String getAnalytics() {
        return analytics;
    }

    public String getRelease_update() {
        return release_update;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }
}
