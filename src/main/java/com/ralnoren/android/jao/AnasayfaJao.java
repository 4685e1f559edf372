/*
 * Requests home-page and single-category data with Jao.connect and maps the JSON replies to model
 * objects. Each public method builds the form pairs (q, manset, kategori, limit), then hands the
 * reply text to a private parser. The parsers locate a section with org.json and convert it with
 * one shared Gson instance, and any failure yields null rather than an exception. A home page is
 * null only when both its headline and category sections failed.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.anasayfa.Anasayfa;
import com.ralnoren.android.objects.anasayfa.Kategorus;
import com.ralnoren.android.objects.anasayfa.Manset;
import com.ralnoren.android.objects.anasayfa.Sondakika;
import com.ralnoren.android.objects.general.Kategoriler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnasayfaJao {

	private Gson mGson;

	public AnasayfaJao() {
		mGson = new Gson();
	}

	/**
	 * The kategori value comes from getShowingInMainIds on the given categories, and manset is set
	 * to 1 so headlines are included.
	 */
	public Anasayfa getAnasayfa(Kategoriler kategoriler, int limit) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "anasayfa"));
		nameValuePairs.add(new BasicNameValuePair("manset", "1"));
		nameValuePairs.add(new BasicNameValuePair("kategori", kategoriler
				.getShowingInMainIds()));
		nameValuePairs.add(new BasicNameValuePair("limit", "0"));
		String jString = Jao.connect("http://www.city-news.example/app/bb.php", nameValuePairs);

		// The same reply text is parsed separately for each of its three sections.
		return getanasayfaFromJson(jString);
	}

	/**
	 * manset 0 asks for a single category without headlines; the limit is sent as text.
	 */
	public Kategorus getKategori(String kat_id, int limit) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "anasayfa"));
		nameValuePairs.add(new BasicNameValuePair("manset", "0"));
		nameValuePairs.add(new BasicNameValuePair("kategori", kat_id));
		nameValuePairs.add(new BasicNameValuePair("limit", limit+""));
		String jString = Jao.connect("http://www.city-news.example/app/bb.php", nameValuePairs);

		return getKategori(jString);
	}

	private Anasayfa getanasayfaFromJson(String jsString) {

		Anasayfa anasayfa = new Anasayfa();

		anasayfa.setSondakika(getSondakika(jsString));
		anasayfa.setManset(getManset(jsString));
		anasayfa.setKategori(getKategoriler(jsString));

		// Breaking news alone does not keep the result; if both manset and kategori are null, the
		// method returns null.
		if (anasayfa.getKategori() == null && anasayfa.getManset() == null)
			anasayfa = null;

		return anasayfa;
	}

	private Sondakika getSondakika(String json) {

		Sondakika sondakika = null;

		try {

			JSONObject obj = new JSONObject(json);

			try {
				// A section holding the text false means no breaking news, and null is returned at
				// once.
				String false_mi = obj.getString("sondakika");
				if (false_mi.equals("false")) {
					sondakika = null;
					return sondakika;
				}
			} catch (Exception e) {
				// not a plain value; parsed as an object below
			}

			// Any other value must be an object; otherwise the exception is printed and null is
			// returned.
			JSONObject ob = obj.getJSONObject("sondakika");
			sondakika = mGson.fromJson(ob.toString(), Sondakika.class);

		} catch (Exception e) {
			sondakika = null;
			e.printStackTrace();
		}

		return sondakika;
	}

	private Manset getManset(String json) {

		Manset manset = null;

		try {
			JSONObject obj = new JSONObject(json);
			// A missing or malformed manset object yields null without logging.
			JSONObject mansetobj = obj.getJSONObject("manset");
			manset = mGson.fromJson(mansetobj.toString(), Manset.class);

		} catch (Exception e) {
			manset = null;
		}

		return manset;
	}

	private List<Kategorus> getKategoriler(String json) {

		List<Kategorus> list = null;

		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arraykategori = obj.getJSONArray("kategori");

			// A TypeToken supplies the full List of Kategorus type, which a plain class literal
			// cannot carry.
			list = mGson.fromJson(arraykategori.toString(),
					new TypeToken<List<Kategorus>>() {
					}.getType());

		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	private Kategorus getKategori(String json) {

		Kategorus kategorus = null;

		try {
			JSONObject obj = new JSONObject(json);
			// Only the first element of the kategori array is read; an empty or missing array
			// yields null.
			JSONObject kat = obj.getJSONArray("kategori").getJSONObject(0);
			kategorus = mGson.fromJson(kat.toString(), Kategorus.class);

		} catch (Exception e) {
			kategorus = null;
		}
		return kategorus;
	}
}
