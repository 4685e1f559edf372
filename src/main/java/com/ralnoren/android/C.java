/*
 * Shared constants for the whole app: intent extra keys, request field names, server and image URL
 * templates, day and night colour resource ids, an HTML page template, preference keys and
 * user-facing error texts. The fragments read them directly, so changing a value changes every
 * screen that uses it.
 */
package com.ralnoren.android;

public class C {

    public static final String EXTRA_MODUL = "MODUL";

    public static final String EXTRA_URL = "URL";

    public static final String EXTRA_ID = "_ID";

    public static final String JSON = "json";

    public static final String BASE_URL = "http://www.localnews.example/";

    /**
     * Built from BASE_URL when the class is initialised, so changing BASE_URL also moves this
     * endpoint.
     */
    public static final String GENERAL_URL = BASE_URL + "app/bb.php";

    /**
     * Prefix for analytics screen names; each fragment appends its own suffix, for example
     * ANALYTICS_BASE + "Eczaneler" in EczanelerFragment.
     */
    public static final String ANALYTICS_BASE = "ralnoren_android_phone_";

    public static final String PARAM_TOKEN = "token";

    public static final String POSITION = "position";

    public static final String PARAM_POPULAR = "populer";

    public static final String PARAM_KATEGORI = "kategori";

    public static final String PARAM_ID = "id";

    public static final String PARAM_MANSET = "manset";

    public static final String PARAM_YORUM = "yorum";

    public static final String PARAM_ADSOYAD = "adsoyad";

    public static final String PARAM_NOTICE = "notice";

    public static final String TAG_MAIN_BACK = "main_back";

    public static final String TAG_BASLIK_BACK = "baslik_back";

    public static final String TAG_ITEM_BACK = "item_back";

    public static final String TAG_ITEM_TEXT = "item_text";

    public static final String THEME = "theme";

    /**
     * The day and night colour fields hold R.color resource ids, not colour values, so they must
     * be resolved through getResources().getColor() before use.
     */
    public static final int mainDay = R.color.grey3;

    public static final int baslikDay = R.color.grey4;

    public static final int itemDay = R.color.white;

    public static final int textDay = R.color.navy2;

    /**
     * Unlike its neighbours, this is a literal colour int and not an R.color id, so it is passed
     * as it is rather than looked up as a resource.
     */
    public static final int imageBackDay = 0xffcccccc;

    public static final int mainNight = R.color.navy5;

    public static final int baslikNight = R.color.navy6;

    public static final int itemNight = R.color.navy2;

    public static final int textNight = R.color.white;

    /**
     * String.format template with four placeholders in order: font size as an int (%d), text
     * colour, link colour, then the body HTML. For example, String.format(HTML_STRING, 16, "#000",
     * "#00f", body) yields a page whose paragraphs use 16px text.
     */
    public static final String HTML_STRING = "<html><head><style>p{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light;}p a{text-decoration:none; color:%s; font-weight:bold;}p img{width:300px !important; height:auto;}</style></head><body>%s</body></html>";

    /**
     * Compared against Main.theme; EczanelerFragment uses the DAY value to choose between day and
     * night colours and icons.
     */
    public enum Theme {
        NIGHT, DAY
    }

    public static final String GENERAL_KEY = "general";
    public static final String FROM_FRAGMENT_ID = "from";
    public static final String IMAGE_HEIGHT = "image_height";

    public static final String COUNT = "count";

    public static final String IMAGE_DATA_BASLIK = "extra_image_baslik";
    public static final String IMAGE_DATA_URL = "extra_image_url";
    public static final String IMAGE_DATA_BAKILMA = "extra_image_bakilma";
    public static final String IMAGE_DATA_RESIM_SAYISI = "extra_image_fotosize";

    public static final String START_POS = "startPos";

    public static final String IS_DAY_KEY = "is_day";

    public static final String FONT_SIZE_KEY = "font_size";

    /**
     * Shown through MainFragment.showErrorText by EczanelerFragment when a load returns no data
     * while the device is online.
     */
    public static final String ERROR_MSG = "Yüklenirken Hata Oluştu. Lütfen Yenileyin";
    public static final String NET_ERROR_MSG = "İnternet Bağlantısı Yok!";
    public static final String GALERI_ERROR_MSG = "Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun";

    public static final String OZET = "ozet";
    public static final String SIZE = "Size";
    public static final String RESIM = "image";

    public static final String PARAM_VERSION = "version";
    public static final String PARAM_CIHAZ = "cihaz";
    public static final String PARAM_Q = "q";
    public static final String PARAM_LIMIT = "limit";

    /**
     * Has a %s slot for String.format, while ASTROLOJI_IMAGE_URL has none and ends in a slash, so
     * names are appended to it instead.
     */
    public static final String HAVA_DURUMU_IMAGE_URL = "http://static.localnews.example/app/bb/havadurumu/%s_b.png";
    public static final String ASTROLOJI_IMAGE_URL = "http://static.localnews.example/app/bb/astroloji/";
    public static final String FIXTURE_IMAGE_URL = "http://static.localnews.example/images/takimlar/%s.png";

    /**
     * MapListener in EczanelerFragment fills %s with the tapped pharmacy's name to build a map
     * search query.
     */
    public static final String ECZANE_MAP_URL = "http://maps.google.com/?q=%s Bursa";

    public static final String IMAGE_CACHE_DIR = "images";

    public static final String IMAGE_URL = "http://images.localnews.example/";

    public static final String HABERLER = "haberler";
    public static final String GALERI = "galeri";
    public static final String ANASAYFA_KEY = "anasayfa";
    public static final String GALERI_ID = "galeri_id";

    public static final String PREFERENCES = "my_preferences";
    public static final String READ_PREFERENCE= "read_prefs";
    public static final String TOKEN_KEY = "token";
}
