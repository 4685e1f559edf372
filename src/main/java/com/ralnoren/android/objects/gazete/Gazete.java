/*
 * Gson-mapped record whose fields are filled from JSON fields marked with @Expose. The th, resim
 * and sef getters return the stored value with a fixed host prefix in front; getId and getBaslik
 * return their fields as stored.
 */
package com.ralnoren.android.objects.gazete;

import com.google.gson.annotations.Expose;

public class Gazete {

	@Expose
	private String id;
	@Expose
	private String baslik;
	@Expose
	private String th;
	@Expose
	private String resim;
	@Expose
	private String sef;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBaslik() {
		return baslik;
	}
	public void setBaslik(String baslik) {
		this.baslik = baslik;
	}
	public String getTh() {
		// A null th still returns the prefix followed by the text null.
		return "http://images.news.example/" + th;
	}
	public void setTh(String th) {
		this.th = th;
	}
	public String getResim() {
		return "http://images.news.example/" + resim;
	}
	public void setResim(String resim) {
		this.resim = resim;
	}
	public String getSef() {
		return "http://www.news.example/" + sef;
	}
	public void setSef(String sef) {
		this.sef = sef;
	}
}
