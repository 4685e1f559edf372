/*
 * Builds form parameters for one endpoint, sends them with Jao.connect and turns the JSON text it
 * gets back into gallery model objects with Gson. Each public method chooses a "q" query name plus
 * manset, kategori, populer and limit values, then hands the raw string to a private parser. Every
 * parser builds a fresh JSONObject from that same string and reads one key, so one response is
 * parsed again for each key read. Parse failures are caught inside the parsers and become null
 * fields or a null result rather than exceptions.
 */
package com.ralnoren.android.jao;

import com.ralnoren.android.objects.galeri.Galeri;
import com.ralnoren.android.objects.galeri.Galericerik;
import com.ralnoren.android.objects.galeri.Galerus;
import com.ralnoren.android.objects.galeri.KategoriGaleri;
import com.ralnoren.android.objects.galeri.Kategorus;
import com.ralnoren.android.objects.galeri.Manset;
import com.ralnoren.android.objects.galeri.Resim;
import com.ralnoren.android.objects.general.Kategoriler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GaleriJao {

    /**
     * One Gson instance is reused by every list and object conversion in this class.
     */
    private Gson mGson = new Gson();

    /**
     * Home-page gallery request. It asks for the headline (manset=1) and the popular list
     * (populer=1) together with the categories whose ids come from kategoriler.getGaleriIds(), all
     * in one call with limit "0". The headline, category and popular parts are then read from that
     * single response.
     */
    public Galeri getGaleriAnasayfa(Kategoriler kategoriler) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "galerianasayfa"));
        nameValuePairs.add(new BasicNameValuePair("manset", "1"));
        nameValuePairs.add(new BasicNameValuePair("kategori",
                kategoriler.getGaleriIds()));
        nameValuePairs.add(new BasicNameValuePair("populer", "1"));
        nameValuePairs.add(new BasicNameValuePair("limit", "" + 0));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        return getGaleriFromJson(jString);

    }

    /**
     * Category gallery page. It uses "galerikategori" with manset fixed at 1, so the reply is read
     * for a headline plus a "galeri" list. The int limit is sent as its decimal text, so 20
     * becomes "20".
     */
    public KategoriGaleri getKategoriGaleri(String kat_id, int limit) {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "galerikategori"));
        nameValuePairs.add(new BasicNameValuePair("manset", "" + 1));
        nameValuePairs.add(new BasicNameValuePair("kategori", kat_id));
        nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        return getKategoriGaleriFromJson(jString);
    }

    /**
     * Uses the same "galerianasayfa" query as the home page, but with manset and populer off and a
     * single category id. Only the "kategori" array is used, and the private getKategori(String)
     * keeps just its first entry.
     */
    public Kategorus getKategori(String kat_id, int limit) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "galerianasayfa"));
        nameValuePairs.add(new BasicNameValuePair("manset", "0"));
        nameValuePairs.add(new BasicNameValuePair("kategori", kat_id));
        nameValuePairs.add(new BasicNameValuePair("populer", "0"));
        nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        return getKategori(jString);
    }

    /**
     * This public int overload sends an empty kategori with populer=1. It passes the reply to the
     * private getPopuler(String) overload of the same name.
     */
    public List<Galerus> getPopuler(int limit) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "galerianasayfa"));
        nameValuePairs.add(new BasicNameValuePair("manset", "0"));
        nameValuePairs.add(new BasicNameValuePair("kategori", ""));
        nameValuePairs.add(new BasicNameValuePair("populer", "1"));
        nameValuePairs.add(new BasicNameValuePair("limit", "" + limit));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);
        return getPopuler(jString);

    }

    private Galeri getGaleriFromJson(String jsString) {
        Galeri galeri = new Galeri();

        galeri.setManset(getManset(jsString));
        galeri.setKategori(getKategoriler(jsString));
        galeri.setPopuler(getPopuler(jsString));

        // Only the headline and the categories decide emptiness. A reply that carries just a
        // popular list still yields null here.
        if (galeri.getKategori() == null && galeri.getManset() == null) {
            galeri = null;
        }
        return galeri;
    }

    private KategoriGaleri getKategoriGaleriFromJson(String jsString) {
        KategoriGaleri galeri = new KategoriGaleri();

        galeri.setManset(getManset(jsString));
        galeri.setGaleri(getGaleriler(jsString));

        // The result is null only when both the headline and the gallery list are missing. Either
        // one being present is enough to return the object.
        if (galeri.getGaleri() == null && galeri.getManset() == null) {
            galeri = null;
        }

        return galeri;
    }

    private List<Galerus> getPopuler(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // the server sends "false" instead of an array when there is nothing
            if (obj.getString("populer").equals("false")) {
                return null;
            } else {
                // Reached only when "populer" is not the text "false". A missing key or a value
                // that is not an array throws, and the catch returns null.
                JSONArray ob = obj.getJSONArray("populer");
                return mGson.fromJson(ob.toString(),
                        new TypeToken<List<Galerus>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<Galerus> getGaleriler(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Uses the same "false" sentinel handling as getPopuler(String), here applied to the
            // "galeri" key.
            if (obj.getString("galeri").equals("false")) {
                return null;
            } else {
                JSONArray ob = obj.getJSONArray("galeri");
                return mGson.fromJson(ob.toString(),
                        new TypeToken<List<Galerus>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * A missing or non-object "manset", or a Gson failure, leaves the result null. Unlike the list
     * parsers, the exception is dropped without a stack trace.
     */
    private Manset getManset(String json) {
        Manset manset = null;
        try {
            JSONObject mansetobj = new JSONObject(json)
                    .getJSONObject("manset");
            manset = mGson.fromJson(mansetobj.toString(), Manset.class);
        } catch (Exception e) {

        }
        return manset;

    }

    private List<Kategorus> getKategoriler(String json) {
        List<Kategorus> list = null;
        try {
            JSONArray arraykategori = new JSONObject(json)
                    .getJSONArray("kategori");
            list = mGson.fromJson(arraykategori.toString(),
                    new TypeToken<List<Kategorus>>() {
                    }.getType());
        } catch (Exception e) {

        }
        return list;
    }

    private Kategorus getKategori(String json) {
        Kategorus kategorus = null;
        try {

            // Only element 0 is kept. An empty array makes getJSONObject(0) throw, so the method
            // returns null, the same as for a missing key.
            JSONObject kat = new JSONObject(json).getJSONArray("kategori")
                    .getJSONObject(0);
            kategorus = mGson.fromJson(kat.toString(), Kategorus.class);

        } catch (Exception e) {
        }
        return kategorus;
    }

    /**
     * Detail request by gallery id. The id, baslik and ozet keys are required, and if any one is
     * missing the whole result is null. The resimler list is parsed separately from the same
     * string, so a bad image list only leaves that field null.
     */
    public Galericerik getGaleriDetay(String galeri_id) {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("q", "galeridetay"));
        nameValuePairs.add(new BasicNameValuePair("id", galeri_id));

        String jString = Jao.connect("http://www.newsportal.example/app/bb.php", nameValuePairs);

        Galericerik galericerik;
        try {
            JSONObject obj = new JSONObject(jString);
            galericerik = new Galericerik();
            galericerik.setId(obj.getString("id"));
            galericerik.setBaslik(obj.getString("baslik"));
            galericerik.setOzet(obj.getString("ozet"));
            galericerik.setResimler(getResimler(jString));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return galericerik;

    }

    /**
     * Re-parses the full reply. It prints the trace and returns null when "resimler" is missing or
     * cannot be mapped to a list of Resim.
     */
    private List<Resim> getResimler(String json) {
        List<Resim> list;
        try {
            JSONArray arrayresim = new JSONObject(json)
                    .getJSONArray("resimler");
            list = mGson.fromJson(arrayresim.toString(),
                    new TypeToken<List<Resim>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
}
