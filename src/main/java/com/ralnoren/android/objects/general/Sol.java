package com.ralnoren.android.objects.general;

import android.graphics.Bitmap;

import com.ralnoren.android.tools.BitmapTool;
import com.google.gson.annotations.Expose;

/**
 * An entry of the left-hand menu: a right-hand menu Item with an icon. The icon comes as Base64
 * image data; the decoded bitmap is transient so it is never written into the saved General.
 */
public class Sol extends Item {

	@Expose
    private String icon;

    private transient Bitmap iconImage;

    public Bitmap getIconImage() {
        return iconImage;
    }

    /**
     * Call this after parsing and after restoring a saved General. The field is transient, so
     * until then getIconImage returns null.
     */
    public void setBitmap() {
        this.iconImage = BitmapTool.getBitmap(icon);
    }
}
