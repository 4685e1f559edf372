/*
 * Gson-mapped video record. The resim and sef getters put fixed host prefixes in front of the
 * stored paths; every other getter, including getFile and getHaber, returns its field unchanged.
 */
package com.ralnoren.android.objects.video;

import com.google.gson.annotations.Expose;

public class Videob {

	@Expose
	private Integer id;
	@Expose
	private String baslik;
	@Expose
	private String ozet;
	@Expose
	private String resim;
	@Expose
	private String file;
	@Expose
	private String sef;
	@Expose
	private String haber;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getBaslik() {
		return baslik;
	}
	public void setBaslik(String baslik) {
		this.baslik = baslik;
	}
	public String getOzet() {
		return ozet;
	}
	public void setOzet(String ozet) {
		this.ozet = ozet;
	}
	public String getResim() {
		// Uses the same image prefix as Gazete; sef below uses the site prefix.
		return "http://images.news.example/" + resim;
	}
	public void setResim(String resim) {
		this.resim = resim;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getSef() {
		return "http://www.news.example/" + sef;
	}
	public void setSef(String sef) {
		this.sef = sef;
	}
	public String getHaber() {
		return haber;
	}
	public void setHaber(String haber) {
		this.haber = haber;
	}
}
