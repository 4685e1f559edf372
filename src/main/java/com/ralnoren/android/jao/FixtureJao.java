/*
 * Fetches the fixture with Jao.connect and fills a Fikstur with the round text and one Hafta per
 * numbered week. Weeks are read under keys "1", "2" and upward from the list object, and each
 * key's text is mapped by Gson to a list of Mac. getFixture always returns a Fikstur object, even
 * when the reply cannot be parsed.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.fixture.Fikstur;
import com.ralnoren.android.objects.fixture.Hafta;
import com.ralnoren.android.objects.fixture.Mac;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FixtureJao {

	public Fikstur getFixture() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "fikstur"));
		String jString = Jao.connect("http://www.city-news.example/app/bb.php", nameValuePairs);

		// Created before parsing, so a failed reply still returns an object whose fields may be
		// unset.
		Fikstur fikstur = new Fikstur();
		setFiksturFields(fikstur, jString);

		return fikstur;
	}

	private void setFiksturFields(Fikstur fixtur, String jString) {

		try {
			JSONObject obj = new JSONObject(jString);
			fixtur.setRound(obj.getString("round"));

			JSONObject list = obj.getJSONObject("list");

			List<Hafta> haftalar = new ArrayList<Hafta>();
			// Week numbers start at 1; e.g. keys "1" to "3" give three weeks, and the miss at "4"
			// stores them and returns.
			int i = 1;
			// weeks are keyed "1", "2", ...; the first missing key ends the list
			while (true) {
				Hafta hafta = new Hafta();
				hafta.setNo(i + "");
				List<Mac> maclar;
				try {
					maclar = new Gson().fromJson(
							list.getString(String.valueOf(i)),
							new TypeToken<List<Mac>>() {
							}.getType());
				} catch (JSONException e) {
					// This is the only place the weeks are stored on the fixture.
					fixtur.setHaftalar(haftalar);
					return;
				}
				hafta.setMaclar(maclar);
				haftalar.add(hafta);
				i++;
			}

		} catch (Exception e) {
		}
	}
}
