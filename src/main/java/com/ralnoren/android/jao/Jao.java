/*
 * Fetches the app's JSON feeds from one server endpoint, picking the feed with a "q" parameter,
 * and maps them to model objects with a shared Gson instance. getGeneral is the path with state.
 * It reads the last General saved in SharedPreferences and gets a GCM token, then POSTs the device
 * id, notice list, token and version through connectPost. After that, syncronizeGenerals copies
 * the user's per-item flags into the fresh copy and saves it. The other getters send a GET through
 * connect and convert the body directly; both request helpers give null on a network failure or a
 * body Gson rejects.
 */
package com.ralnoren.android.jao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.ralnoren.android.objects.astroloji.Astroloji;
import com.ralnoren.android.objects.eczane.Eczaneler;
import com.ralnoren.android.objects.fixture.Puan;
import com.ralnoren.android.objects.gazete.Gazete;
import com.ralnoren.android.objects.general.Ads;
import com.ralnoren.android.objects.general.General;
import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.general.Iletisim;
import com.ralnoren.android.objects.general.Landscape;
import com.ralnoren.android.objects.general.Splashscreen;
import com.ralnoren.android.objects.hava.Hava;
import com.ralnoren.android.objects.piyasa.Piyasa;
import com.ralnoren.android.objects.video.Canli;
import com.ralnoren.android.objects.video.Videob;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Jao {

	/**
	 * Reused by every JSON conversion in this class, including the save in saveGeneral.
	 */
	private Gson mGson = new Gson();

	public General getGeneral(String generalUrl, SharedPreferences prefs,
			String version, Context context) {
		General mGeneral = null;
		String token = null;

		// On first run the "general" key is absent, the empty default converts to null, and the id
		// and notice parameters below are left out of the request.
		mGeneral = mGson.fromJson(prefs.getString("general", ""),
				General.class);

		// GCM icin kaydimiz
		token = RegisterGcm(context);
		// RegisterGcm gives "" when context is null or no registration id is available yet; the
		// "token" stored in the given prefs is sent instead, itself "" if never stored.
		if ("".equals(token))
			token = prefs.getString("token", "");

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "general"));
		nameValuePairs.add(new BasicNameValuePair("cihaz", "2"));

		// Sent only when a saved General exists, so a first request carries just q, cihaz, token
		// and version.
		if (mGeneral != null) {
			nameValuePairs.add(new BasicNameValuePair("id", mGeneral
					.getCihaz().getId()));
			nameValuePairs.add(new BasicNameValuePair("notice", mGeneral
					.getKategoriler().getNoticeListAsJson()));
		}

		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("version", version));

		// Performs blocking network I/O with a 10-second connect timeout, so this method must run
		// off the UI thread.
		String jString = connectPost(generalUrl, nameValuePairs);

		General general = mGson.fromJson(jString, General.class);
		// The ads section is read separately from the same raw string and attached; a missing
		// landscape or splashscreen object leaves only that part null.
		if (general != null)
			general.setAds(getAds(jString));

		// Runs before mGeneral is replaced, so the saved copy is still at hand to copy user flags
		// from.
		syncronizeGenerals(mGeneral, general, prefs);

		// When the request or parsing fails, the previously saved General is returned, which is
		// null on a first run.
		if (general != null)
			mGeneral = general;

		return mGeneral;
	}

	/**
	 * Always returns a non-null Ads, even when both parts fail to parse.
	 */
	private Ads getAds(String jsString) {
		Ads ads = new Ads();

		ads.setLandscape(getLandscape(jsString));
		ads.setSplashscreen(getsplash(jsString));

		return ads;
	}

	/**
	 * Walks to ads.landscape with org.json and hands that sub-object's text to Gson; a missing key
	 * or unparsable text is caught, printed and yields null.
	 */
	private Landscape getLandscape(String jsString) {
		Landscape landscape = null;
		JSONObject ob = null;

		try {
			ob = new JSONObject(jsString);
			ob = ob.getJSONObject("ads");
			landscape = mGson.fromJson(ob.getJSONObject("landscape")
					.toString(), Landscape.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return landscape;
	}

	/**
	 * Same lookup as getLandscape, for ads.splashscreen.
	 */
	private Splashscreen getsplash(String jsString) {
		Splashscreen splashscreen = null;
		JSONObject ob = null;

		try {
			ob = new JSONObject(jsString);
			ob = ob.getJSONObject("ads");
			splashscreen = mGson.fromJson(ob.getJSONObject("splashscreen")
					.toString(), Splashscreen.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return splashscreen;
	}

	/**
	 * Returns the GCM registration id, or "" when context is null. When no id exists yet,
	 * registration is requested and the id read again; registration finishes asynchronously, so
	 * that second read can still be "". A device without GCM support makes checkDevice throw
	 * UnsupportedOperationException, which is caught and leaves "".
	 */
	private String RegisterGcm(Context context) {
		String regId = "";

		if (context == null)
			return regId;

		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			regId = GCMRegistrar.getRegistrationId(context);

			if (regId.length() == 0 || regId == null) {
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
				regId = GCMRegistrar.getRegistrationId(context);
			}

			// The id is stored under "token" in the "my_preferences" file only the first time a
			// non-empty id is seen; a later, different id does not overwrite it.
			SharedPreferences preferences = context.getSharedPreferences(
					"my_preferences", Context.MODE_PRIVATE);

			String token = preferences.getString("token", "");
			if (token.equals("") && !regId.equals("")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("token", regId);
				editor.commit();
			}

		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}

		return regId;
	}

	/**
	 * For the first entry only, and only when its title contains "Kent Haber", the HTML
	 * description becomes plain text: tags are stripped and entities decoded, so "a&amp;b" turns
	 * into "a&b".
	 */
	public List<Iletisim> getIletisim() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("q", "iletisim"));
		String jsString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		// Null when connect returned null; the null and size check below covers that before
		// get(0).
		List<Iletisim> iletisim = mGson.fromJson(jsString,
				new TypeToken<List<Iletisim>>() {
				}.getType());

		if (iletisim != null && iletisim.size() > 0) {
			Iletisim info = iletisim.get(0);
			if (info.getTitle().contains("Kent Haber")) {
				String desc = Html.fromHtml(info.getDesc()).toString();
				info.setDesc(desc);
			}
		}

		return iletisim;
	}

	/**
	 * Like the other single-query getters below, this returns null when the request fails or the
	 * body is not valid JSON.
	 */
	public Videob getVideoDetay(String video_id) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "videodetay"));
		nameValuePairs.add(new BasicNameValuePair("id", video_id));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString, Videob.class);
	}

	public Hava getHava() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "havadurumu"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString, Hava.class);
	}

	public List<Gazete> getGazeteler() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "gazeteler"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString,
				new TypeToken<List<Gazete>>() {
				}.getType());
	}

	public List<Canli> getCanliBursa() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "canlibursa"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString,
				new TypeToken<List<Canli>>() {
				}.getType());
	}

	public Astroloji getAstroloji() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "astroloji"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString, Astroloji.class);
	}

	public List<Piyasa> getPiyasalar() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "piyasalar"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString,
				new TypeToken<List<Piyasa>>() {
				}.getType());
	}

	public List<Puan> getPuanlar() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "puandurumu"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString,
				new TypeToken<List<Puan>>() {
				}.getType());
	}

	public Eczaneler getEczaneler() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", "nobetci_eczaneler"));

		String jString = connect("http://www.haber-portal.example/app/bb.php",
				nameValuePairs);
		return mGson.fromJson(jString, Eczaneler.class);
	}

	/**
	 * For every new item, copies the notice and shows-in-main flags from the old item with the
	 * same id, so a refresh keeps local choices. New items with no old match keep what the server
	 * sent. Old items missing from the new list are dropped. The nested loops cost old × new
	 * comparisons, e.g. 20 × 20 = 400.
	 */
	public void syncronizeGenerals(General oldest, General newest,
			SharedPreferences prefs) {
		if (oldest != null && newest != null) {
			List<Haber> oldHabers = oldest.getKategoriler().getHaber();
			List<Haber> newHabers = newest.getKategoriler().getHaber();

			for (Haber newHaber : newHabers) {
				for (Haber oldHaber : oldHabers) {
					if (oldHaber.getId().equals(newHaber.getId())) {
						newHaber.setNotice(oldHaber.isNotice());
						newHaber.setShowsInMain(oldHaber.isShowsInMain());
					}
				}
			}
		}

		// A failed request gives no newest; the saved copy and its user flags are kept then.
		if (newest != null)
			saveGeneral(prefs, newest);
	}

	/**
	 * Serializes the whole General, ads included, under "general"; commit writes synchronously, so
	 * this blocks until the write ends.
	 */
	public void saveGeneral(SharedPreferences prefs, General general) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("general", mGson.toJson(general));
		editor.commit();
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" comes back as "a\nb\n". The
	 * stream is closed on every path. Text that isJSONValid rejects gives null, so callers of
	 * connect and connectPost see null rather than a non-JSON body.
	 */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		String line;

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String jString = sb.toString();
		if (isJSONValid(jString) == false)
			return null;

		return sb.toString();
	}

	/****************************************************************************************/
	// General dakine kullanilan POST istegi

	public String connectPost(String url, ArrayList<NameValuePair> values) {
		// Form-encodes the pairs as the POST body. Only the 10-second connect timeout is set; no
		// socket read timeout is configured here. Every exception is printed and swallowed,
		// leaving null.
		String result = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);

		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(values));
			httppost.addHeader("accept", "application/json");
			HttpResponse response = httpclient.execute(httppost);

			// analyze the response
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				// A Simple JSON Response Read
				InputStream instream = entity.getContent();

				// convert content stream to a String
				result = convertStreamToString(instream);

				// Close the input stream
				instream.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The client is built per call, so its connection manager is shut down here after success
		// and after any caught failure alike.
		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/****************************************************************************************/
	// GET istegi; parametreler URL'e eklenir.
	public static String connect(String URL, List<NameValuePair> values) {
		// Builds URL?name=value&... with each value UTF-8 encoded and names left as they are, e.g.
		// q=gazeteler and id=a b give ...bb.php?q=gazeteler&id=a+b. An empty list leaves a bare
		// trailing "?".
		String result = null;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);

		// Burada get parametresini olusturuyoruz.
		StringBuilder sb = new StringBuilder(URL);
		sb.append("?");
		for (int i = 0; i < values.size(); i++) {
			NameValuePair pair = values.get(i);
			sb.append(pair.getName());
			sb.append("=");

			try {
				// A null value makes encode throw, and the catch then appends it raw, which
				// StringBuilder writes as "null".
				sb.append(URLEncoder.encode(pair.getValue(), "utf-8"));
			} catch (Exception e) {
				sb.append(pair.getValue());
				e.printStackTrace();
			}

			// Puts "&" between pairs only, never after the last one.
			if (i < values.size() - 1)
				sb.append("&");
		}

		try {

			HttpGet httppost = new HttpGet(sb.toString());
			httppost.addHeader("accept", "application/json");
			HttpResponse response = httpclient.execute(httppost);

			// analyze the response
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();

				result = convertStreamToString(instream);

				instream.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpclient.getConnectionManager().shutdown();
		return result;
	}

	/****************************************************************************************/
	// Request Aldigimiz Fonksiyon
	public static InputStream getStream(String URL, ArrayList<NameValuePair> pairs) {
		// Appends the encoded pairs to the URL as connect does, then opens an HttpURLConnection
		// with method POST and 5-second connect and read timeouts. Returns the raw stream, which
		// the caller must close, or null on a bad URL or I/O error. A null value makes URLEncoder
		// throw NullPointerException, which is not caught here.
		URL requestUrl;
		InputStream is = null;

		try {

			StringBuilder sb = new StringBuilder(URL);
			sb.append("?");
			for (int i = 0; i < pairs.size(); i++) {
				NameValuePair pair = pairs.get(i);
				sb.append(pair.getName());
				sb.append("=");
				sb.append(URLEncoder.encode(pair.getValue(), "utf-8"));
				if (i < pairs.size() - 1)
					sb.append("&");
			}

			requestUrl = new URL(sb.toString());
			HttpURLConnection conn = (HttpURLConnection) requestUrl
					.openConnection();

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(true);

			is = conn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return is;
	}

	/****************************************************************************************/
	// POST Request
	public static InputStream getPostStream(String URL, List<NameValuePair> pairs) {
		// Writes the pairs as a form body joined by "&" with values not URL-encoded, so callers
		// must pass values already encoded. Redirects are not followed. Content-Length is the byte
		// count of the body in the platform default charset. Any exception is printed and yields
		// null; the caller closes the returned stream.
		URL INTENET_URL;
		InputStream is = null;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.size(); i++) {
			NameValuePair pair = pairs.get(i);

			sb.append(pair.getName());
			sb.append("=");
			sb.append(pair.getValue());

			if (i < pairs.size() - 1)
				sb.append("&");
		}

		String urlParameters = sb.toString();

		try {
			INTENET_URL = new URL(URL);
			HttpURLConnection connection = (HttpURLConnection) INTENET_URL
					.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("charset", "utf-8");
			connection.setRequestProperty("Content-Length",
					"" + Integer.toString(urlParameters.getBytes().length));
			connection.setUseCaches(false);

			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();

			is = connection.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return is;
	}

	/****************************************************************************************/
	// Simple
	public static InputStream getStream(String URL) {
		// Plain request with 5-second connect and read timeouts that follows redirects; the caller
		// owns the returned stream and must close it. Returns null on a bad URL or I/O error.
		URL imageUrl;
		InputStream is = null;

		try {
			imageUrl = new URL(URL);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return is;
	}

	/****************************************************************************************/
	public static boolean isJSONValid(String JSON_STRING) {
		// Valid means Gson's fromJson into a generic Object did not throw JsonSyntaxException;
		// other exception types are not caught here and reach the caller.
		boolean valid = false;

		try {
			Gson gson = new Gson();
			gson.fromJson(JSON_STRING, Object.class);
			valid = true;
		} catch (JsonSyntaxException ex) {

		}

		return valid;
	}

}
