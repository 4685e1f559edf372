/*
 * Robolectric tests for the settings screens reached through the side menu item "ayarlar", and for
 * banner ads, the splash ad, the update prompt and analytics. open moves from Main into a settings
 * sub-screen and returns the fragment in R.id.container once it is shown. NewsServer.generalEk
 * changes the data that the next Main start reads, and each test that needs a different setup
 * restarts Main after calling it. The @After method passes null so that no test inherits another
 * test's extra data. Results are checked in SharedPreferences, in server state, in shadow dialogs
 * and started Intents, and in Google Analytics trackers.
 */
package com.ralnoren.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoren.android.objects.general.General;
import com.ralnoren.android.objects.general.Landscape;
import com.ralnoren.android.objects.general.Splashscreen;
import com.ralnoren.android.views.HorizontalView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, ads and analytics, reached from Main through the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdsTest {

	@After
	public void dataAsIs() {
		// This runs after every test, failed tests included.
		NewsServer.generalEk(null);
	}

	@Test
	public void readingSettingsSwitchColoursAndFontAndANewMainStartsWithThem() throws Exception {
		Main main = Host.startMain();
		open(main, R.id.reading, OkumaFragment.class);
		main.findViewById(R.id.radioNight).performClick();
		Host.settle();
		// The night theme must recolour both the static home view and the static menu view, and
		// the menu must keep its five entries.
		int navy5 = main.getResources().getColor(R.color.navy5);
		assertEquals(C.Theme.NIGHT, Main.theme);
		assertEquals(navy5, color(MainFragment.app));
		assertEquals(navy5, color(MenuFragment.menu));
		assertEquals(5, ((ViewGroup) MenuFragment.menu.findViewById(R.id.sol_menu_container)).getChildCount());
		((SeekBar) main.findViewById(R.id.seekFont)).setProgress(8);
		assertEquals(18, Main.fontSize);
		String sample = Host.loadedHtml(main.findViewById(R.id.sampleWeb));
		assertTrue(sample, sample.contains("font-size:18px; color:#FFFFFF"));
		Host.screenshot(main, "okuma_ayarlari");
		// The preferences are written when the screen is left, so the wait follows the back press.
		main.onBackPressed();
		SharedPreferences prefs = main.getSharedPreferences("read_prefs", 0);
		Host.waitUntil(() -> prefs.getInt("font_size", 0) == 18 && !prefs.getBoolean("is_day", true));
		// A new Main must read the saved theme and font size back from read_prefs.
		Host.screenshot(Host.startMain(), "gece_anasayfa");
		assertEquals(C.Theme.NIGHT, Main.theme);
		assertEquals(18, Main.fontSize);
		assertEquals(navy5, color(MainFragment.app));
	}

	@Test
	public void homeCategoriesChosenAreSavedAskedForAndKeptOnTheNextLoad() throws Exception {
		Main main = Host.startMain();
		AnasayfaBildirimFragment f = open(main, R.id.main_kategori, AnasayfaBildirimFragment.class);
		// After rows 1 and 2 are tapped, the stored General JSON in my_preferences must list the
		// home category ids as "3,12".
		tap(f.getListView(), 1);
		tap(f.getListView(), 2);
		Host.screenshot(main, "anasayfa_kategori_ayarlari");
		main.onBackPressed();
		SharedPreferences prefs = main.getSharedPreferences("my_preferences", 0);
		Host.waitUntil(() -> "3,12".equals(new Gson().fromJson(prefs.getString("general", ""), General.class).getKategoriler().getShowingInMainIds()));
		// The current home page reloads with the chosen categories before the rows are checked.
		Host.waitUntil(() -> Host.texts(main).contains("İhracat rakamları açıklandı"));
		// The same rows are checked on the current Main and on a freshly started one, so the
		// choice must survive a restart.
		assertRows(main);
		assertRows(Host.startMain());
	}

	@Test
	public void notificationCategoriesAreRegisteredAndSentWithTheNextGeneral() throws Exception {
		Main main = Host.startMain();
		// The device id is captured so the test can check the server's record for it and that a
		// restart keeps the same id.
		String id = Main.mGeneral.getCihaz().getId();
		AnasayfaBildirimFragment f = open(main, R.id.notify, AnasayfaBildirimFragment.class);
		// After rows 0 and 1 are tapped and the screen is left, the server holds "[7]" for this
		// device.
		tap(f.getListView(), 0);
		tap(f.getListView(), 1);
		Host.screenshot(main, "bildirim_ayarlari");
		main.onBackPressed();
		Host.waitUntil(() -> "[7]".equals(NewsServer.cihazNotice(id)));
		Host.startMain();
		assertEquals(id, Main.mGeneral.getCihaz().getId());
		assertEquals("[7]", NewsServer.cihazNotice(id));
	}

	@Test
	public void aboutShowsTheContactRowsAndOpensMailAndCalls() throws Exception {
		Main main = Host.startMain();
		Host.openMenuItem(main, "ayarlar", null);
		Host.screenshot(main, "ayarlar");
		open(main, R.id.about, Hakkinda.class);
		// Waiting for the last phone number ensures all contact rows are filled in before they are
		// checked.
		Host.waitUntil(() -> Host.texts(main).contains("02242220001"));
		assertTrue(Host.texts(main).containsAll(List.of("E-posta", "Bize yazın\ninfo@citynews.example", "Adres",
				"Atatürk Caddesi No:1 Osmangazi / Bursa", "Telefon", "02242220000", "02242220001")));
		Host.screenshot(main, "hakkinda");
		// The first contact row opens a chooser that wraps an ACTION_SEND mail Intent addressed to
		// the listed mail address.
		tap((AdapterView<?>) main.findViewById(R.id.list_prog_iletisim), 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@citynews.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		for (String tel : new String[] { "02242220000", "02242220001" }) {
			// Each phone row is found by its text, and clicking it must start ACTION_CALL with a
			// tel: URI for that number.
			Host.find(main.getWindow().getDecorView(), v -> v instanceof TextView && tel.equals(((TextView) v).getText().toString())).performClick();
			Intent call = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + tel, call.getDataString());
		}
	}

	@Test
	public void aboutRowsRecycledLeftWhileLoadingOrFailed() throws Exception {
		Main main = Host.startMain();
		open(main, R.id.about, Hakkinda.class);
		ListView list = (ListView) main.findViewById(R.id.list_prog_iletisim);
		Host.waitUntil(() -> list.getChildCount() == 3);
		// The view built for row 2 is passed back as convertView for row 0, so this checks that a
		// recycled row hides the second text and drops the click listener.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.prog_bottom_text1).getVisibility());
		assertFalse(row.findViewById(R.id.prog_bottom_text).hasOnClickListeners());
		Host.removedWhileLoading(new Hakkinda());
		NewsServer.bozuk("iletisim");
		try {
			// With the iletisim data changed by bozuk, the list is left with no adapter; the
			// no-argument call in finally always runs.
			assertNull(((ListView) open(main, R.id.about, Hakkinda.class).getView().findViewById(R.id.list_prog_iletisim)).getAdapter());
		} finally {
			NewsServer.bozuk();
		}
	}

	@Test
	public void updatePromptOnlyWhenTheReleaseIsNewerAndEvetOpensTheStore() {
		Host.startMain();
		// The default data must not trigger an update prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Setting release_update to '1.1' makes the next start show the "Yeni Sürüm" dialog.
		NewsServer.generalEk(json("{release_update:'1.1'}"));
		Main main = Host.startMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Yeni Sürüm", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work run before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ralnoren.android", store.getDataString());
	}

	@Test
	public void bannersShowTheHouseAdOrHideTheEmptyAdUnit() throws Exception {
		Main main = Host.startMain();
		Landscape land = Main.mGeneral.getAds().getLandscape();
		assertEquals("http://www.citynews.example/reklam", land.getUrl());
		// A null segue checks the home screen before any menu item is opened.
		for (String segue : new String[] { null, "galeri", "galerikategori", "haberkategori" }) {
			if (segue != null)
				Host.openMenuItem(main, segue, null);
			View adRoot = waitFor(main, v -> v.getId() == R.id.ad_root && ((ViewGroup) v).getChildCount() > 0);
			ImageView banner = (ImageView) ((ViewGroup) adRoot).getChildAt(0);
			// The banner height is Main.width * 5 / 32; for example, a width of 480 gives a height
			// of 75.
			Host.waitUntil(() -> adRoot.getVisibility() == View.VISIBLE && banner.getLayoutParams().height == (int) (Main.width * 5 / 32));
			assertNotNull(banner.getDrawable());
			banner.performClick();
			assertEquals(land.getUrl(), shadowOf(main).getNextStartedActivity().getDataString());
		}
		// With an AdMob unit id set, the ad root holds an AdView instead of the house image, and
		// it must end up GONE.
		NewsServer.generalEk(json("{ads:{landscape:{admob:'ca-app-pub-0000000000000000/0000000000'}}}"));
		main = Host.startMain();
		View adRoot = waitFor(main, v -> v.getId() == R.id.ad_root && ((ViewGroup) v).getChildCount() > 0);
		AdView ad = (AdView) ((ViewGroup) adRoot).getChildAt(0);
		Host.waitUntil(() -> ad.getVisibility() == View.GONE);
	}

	@Test
	public void splashAdOpensOncePerTimeoutShowsTheHouseAdAndCloses() throws Exception {
		Main main = Host.startMain();
		// Setting this to 0 means the first tap is outside the timeout and opens the ad.
		Main.lastClickMilis = 0;
		Splashscreen splash = Main.mGeneral.getAds().getSplashscreen();
		HorizontalView row = (HorizontalView) waitFor(main, v -> v instanceof HorizontalView && ((HorizontalView) v).getChildCount() > 0);
		Intent ad = null;
		for (int i = 0; i < 3; i++) {
			if (i == 2)
				Main.lastClickMilis -= splash.getTimeout() * 1000L + 1;
			tap(row, 0);
			// The second tap falls inside the timeout, so the only Intent it starts is the
			// article.
			ad = i == 1 ? null : shadowOf(main).getNextStartedActivity();
			if (ad != null)
				assertEquals(SplashAd.class.getName(), ad.getComponent().getClassName());
			assertEquals(HaberDetayMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// Each tap must start nothing beyond the optional ad and the article.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// The ad Intent from the third tap is the one that gets run.
		SplashAd act = Robolectric.buildActivity(SplashAd.class, ad).setup().get();
		ImageView image = (ImageView) waitFor(act, v -> v instanceof ImageView);
		// The splash image is laid out square, with its height equal to Main.width.
		Host.waitUntil(() -> image.isShown() && image.getLayoutParams().height == (int) Main.width);
		assertNotNull(image.getDrawable());
		Host.screenshot(act, "splash_ad");
		image.performClick();
		assertEquals(splash.getUrl(), shadowOf(act).getNextStartedActivity().getDataString());
		((View) image.getParent().getParent()).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void analyticsSendsEachScreensViewOnlyWithAnId() throws Exception {
		// The tracker list is shared across tests, so only trackers added after the before index
		// are read.
		List<Tracker> trackers = GoogleAnalytics.getInstance(null).getTrackers();
		int before = trackers.size();
		Main main = Host.startMain();
		for (int id : new int[] { R.id.reading, R.id.main_kategori, R.id.notify, R.id.about }) {
			Host.openMenuItem(main, "ayarlar", null);
			main.findViewById(id).performClick();
			Host.settle();
		}
		for (String segue : new String[] { "galeri", "yazarlar", "piyasalar", "astroloji", "gazeteler", "eczaneler", "puantablosu",
				"fiksturu", "canlibursa", "haberkategori", "galerikategori" }) {
			Host.openMenuItem(main, segue, null);
			Host.settle();
		}
		List<String> views = new ArrayList<String>();
		for (Tracker t : trackers.subList(before, trackers.size())) {
			assertEquals("UA-000000-1", t.getTrackingId());
			views.addAll(t.getSentViews());
		}
		// Each settings screen's view is preceded by a view of the settings menu, because the menu
		// is reopened before every entry.
		assertEquals(List.of("ralnoren_android_phone_Anasayfa", "ralnoren_android_phone_Ayarlar",
				"ralnoren_android_phone_OkumaAyarları", "ralnoren_android_phone_Ayarlar", "ralnoren_android_phone_KategoriAyarları",
				"ralnoren_android_phone_Ayarlar", "ralnoren_android_phone_BildirimAyarları", "ralnoren_android_phone_Ayarlar",
				"ralnoren_android_phone_Hakkında", "newsportal_android_phone_Galeri", "ralnoren_android_phone_Yazarlar",
				"ralnoren_android_phone_Piyasalar", "ralnoren_android_phone_Astroloji", "ralnoren_android_phone_Gazeteler",
				"ralnoren_android_phone_Eczaneler", "ralnoren_android_phone_PuanDurumu", "newsportal_android_phone_Fikstür",
				"ralnoren_android_phone_Canlı_Bursa", "ralnoren_android_phone_HaberKategori_3", "ralnoren_android_phone_GaleriKategori_20"), views);
		// With analytics set to null, Main.analytics_id stays null and no tracker is created.
		NewsServer.generalEk(json("{analytics:null}"));
		before = trackers.size();
		main = Host.startMain();
		Host.openMenuItem(main, "ayarlar", null);
		main.findViewById(R.id.about).performClick();
		Host.settle();
		assertNull(Main.analytics_id);
		assertEquals(before, trackers.size());
	}

	private static JsonObject json(String s) {
		// Gson's parseString is lenient, which is why the unquoted keys and single-quoted values
		// used by these tests parse.
		return JsonParser.parseString(s).getAsJsonObject();
	}

	private static void assertRows(Main main) {
		Host.waitUntil(() -> Host.texts(main).contains("Ekonomi"));
		List<String> texts = Host.texts(main);
		assertTrue(texts.contains("Gündem"));
		assertFalse(texts.contains("Spor"));
	}

	/** Side menu "Ayarlar", then the settings entry; waits until the sub-screen is shown. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T open(Main main, int entry, Class<T> cls) {
		Host.openMenuItem(main, "ayarlar", null);
		Host.waitUntil(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		// The wait requires both the expected fragment class and a shown view, so a fragment still
		// being replaced does not count.
		Host.waitUntil(() -> cls.isInstance(Main.fragmentManager.findFragmentById(R.id.container))
				&& Main.fragmentManager.findFragmentById(R.id.container).getView().isShown());
		Host.settle();
		// The unchecked cast matches the isInstance check that the wait has just passed.
		return (T) Main.fragmentManager.findFragmentById(R.id.container);
	}

	private static void tap(AdapterView<?> list, int pos) {
		// The wait makes sure the row exists, otherwise getChildAt would return null.
		Host.waitUntil(() -> list.getChildCount() > pos);
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
	}

	private static int color(View v) {
		// This throws ClassCastException if the background is not a plain ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static View waitFor(Activity a, Predicate<View> p) {
		// A one-element array carries the found view out of the lambda, because a captured local
		// variable must be effectively final.
		View[] found = new View[1];
		Host.waitUntil(() -> (found[0] = Host.find(a.getWindow().getDecorView(), p)) != null);
		return found[0];
	}
}
