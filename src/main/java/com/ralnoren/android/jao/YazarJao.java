/*
 * Loads the author list, one article's detail and a single author's entries from the same
 * endpoint, each through Jao.connect, and converts the JSON with one Gson instance. getYazar
 * reuses the "yazarlar" query with an id and a limit and keeps only the first element of the list.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.yazar.Yazar;
import com.ralnoren.android.objects.yazar.YazarDetay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YazarJao {
	private Gson mGson = new Gson();
	
	/**
	 * Returns null when connect fails or the body is not valid JSON.
	 */
	public List<Yazar> getYazarlar() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "yazarlar"));
		String jString = Jao.connect("http://www.haber-portal.example/app/bb.php", nameValuePairs);
		return mGson.fromJson(jString, new TypeToken<List<Yazar>>(){}.getType());
	}
	
	/**
	 * yazi_id goes out as the id of the "yazardetay" query, and the reply converts to one object,
	 * not a list.
	 */
	public YazarDetay getYazarDetay(String yazi_id){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "yazardetay"));
		nameValuePairs.add(new BasicNameValuePair("id", yazi_id));
		
		String jString = Jao.connect("http://www.haber-portal.example/app/bb.php", nameValuePairs);
		return mGson.fromJson(jString, YazarDetay.class);
	}
	
	/**
	 * limit is sent as decimal text, so 10 becomes "10".
	 */
	public Yazar getYazar(String yazar_id, int limit){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "yazarlar"));
		nameValuePairs.add(new BasicNameValuePair("id", yazar_id));
		nameValuePairs.add(new BasicNameValuePair("limit", limit + ""));
		
		String jString = Jao.connect("http://www.haber-portal.example/app/bb.php", nameValuePairs);
		List<Yazar> yazarlar = mGson.fromJson(jString, new TypeToken<List<Yazar>>(){}.getType());
		// No body, or an empty list for an unknown author id: no author.
		return yazarlar == null || yazarlar.isEmpty() ? null : yazarlar.get(0);
	}
}
