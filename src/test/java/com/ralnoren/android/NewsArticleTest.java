/*
 * Robolectric tests for the article screen HaberDetayMain, reached either by tapping a story in
 * Main's first home row (openArticle) or from the Intent that Main starts when it is launched with
 * MODUL and _ID extras (link). Each article page is read through the FragmentHaberDetay fragment's
 * frags, so page and frag give null until that fragment and its list exist. Content fills in after
 * setup, so the tests poll with Host.waitUntil instead of asserting at once. Every call to started
 * empties the activity's record of started Intents, so the next call only sees Intents started
 * after it.
 */
package com.ralnoren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ralnoren.android.views.HorizontalView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** News articles: article page, extras, comments, sharing, notification links. */
@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

	private static final String METIN = "Kentte bugün yaşanan gelişmeler";
	private static final String LINK = "http://www.citynews.example/haber/301";

	@Test
	public void articleShowsStoryAtReadingSettingsSwipesAndSendsViews() throws Exception {
		// These reading preferences are stored before the article opens, so the page HTML must
		// carry the 18px font and the night colours checked below.
		RuntimeEnvironment.getApplication().getSharedPreferences("read_prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("is_day", false).putInt("font_size", 18).commit();
		// The shared tracker list is cleared so that only screen views sent during this test are
		// collected at the end.
		GoogleAnalytics.getInstance(null).getTrackers().clear();
		HaberDetayMain a = openArticle(0);
		View page = page(a, 0);
		// Waiting for the zoom image's drawable ensures the first page has loaded before its texts
		// are read.
		Host.waitUntil(() -> ((ImageView) page.findViewById(R.id.imagezoom)).getDrawable() != null);
		assertEquals(List.of("Gündem", "12.03.2015 17:00", "Belediye meclisi toplandı"),
				List.of(Host.text(page, R.id.kategoritext), Host.text(page, R.id.tarihtext), Host.text(page, R.id.basliktext)));
		String html = Host.loadedHtml(page.findViewById(R.id.detayWeb));
		assertTrue(html, html.contains("font-size:18px; color:#FFFFFF") && html.contains("background-color:#1A252F") && html.contains(METIN));
		Host.screenshot(a, "haber_detay");
		// Swiping to item 1 must send a view for the second story as well, so both the 301 and the
		// 302 view names are expected.
		pager(a).setCurrentItem(1);
		Host.waitUntil(() -> "Yeni park hizmete açıldı".equals(Host.text(page(a, 1), R.id.basliktext)));
		List<String> views = new ArrayList<String>();
		for (Tracker t : GoogleAnalytics.getInstance(null).getTrackers())
			views.addAll(t.getSentViews());
		assertTrue(views.toString(), views.containsAll(List.of("ralnoren_android_phone_HaberDetay_301", "ralnoren_android_phone_HaberDetay_302")));
	}

	@Test
	public void articleWithoutNetworkShowsLockOverlayWithBackAndRefresh() throws Exception {
		HaberDetayMain a = openArticle(2);
		// The test starts on item 2 and waits until pages 0 to 4 all show a title before the
		// network is taken away.
		Host.waitUntil(() -> IntStream.range(0, 5).allMatch(i -> page(a, i) != null && !Host.text(page(a, i), R.id.basliktext).isEmpty()));
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored before the refresh button is pressed.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the shadow ConnectivityManager report the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		pager(a).setCurrentItem(1, false);
		Host.waitUntil(() -> a.findViewById(R.id.lockView).isShown());
		assertEquals("İnternet Bağlantısı Yok!", Host.text(a.getWindow().getDecorView(), R.id.errorText));
		assertTrue(a.findViewById(R.id.errorText).isShown() && a.findViewById(R.id.back_button_haber_pager).isShown() && a.findViewById(R.id.ref_button_haber_pager).isShown());
		Host.screenshot(a, "haber_detay_offline");
		shadowOf(cm).setActiveNetworkInfo(net);
		a.findViewById(R.id.ref_button_haber_pager).performClick();
		// The refresh has finished once the static FragmentHaberDetay.dialog is cleared, and after
		// that neither the overlay nor the error text may be visible.
		Host.waitUntil(() -> FragmentHaberDetay.dialog == null);
		assertFalse(a.findViewById(R.id.lockView).isShown() || a.findViewById(R.id.errorText).isShown());
		// The back button on the overlay must finish the whole activity, not only hide the
		// overlay.
		a.findViewById(R.id.back_button_haber_pager).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void spinnerOfAPageLoadingAfterItsNeighboursClosesWhenItLoads() throws Exception {
		HaberDetayMain a = openArticle(0);
		// Pages 0 to 2 must be filled before the server is changed, so that only pages created
		// afterwards are affected.
		Host.waitUntil(() -> IntStream.range(0, 3).allMatch(i -> !Host.text(page(a, i), R.id.basliktext).isEmpty()));
		NewsServer.bozuk("haberdetay");
		try {
			pager(a).setCurrentItem(1, false); // page 3 is made off-screen and fails
			Host.waitUntil(() -> page(a, 3) != null && !frag(a, 3).isAsyncRuning());
		} finally {
			// This call is in finally, so it runs even when the wait above times out.
			NewsServer.bozuk();
		}
		pager(a).setCurrentItem(3, false); // page 3 loads again after the new pages 4 and 5
		// A reference to the spinner is taken now because the static field can change later; the
		// same Dialog object must stop showing once page 3 has its title.
		Dialog spinner = FragmentHaberDetay.dialog;
		assertTrue(spinner.isShowing());
		Host.waitUntil(() -> "Okullarda yeni dönem başladı".equals(Host.text(page(a, 3), R.id.basliktext)));
		assertFalse(spinner.isShowing());
	}

	@Test
	public void extrasZoomPhotosAndOpenRelatedVideoAndGallery() throws Exception {
		HaberDetayMain a = openArticle(0);
		View page = page(a, 0);
		((ViewGroup) page.findViewById(R.id.ilgili_linear)).getChildAt(0).performClick();
		ImageView zoom = (ImageView) page.findViewById(R.id.altresim_imageview);
		Host.waitUntil(() -> zoom.getDrawable() != null && zoom.getWidth() > 0);
		assertTrue(page.findViewById(R.id.altresim_parent).isShown());
		Host.screenshot(a, "haber_detay_zoom");
		// One tap on the zoomed image must hide the overlay again.
		Host.tap(zoom, 1);
		assertFalse(page.findViewById(R.id.altresim_parent).isShown());
		ViewGroup ilgili = (ViewGroup) page.findViewById(R.id.ilgili_video_galeri);
		ilgili.getChildAt(0).performClick();
		// Each detail activity is built from the Intent the click just started, so it runs with
		// the extras the article passed to it.
		Activity video = Robolectric.buildActivity(VideoDetay.class, started(a)).setup().get();
		ilgili.getChildAt(1).performClick();
		Activity galeri = Robolectric.buildActivity(GaleriDetayMain.class, started(a)).setup().get();
		// The video and the gallery are checked in a single wait because both fill in after setup.
		Host.waitUntil(() -> Host.texts(video).contains("Haftanın maç özeti")
				&& Host.texts(galeri).contains("Festival gecesinden kareler"));
	}

	@Test
	public void redirectStoryShowsNoticeAndItsButtonOpensTheUrl() throws Exception {
		// Modul 1 with id 300 opens a story that redirects: its HTML shows the notice instead of
		// the body, and the comments button stays hidden.
		HaberDetayMain a = article(link("1", "300").getValue());
		View page = page(a, 0);
		String html = Host.loadedHtml(page.findViewById(R.id.detayWeb));
		assertTrue(html, html.contains("Bu sayfa sizi başka bir sayfaya yönlendirmek istiyor.") && !html.contains(METIN));
		assertTrue(page.findViewById(R.id.btn_yonlendir).isShown() && !page.findViewById(R.id.yorum_text).isShown());
		page.findViewById(R.id.btn_yonlendir).performClick();
		// With a null extra, target reports an implicit Intent as its action and data string.
		assertEquals("android.intent.action.VIEW http://www.citynews.example/belediye", target(started(a), null));
	}

	@Test
	public void commentsListAndSendOnlyWithEveryField() throws Exception {
		HaberDetayMain a = openArticle(0);
		TextView button = (TextView) page(a, 0).findViewById(R.id.yorum_text);
		assertTrue(button.isShown());
		// The count in the label matches the two comments the list shows next.
		assertEquals("Yorumlar(2)", button.getText().toString());
		button.performClick();
		// The Intent is kept so that the comments screen can be built again after sending and show
		// a freshly loaded list.
		Intent intent = started(a);
		// The list is read as author and text pairs, in order.
		YorumActivity y = comments(intent, "Zeynep");
		assertEquals(List.of("Okur", "Çok güzel bir haber, teşekkürler.", "Zeynep", "Parkı çok beğendik."),
				Host.texts(y.findViewById(R.id.yorum_list)));
		Host.screenshot(y, "yorum");
		((EditText) y.findViewById(R.id.edit_yorum)).setText("Harika olmuş");
		y.findViewById(R.id.gonder_button).performClick();
		assertEquals("Lütfen tüm alanları doldurun", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) y.findViewById(R.id.edit_baslik)).setText("Deniz");
		y.findViewById(R.id.gonder_button).performClick();
		Host.waitUntil(() -> "Yorum başarıyla gönderildi".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// After sending, the new comment is listed first, ahead of the two older ones.
		assertEquals(List.of("Deniz", "Harika olmuş", "Okur", "Çok güzel bir haber, teşekkürler.", "Zeynep", "Parkı çok beğendik."),
				Host.texts(comments(intent, "Deniz").findViewById(R.id.yorum_list)));
	}

	@Test
	public void shareButtonsStartShareIntentsWithTheStoryLink() throws Exception {
		HaberDetayMain a = openArticle(0);
		View page = page(a, 0);
		page.findViewById(R.id.face_button).performClick();
		// With no app registered for ACTION_SEND, sharing falls back to a VIEW Intent for the web
		// sharer, with the story link URL-encoded.
		assertEquals("android.intent.action.VIEW https://m.facebook.com/sharer.php?u=" + URLEncoder.encode(LINK, "UTF-8"), target(started(a), null));
		page.findViewById(R.id.twit_button).performClick();
		assertEquals("android.intent.action.VIEW https://twitter.com/intent/tweet?via=localnews&url=" + URLEncoder.encode(LINK, "UTF-8"),
				target(started(a), null));
		// A resolver entry for the Facebook package is registered for plain-text ACTION_SEND, so
		// the same button now targets that app.
		ResolveInfo fb = new ResolveInfo();
		fb.activityInfo = new ActivityInfo();
		fb.activityInfo.name = "com.facebook.composer.ShareHandler";
		fb.activityInfo.applicationInfo = new ApplicationInfo();
		fb.activityInfo.packageName = fb.activityInfo.applicationInfo.packageName = "com.facebook.katana";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), fb);
		page.findViewById(R.id.face_button).performClick();
		Intent send = started(a);
		// The SEND Intent must name the package explicitly and carry the raw, unencoded link in
		// EXTRA_TEXT.
		assertEquals("com.facebook.katana android.intent.action.SEND " + LINK,
				send.getComponent().getPackageName() + " " + send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationLinkOpensItsItemOnce() throws Exception {
		// The controller is returned together with the Intent so that the test can then pause and
		// resume the same Main.
		Map.Entry<ActivityController<Main>, Intent> news = link("1", "301");
		assertEquals(".HaberDetayMain", news.getValue().getComponent().getShortClassName());
		assertTrue(news.getValue().getStringExtra("haberler").contains("\"id\":\"301\""));
		// After a pause and resume, no new Intent may be started, so the notification item opens
		// only once.
		news.getKey().pause().resume();
		Host.settle();
		assertNull(started(news.getKey().get()));
		// Modules 2, 3 and 4 open the gallery, video and author screens, each with the id under
		// its own extra key; modul 0 opens the id itself as a VIEW URL.
		assertEquals(".GaleriDetayMain 2001", target(link("2", "2001").getValue(), "galeri_id"));
		assertEquals(".VideoDetay 900", target(link("3", "900").getValue(), "_ID"));
		assertEquals(".YazarDetayFragment 4001", target(link("4", "4001").getValue(), "yazi_id"));
		assertEquals("android.intent.action.VIEW http://www.citynews.example/belediye",
				target(link("0", "http://www.citynews.example/belediye").getValue(), null));
	}

	/** Main as a notification launches it; returns its controller and the Intent it started. */
	private static Map.Entry<ActivityController<Main>, Intent> link(String modul, String id) {
		// NewsServer.start runs before Main is built, so the activity's first requests have
		// something to reach.
		NewsServer.start();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("MODUL", modul).putExtra("_ID", id);
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, i).setup();
		// Main.isOpened is a static flag, so the wait does not depend on the controller.
		Host.waitUntil(() -> Main.isOpened);
		return Map.entry(c, started(c.get()));
	}

	/** From Main, taps a story of the first home row and runs the article it starts. */
	private static HaberDetayMain openArticle(int item) {
		Main main = Host.startMain();
		// The row must exist and have children before an item can be clicked, otherwise getChildAt
		// returns null.
		Host.waitUntil(() -> main.findViewById(R.id.kategoriScroll) != null && ((ViewGroup) main.findViewById(R.id.kategoriScroll)).getChildCount() > 0);
		HorizontalView row = (HorizontalView) main.findViewById(R.id.kategoriScroll);
		// The item index is passed as both the position and the id.
		row.performItemClick(row.getChildAt(item), item, item);
		return article(started(main));
	}

	private static HaberDetayMain article(Intent intent) {
		// The startPos extra selects which page must have a title before the activity is returned;
		// it defaults to 0 when the extra is absent.
		HaberDetayMain a = Robolectric.buildActivity(HaberDetayMain.class, intent).setup().get();
		int pos = intent.getIntExtra("startPos", 0);
		Host.waitUntil(() -> page(a, pos) != null && !Host.text(page(a, pos), R.id.basliktext).isEmpty());
		return a;
	}

	private static YorumActivity comments(Intent intent, String name) {
		YorumActivity y = Robolectric.buildActivity(YorumActivity.class, intent).setup().get();
		// The wait ends only once the given author name appears, which shows that this instance
		// has loaded its own list.
		Host.waitUntil(() -> Host.texts(y.findViewById(R.id.yorum_list)).contains(name));
		return y;
	}

	private static View page(HaberDetayMain a, int pos) {
		Fragment p = frag(a, pos);
		// Null is returned while there is no fragment or it has no view yet, so callers can poll
		// this inside waitUntil.
		return p == null ? null : p.getView();
	}

	private static NewsDetailFragment frag(HaberDetayMain a, int pos) {
		// The container fragment is looked up by its TAG, and its frags holds the per-page
		// NewsDetailFragment instances.
		FragmentHaberDetay f = (FragmentHaberDetay) a.getSupportFragmentManager().findFragmentByTag(FragmentHaberDetay.TAG);
		return f == null || f.frags == null ? null : (NewsDetailFragment) f.frags.get(pos);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.haberDetayPager);
	}

	/** The last Intent the app started (splash ads skipped); clears the list. */
	private static Intent started(Activity a) {
		// The loop drains every recorded Intent, keeps the first one it pulls that is not a
		// SplashAd (implicit Intents count too), and throws the rest away.
		Intent last = null, i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null)
			if (last == null && (i.getComponent() == null || !i.getComponent().getClassName().equals(SplashAd.class.getName())))
				last = i;
		return last;
	}

	private static String target(Intent i, String extra) {
		// Implicit Intents come out as action plus data; explicit ones as short class name plus
		// the named extra, for example ".GaleriDetayMain 2001" for galeri_id.
		return i.getComponent() == null ? i.getAction() + " " + i.getDataString()
				: i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
	}
}
