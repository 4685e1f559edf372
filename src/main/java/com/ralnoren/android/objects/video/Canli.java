package com.ralnoren.android.objects.video;

import com.google.gson.annotations.Expose;

/**
 * Gson model for a live camera of the q=canlibursa list.
 */
public class Canli {

	/**
	 * A Gson model with getters only; missing keys leave their fields null.
	 */
	@Expose
	private String title;
	@Expose
	private String image;
	@Expose
	private String stream;
	
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getStream() {
		return stream;
	}
}
