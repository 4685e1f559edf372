/*
 * Reads a news item's comments and posts a new comment, both as GET requests through Jao.connect,
 * which URL-encodes every value.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.anasayfa.Yorum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YorumJao {

	/**
	 * limit goes out as decimal text; the result is null when the request fails or the body is not
	 * valid JSON.
	 */
	public List<Yorum> getYorumlar(String haber_id, int limit) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("q", "haber_yorumlari"));
		nameValuePairs.add(new BasicNameValuePair("id", haber_id));
		nameValuePairs.add(new BasicNameValuePair("limit", limit + ""));

		String jString = Jao.connect("http://www.haber-portal.example/app/bb.php", nameValuePairs);

		return new Gson().fromJson(jString, new TypeToken<List<Yorum>>() {}.getType());
	}

	/**
	 * The name and comment travel in the query string. Returns true only when "success" reads as
	 * "true"; getString turns a JSON boolean true into "true" as well.
	 */
	public boolean sendYorum(String haber_id, String adSoyad, String yorum) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "haber_yorum_yaz"));
		nameValuePairs.add(new BasicNameValuePair("id", haber_id));
		nameValuePairs.add(new BasicNameValuePair("adsoyad", adSoyad));
		nameValuePairs.add(new BasicNameValuePair("yorum", yorum));

		String jString = Jao.connect("http://www.haber-portal.example/app/bb.php", nameValuePairs);

		boolean responseStatus = false;

		try {
			JSONObject jobj = new JSONObject(jString);
			// A missing "success" key or a non-object reply throws JSONException, which leaves the
			// result false.
			String status = jobj.getString("success");

			if (status.equals("true"))
				responseStatus = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return responseStatus;
	}
}
