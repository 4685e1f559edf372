/*
 * Keeps Gson-filled lists of Haber and Galerus entries and derives id lists, comma-joined id
 * strings and id-to-title lookups from them. Notice ids and main-page ids depend on flags of each
 * Haber; gallery ids include every Galerus in list order. Title maps are filled on the first
 * lookup that finds them empty, so list changes made after that are not seen. A duplicate id keeps
 * the last title.
 */
package com.ralnoren.android.objects.general;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Kategoriler {
	
	@Expose
    private List<Haber> haber = new ArrayList<Haber>();
	@Expose
    private List<Galerus> galeri = new ArrayList<Galerus>();

    private HashMap<String,String> idTitle = new HashMap<String,String>();
    private HashMap<String,String> idTitlegaleri = new HashMap<String,String>();
    
    public List<Haber> getHaber() {
        return haber;
    }

    public void setHaber(List<Haber> haber) {
        this.haber = haber;
    }

    public List<Galerus> getGaleri() {
        return galeri;
    }

    public void setGaleri(List<Galerus> galeri) {
        this.galeri = galeri;
    }
    
    public String getNoticeListAsJson(){
    	
    	List<Integer> notices = getNoticeIds();
    	
    	// An empty list gives the empty string, not the JSON text []; ids 3 and 7 give [3,7].
    	if(notices.size() > 0)
			return new Gson().toJson(notices);

    	return "";
    }
    
    public List<Integer> getNoticeIds(){
    	
    	List<Integer> notices = new ArrayList<Integer>();
    	
    	for(Haber haber:haber){
    		if(haber.isNotice())
    			notices.add(Integer.parseInt(haber.getId()));
    	}
    	
    	return notices;
    }
    
    public String getShowingInMainIds(){
    	StringBuilder sb = new StringBuilder("");
    	
    	for(Haber haber:haber){
    		if(haber.isShowsInMain()){
    			sb.append(haber.getId());
    			sb.append(",");
    		}
    	}
    	
    	String ids = sb.toString();
    	
    	// Drops the trailing comma: ids 4 and 9 build 4,9, which becomes 4,9 without the last
    	// comma; no match gives an empty string.
    	return ids.equals("") ? "" : ids.substring(0, ids.length()-1);
    }
    
    public String getKategoriName(String id){

    	if(idTitle.size() == 0)
    		for(Haber hbr:haber)
    			idTitle.put(hbr.getId(), hbr.getTitle());

    	return idTitle.get(id);
    }

    public Haber getHaberById(String id){
    	for(Haber h:haber)
    		if(h.getId().equals(id))
    			return h;

    	return null;
    }

    public Galerus getGaleriById(String id){
    	for(Galerus g:galeri)
    		if(g.getId().equals(id))
    			return g;

    	return null;
    }
    
    public String getGaleriIds(){
    	StringBuilder sb = new StringBuilder("");
    	
    	for(Galerus gal:galeri){
    		sb.append(gal.getId());
    		sb.append(",");
    	}

    	String ids = sb.toString();

    	return ids.equals("") ? "" : ids.substring(0, ids.length()-1);
    }

    public String getGaleriKategoriName(String id){

    	if(idTitlegaleri.size() == 0)
    		for(Galerus glr:galeri)
    			idTitlegaleri.put(glr.getId(), glr.getTitle());

    	return idTitlegaleri.get(id);
    }
}
