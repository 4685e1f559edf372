package com.ralnoren.android.objects.general;

import android.graphics.Bitmap;

import com.ralnoren.android.tools.BitmapTool;
import com.google.gson.annotations.Expose;

/**
 * An entry of the left-hand menu. The icon comes as Base64 image data; the decoded bitmap is
 * transient so it is never written into the saved General.
 */
public class Sol {

	@Expose
    private String id;
	@Expose
    private String title;
	@Expose
    private String segue;
	@Expose
    private String url;
	@Expose
    private String icon;

    private transient Bitmap iconImage;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSegue() {
        return segue;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getIconImage() {
        return iconImage;
    }

    public void setBitmap() {
        this.iconImage = BitmapTool.getBitmap(icon);
    }
}
