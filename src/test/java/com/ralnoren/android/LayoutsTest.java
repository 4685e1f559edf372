/*
 * Checks that every app layout inflates with the views its code looks up, each of the expected
 * class, and that every button in it has text, all driven by the VIEWS table. Each row is split on
 * spaces and keyed by its first word, the layout name. The test walks every R.layout field,
 * inflates it, looks up that layout's row, and resolves each entry to a view: through the root,
 * its first child, or findViewById with an id built by id(). A second test checks that the static
 * MyDialog.dismisss closes a dialog opened by MyDialog.show.
 */
package com.ralnoren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout inflates with the views its code looks up, of the types the code casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	// layout, then id=Type (bare id: any view); "." is the root, "0" the root's first child
	private static final String[] VIEWS = {
			"anasayfa ad_root animateView anasayfa_scroll=PullToRefreshScrollView galeri_bottom=LinearLayout kategori_holder=LinearLayout pager=ViewPager sondakika sondakika_layout=RelativeLayout sondakika_text=TextView",
			"anasayfa_bildirim_ayar_list android:list=ListView",
			"anasayfa_kategori .=ViewGroup",
			"anasayfa_scroll_layout kategoriScroll=HorizontalView verticalBaslik=VerticalTextView vtRoot",
			"ansayfa_bildirim_item image_onay=ImageView items_root text_baslik=TextView",
			"astroloji_list_item astroloji_ay_araligi_text=TextView astroloji_baslik_text=TextView astroloji_tarih_text=TextView astroloji_yorum_text=TextView image_astroloji=ImageView",
			"ayarlar about=TextView bb_logo=ImageView main_kategori=TextView notify=TextView reading=TextView",
			"daha_fazla",
			"daha_view daha_root=LinearLayout verticaldaha=VerticalTextView",
			"eczane_header .=TextView",
			"eczane_item baslik icon_ecz=ImageView text_ecz_ad=TextView text_ecz_adres=TextView text_ecz_tel=TextView text_ecz_tel1=TextView",
			"fikstur_child_item away_rel home_rel fix_image_away=ImageView fix_image_home=ImageView fix_text_away=TextView fix_text_home=TextView fix_text_score=TextView fix_text_tarih=TextView",
			"fikstur_group_item .=LinearLayout 0=TextView",
			"fixture .=LinearLayout 0=ExpandableListView",
			"fragment_galeri_detay back_button=Button baslikText=TextView buttonsRelative=RelativeLayout errorText=TextView face_button=Button galeri_detay_pager=ViewPager refreshLayout=RelativeLayout twit_button=Button",
			"fragment_gazete_detay gazete_detay_pager=ViewPager",
			"galeri_detay galeriSpotText=TextView image=ImageViewTouch scroll_Parent=LinearLayout spinnerImageView=ImageView",
			"galeri_image_detail_fragment imageBakilmaDesc=TextView imageDesc=TextView imageView=ImageView imagefotoDesc=TextView progress=ProgressBar",
			"galeri_indicator",
			"galeri_kategori_mainfragment galeri_kategori_container",
			"gazete_detay errorText=TextView face_button=Button image=ImageViewTouch refreshLayout=RelativeLayout spinnerImageView=ImageView twit_button=Button",
			"gazete_item image_gazete=ImageView progress=ProgressBar",
			"gazeteler gazete_grid=PullToRefreshGridView",
			"haber_detay altresim_imageview=ImageViewTouch altresim_parent=RelativeLayout back_button=Button back_buttonb=LinearLayout backtext=TextView basliktext=TextView btn_yonlendir=Button buttonsRelative detayWeb=WebView egim_view face_button=Button face_buttonb=LinearLayout facetext=TextView footer=LinearLayout ilgili_linear=FlowLayout ilgili_video_galeri=FlowLayout ilgililer=LinearLayout imagezoom=ImageView kategoritext=TextView marginView observablescroll=ObservableScrollView perde scroll_view=ParallaxScrollView scrollchild=RelativeLayout tarihtext=TextView twit_button=Button twit_buttonb=LinearLayout twittext=TextView webHolder yenile_button=Button yenile_buttonb=LinearLayout yeniletext=TextView yorum_linear yorum_text=Button",
			"haber_detay_pager back_button_haber_pager=Button errorText=TextView haberDetayPager=ViewPager lockView ref_button_haber_pager=Button",
			"haber_kategori ad_root anasayfa_scroll=PullToRefreshScrollView dahaButton=Button galeri_bottom=LinearLayout haber_grid=ExpandableGridView pager=GalleryViewPager",
			"haber_kategori_grid_fragment haber_grid=GridView",
			"haber_kategori_mainfragment application haber_kategori_container",
			"hava back_button=Button bottomLinear condition=TextView errorText=TextView feelslike=TextView feelsliket=TextView hava_root high=TextView image_hava_merkez=ImageView low=TextView refresh_button=Button relative_humidity=TextView relative_humidityt=TextView ruzgar_ok=ImageView temp=TextView txtTarih=TextView txtYer=TextView vertical_pager=VerticalViewPager visibility_km=TextView visibility_kmt=TextView wind_kph=TextView wind_kpht=TextView",
			"hava_horizontal_item havaCelsText=TextView havaHourImage=ImageView havaHourText=TextView",
			"hava_pager_first handler",
			"hava_pager_folding_item havaFold=FoldingLayout havaHourlyList=LinearLayout hava_scroll_daily_child=LinearLayout",
			"hava_vertical_item havaCelsMaxText=TextView havaCelsMinText=TextView havaDayImage=ImageView havaDayText=TextView",
			"horizontal_list_galeri_item galeri_top_linear=LinearLayout imageBakilmaDesc=TextView imageDesc=TextView imageView=ImageView imagefotoDesc=TextView progress=ProgressBar",
			"horizontal_list_item imageDesc=TextView imageView=ImageView progress=ProgressBar",
			"ilgili_galeri_item .=RelativeLayout imageDesc=TextView image_ilgili_galeri=ImageView",
			"ilgili_video_item .=RelativeLayout imageDesc=TextView image_ilgili_video=ImageView",
			"image_detail_fragment imageDesc=TextView imageView=ImageView progress=ProgressBar",
			"main splash_image=ImageView splash_view tabs_fragment",
			"mainfragment application btn_menu=LinearLayout btn_refresh=LinearLayout container errorText=TextView image_logo=ImageView img_menu=ImageView img_refresh=ImageView textBaslik=TextView",
			"menu_frame menu_frame",
			"menufragment .=RelativeLayout application image_logo=ImageView relative_baslik=RelativeLayout sag_menu_container=LinearLayout sag_menu_list=ScrollView sol_menu_container=LinearLayout sol_menu_list=ScrollView",
			"okuma_ayarlari bb_logo=ImageView okumaRoot radioDay=Button radioNight=Button sampleWeb=WebView seekFont=SeekBar seek_linear txt_renk=TextView txt_vol=TextView webLinear",
			"piyasa_list_item piyasa_percent=TextView piyasa_price=TextView piyasa_tittle=TextView",
			"prog_iletisim_layout image_logo=ImageView list_prog_iletisim=ListView",
			"program_iletisim_item hakkinda_inner_linear=LinearLayout prog_bottom_text=TextView prog_bottom_text1=TextView prog_bottom_text_=TextView prog_image=ImageView prog_top_text=TextView",
			"puan_tablosu attigi_puan_anasayfa=TextView averaj_puan_anasayfa=TextView beraberlik_puan_anasayfa=TextView galibiyet_puan_anasayfa=TextView lig_adi_puan_anasayfa=TextView listView_puan_tablosu=ListView maglubiyet_puan_anasayfa=TextView oynanan_puan_anasayfa=TextView puan_puan_anasayfa=TextView yedigi_puan_anasayfa=TextView",
			"puan_tablosu_row atilan_gol=TextView averaj=TextView beraberlik=TextView galibiyet=TextView mac_sayisi=TextView maglubiyet=TextView puan=TextView takim_adi=TextView yenilen_gol=TextView",
			"sagmenu_item .=LinearLayout 0 sagmenu_text=TextView",
			"solmenu_list_item .=LinearLayout 0 solmenu_image=ImageView",
			"video_fragment btnBack_video=Button btnPlayVideo=Button btnTwitVideo=Button btnfaceVideo=Button image_video=ImageView items_video=RelativeLayout txt_baslik_video=TextView web_video=WebView",
			"yazar_detay btn_back=LinearLayout btn_refresh=LinearLayout btnface=Button btntwit=Button digerYazilarBaslik=LinearLayout diger_yazilar_list=ListView errorText=TextView image_yazar=ImageView img_menu=ImageView img_refresh=ImageView listParent=LinearLayout textBaslik=TextView yazar_baslik_text=TextView yazar_diger_baslik=TextView yazar_isim_text=TextView yazar_tarih_text=TextView yaziDetayWeb=WebView yazi_scroll=ScrollView",
			"yazar_diger_item 0 yazar_diger_baslik=TextView",
			"yazarlar_list_item image_yazar=ImageView yazar_baslik_text=TextView yazar_isim_text=TextView",
			"yazarlar_main yazarlar_list=PullToRefreshListView",
			"yorum_list_item yorum_item_baslik=TextView yorum_item_yorum=TextView",
			"yorum_yap edit_baslik=EditText edit_yorum=EditText gonder_button=Button yorum_kapat=Button yorum_list=ListView yorumlar=TextView" };

	/**
	 * Searched in this order by type(), so a simple class name that exists in two packages
	 * resolves to the earlier one; for example, ViewPager is only found at the fourth entry.
	 */
	private static final String[] PACKAGES = { "android.widget.", "android.view.", "android.webkit.", "android.support.v4.view.",
			"com.ralnoren.android.views.", "com.handmark.pulltorefresh.library.", "it.sephiroth.android.library.imagezoom.", "com.wefika.flowlayout." };

	@Test
	public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() throws Exception {
		// A fully set-up Activity supplies the themed context the inflater needs; one instance
		// serves all 57 layouts.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// After the loop, each layout name maps to its whole split row, with the name itself at
		// index 0; entries start at index 1.
		Map<String, String[]> table = new HashMap<>();
		for (String row : VIEWS) {
			String[] w = row.split(" ");
			table.put(w[0], w);
		}
		Field[] layouts = R.layout.class.getFields();
		// The count equals the number of rows in VIEWS. Together with the per-layout assertNotNull
		// below, every layout has exactly one row, and a new or removed layout fails here until
		// the table is updated.
		assertEquals(57, layouts.length);
		for (Field f : layouts) {
			// With a null parent, inflation returns the layout's own root rather than a container
			// holding it, so "." means the layout's top element.
			View root = LayoutInflater.from(activity).inflate(f.getInt(null), null);
			String[] w = table.get(f.getName());
			// Fails with the layout's name when a layout has no row in VIEWS.
			assertNotNull(f.getName(), w);
			for (int i = 1; i < w.length; i++) {
				// A bare id gives a one-element array, so only existence is checked. For example,
				// "sondakika" in the anasayfa row gives ["sondakika"].
				String[] p = w[i].split("=");
				// Worked example for "fikstur_group_item .=LinearLayout 0=TextView": "." checks
				// the root as a LinearLayout, then "0" casts the root to ViewGroup and checks its
				// first child as a TextView.
				View v = p[0].equals(".") ? root : p[0].equals("0") ? ((ViewGroup) root).getChildAt(0) : root.findViewById(id(p[0]));
				assertNotNull(f.getName() + ": " + p[0], v);
				if (p.length > 1)
					assertTrue(f.getName() + ": " + p[0] + " is " + v.getClass().getName(), type(p[1]).isInstance(v));
			}
			// Runs after the id checks, over the whole inflated tree, including views the table
			// does not name.
			buttonsHaveText(f.getName(), root);
		}
	}

	/**
	 * Depth-first walk that fails on the first Button, or Button subclass, whose text has zero
	 * length. Leaf views that are not Buttons pass untouched.
	 */
	private static void buttonsHaveText(String layout, View v) {
		if (v instanceof Button)
			assertTrue(layout + ": a button without text", ((Button) v).getText().length() > 0);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				buttonsHaveText(layout, ((ViewGroup) v).getChildAt(i));
	}

	/**
	 * dismisss takes no argument, so this checks that the static call reaches the very dialog show
	 * returned.
	 */
	@Test
	public void dismisssClosesTheLastShownDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Returns the dialog, which must already be showing before dismisss is called.
		MyDialog dialog = MyDialog.show(activity, null, true, null);
		assertTrue(dialog.isShowing());
		MyDialog.dismisss();
		assertFalse(dialog.isShowing());
	}

	/**
	 * A name prefixed "android:" is looked up in the platform's android.R.id; substring(8) strips
	 * the eight-character prefix, so "android:list" becomes android.R.id.list. Any other name
	 * comes from the app's R.id. An unknown name throws NoSuchFieldException and fails the test.
	 */
	private static int id(String name) throws Exception {
		return name.startsWith("android:") ? android.R.id.class.getField(name.substring(8)).getInt(null) : R.id.class.getField(name).getInt(null);
	}

	/**
	 * Tries each entry of PACKAGES in turn and returns the first class that loads. For example,
	 * "PullToRefreshScrollView" fails for the first five prefixes and loads from the
	 * pull-to-refresh library.
	 */
	private static Class<?> type(String name) {
		for (String p : PACKAGES)
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		// Reached only when no package prefix yields a loadable class, so a misspelt type in VIEWS
		// fails here with its name.
		throw new AssertionError("no class " + name);
	}
}
