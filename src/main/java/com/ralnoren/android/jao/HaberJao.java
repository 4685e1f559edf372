/*
 * Requests news data from the same endpoint through Jao.connect and maps the JSON reply onto news
 * model objects. Gson handles the nested lists and objects, while scalar fields are read directly
 * with getString. getKategoriHaber pairs a news list with a headline, and getHaberDetay fills one
 * Habericerik through setHaberFields, which calls the per-key helpers. Each helper rebuilds a
 * JSONObject from the full string and catches its own errors, so one bad key leaves only that
 * field null. Both public methods return a new object rather than null, even when nothing could be
 * read.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.anasayfa.Altresim;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.objects.anasayfa.Habericerik;
import com.ralnoren.android.objects.anasayfa.Ilgili_icerik;
import com.ralnoren.android.objects.anasayfa.Manset;
import com.ralnoren.android.objects.anasayfa.Url_redirect;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HaberJao {

    private Gson mGson = new Gson();

    /**
     * The manset int is sent as its decimal text (1 becomes "1"), so the caller chooses whether a
     * headline is requested, and limit is sent the same way. Unlike the gallery category call,
     * this returns the object even when both of its fields are null.
     */
    public KategoriHaber getKategoriHaber(String kat_id, int limit,
                                          int manset) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "haberkategori"));
        nameValuePairs.add(new BasicNameValuePair("manset", manset + ""));
        nameValuePairs.add(new BasicNameValuePair("kategori", kat_id));
        nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        KategoriHaber kh = new KategoriHaber();

        kh.setHaber(getHaber(jString));
        kh.setManset(getManset(jString));
        return kh;
    }

    public Habericerik getHaberDetay(String haber_id) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "haberdetay"));
        nameValuePairs.add(new BasicNameValuePair("id", haber_id));
        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        Habericerik habericerik = new Habericerik();
        setHaberFields(habericerik, jString);
        return habericerik;
    }

    /**
     * A missing or non-array "haber" gives a null list and a printed stack trace.
     */
    private List<Haber> getHaber(String js) {
        List<Haber> list = null;
        try {

            JSONArray arr = new JSONObject(js).getJSONArray("haber");

            list = mGson.fromJson(arr.toString(),
                    new TypeToken<List<Haber>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A missing or non-object "manset" returns null silently, with no stack trace, unlike the
     * other helpers.
     */
    private Manset getManset(String js) {
        Manset manset = null;
        try {
            JSONObject ob = new JSONObject(js).getJSONObject("manset");
            manset = mGson.fromJson(ob.toString(), Manset.class);
        } catch (Exception e) {

        }
        return manset;
    }

    /**
     * The four helper calls run first and each catches its own errors, so those fields are set
     * even if a scalar key is missing. The scalar reads share one try block, so the first missing
     * key stops the rest. For example, with no "sef" key, id through resim are set but sef, yorum
     * and yorum_sayisi stay unset. Errors are printed, not thrown.
     */
    private void setHaberFields(Habericerik haber, String js) {
        try {
            haber.setUrl_redirect(getHaberUrlRedirects(haber, js));
            haber.setAltresimleri(getHaberAltResimleri(haber, js));
            haber.setIlgili_galeri(getHaberIlgiliGaleri(haber, js));
            haber.setIlgili_video(getHaberIlgiliVideo(haber, js));

            JSONObject obj = new JSONObject(js);
            haber.setId(obj.getString("id"));
            haber.setKategori(obj.getString("kategori"));
            haber.setBaslik(obj.getString("baslik"));
            haber.setOzet(obj.getString("ozet"));
            haber.setHaber(obj.getString("haber"));
            haber.setEklenme_tarihi(obj.getString("eklenme_tarihi"));
            haber.setResim(obj.getString("resim"));
            haber.setSef(obj.getString("sef"));
            haber.setYorum(obj.getString("yorum"));
            haber.setYorum_sayisi(obj.getString("yorum_sayisi"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null after printing the trace when "url_redirect" is missing or is not an object.
     */
    private Url_redirect getHaberUrlRedirects(Habericerik haber, String js) {
        try {
            JSONObject ob = new JSONObject(js).getJSONObject("url_redirect");
            return mGson.fromJson(ob.toString(), Url_redirect.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * A missing key, a Gson parse error or a null js gives null here, so the fields after it are
     * still read.
     */
    private List<Altresim> getHaberAltResimleri(Habericerik haber, String js) {
        List<Altresim> list = null;
        try {
            JSONArray arr = new JSONObject(js).getJSONArray("altresimleri");
            list = mGson.fromJson(arr.toString(),
                    new TypeToken<List<Altresim>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads "ilgili_video" as a list of Ilgili_icerik. Missing or malformed data gives null and a
     * printed trace.
     */
    private List<Ilgili_icerik> getHaberIlgiliVideo(Habericerik haber,
                                                    String js) {
        List<Ilgili_icerik> list = null;
        try {
            JSONArray arr = new JSONObject(js).getJSONArray("ilgili_video");
            list = mGson.fromJson(arr.toString(),
                    new TypeToken<List<Ilgili_icerik>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Works the same way as getHaberIlgiliVideo, but reads the "ilgili_galeri" key.
     */
    private List<Ilgili_icerik> getHaberIlgiliGaleri(Habericerik haber,
                                                     String js) {
        List<Ilgili_icerik> list = null;
        try {
            JSONArray arr = new JSONObject(js).getJSONArray("ilgili_galeri");
            list = mGson.fromJson(arr.toString(),
                    new TypeToken<List<Ilgili_icerik>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
