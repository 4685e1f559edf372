/*
 * Drives the video, live-cam, columnist and newspaper screens the way a reader reaches them from
 * Main, against the NewsServer fixture. Each test starts Main through Host, opens a screen, then
 * polls with Host.waitUntil until asynchronous loads show their text and images. It asserts the
 * texts, the generated HTML and the intents started. Each next activity is built by Robolectric
 * from the intent its caller started, so the order of clicks matters. NewsServer.bozuk with a name
 * is set before a step expected to fail and is cleared with bozuk() in finally, so no later test
 * inherits it. The page, loaded and titles helpers read state back out of the views.
 */
package com.ralnoren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video, live cams, columnists and newspapers, reached from Main as a reader does. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	@Test
	public void videoFromHeadlineShowsAndPlays() throws Exception {
		Main main = Host.startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Jumps without animation to page index 4 of the headline pager; settle then lets the
		// page's views build before the search.
		pager.setCurrentItem(4, false);
		Host.settle();
		// Picks the clickable view whose texts include the video title, so the click goes to the
		// item itself and not to a child without a listener.
		View page = Host.find(pager, v -> v.hasOnClickListeners() && Host.texts(v).contains("Kent meydanında bahar konseri"));
		page.performClick();
		// Builds the detail screen from the intent Main started for VideoDetay; it loads its
		// content on its own, hence the wait below.
		VideoDetay video = Robolectric.buildActivity(VideoDetay.class, Host.started(main, VideoDetay.class.getName())).setup().get();
		TextView title = (TextView) video.findViewById(R.id.txt_baslik_video);
		// Both the title text and the image drawable must be present; checking only one could
		// screenshot a half-loaded screen.
		Host.waitUntil(() -> title.getText().length() > 0 && loaded((ImageView) video.findViewById(R.id.image_video)));
		assertEquals("Kent meydanında bahar konseri", title.getText().toString());
		String html = Host.loadedHtml(video.findViewById(R.id.web_video));
		// The page HTML must carry Main.fontSize in its paragraph style and the video's body text.
		assertTrue(html, html.contains("p{font-size:" + Main.fontSize + "px") && html.contains("<p>Kent meydanında bahar konseri videosu</p><p>Kentte bugün"));
		Host.screenshot(video, "video_detay");

		video.findViewById(R.id.btnPlayVideo).performClick();
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(video).getNextStartedActivity()).setup().get();
		// The player's VideoView is found by type in the decor view because the assertion only
		// needs its URI.
		VideoView view = (VideoView) Host.find(player.getWindow().getDecorView(), v -> v instanceof VideoView);
		assertEquals("http://static.citynews.example/video/900.mp4", shadowOf(view).getVideoURIString());
		Host.screenshot(player, "video_player");

		video.findViewById(R.id.btnfaceVideo).performClick();
		// The video's page link is percent-encoded into the u parameter of the share URL.
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.news.example%2Fvideo%2F900", shadowOf(video).getNextStartedActivity().getDataString());
		video.findViewById(R.id.btnBack_video).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoThatFailedToLoadIgnoresPlayAndShare() throws Exception {
		Main main = Host.startMain();
		try {
			NewsServer.bozuk("videodetay");
			VideoDetay video = Robolectric.buildActivity(VideoDetay.class, new Intent(main, VideoDetay.class).putExtra("_ID", "900")).setup().get();
			// The load has ended once the latest dialog is no longer showing; only then are the
			// buttons pressed.
			Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			video.findViewById(R.id.btnPlayVideo).performClick();
			video.findViewById(R.id.btnfaceVideo).performClick();
			video.findViewById(R.id.btnTwitVideo).performClick();
			// None of play, Facebook or Twitter may start an activity after a failed load, while
			// back still finishes below.
			assertNull(shadowOf(video).getNextStartedActivity());
			video.findViewById(R.id.btnBack_video).performClick();
			assertTrue(video.isFinishing());
		} finally {
			NewsServer.bozuk();
		}
	}

	@Test
	public void liveCamsGridHandsStreamToPlayer() throws Exception {
		Main main = Host.startMain();
		GridView grid = (GridView) Host.openMenuItem(main, "canlibursa", null).getView().findViewById(R.id.haber_grid);
		// Three cells, and all of their images drawn and progress bars hidden according to loaded.
		Host.waitUntil(() -> grid.getChildCount() == 3 && loaded(grid));
		assertEquals(Arrays.asList("Kent Meydanı", "Uludağ Zirve", "Sahil Yolu"), Host.texts(grid));
		Host.screenshot(main, "canli_bursa");
		// Position 1 is the second cell, labelled "Uludağ Zirve"; its stream goes out as an
		// ACTION_VIEW intent.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://static.citynews.example/canli/2.m3u8", view.getDataString());
	}

	@Test
	public void columnistsListArticleOthersAndMore() throws Exception {
		Main main = Host.startMain();
		ListView list = ((PullToRefreshListView) Host.openMenuItem(main, "yazarlar", null).getView().findViewById(R.id.yazarlar_list)).getRefreshableView();
		// Three rows give the four strings asserted below, because Host.texts collects every text
		// inside the list.
		Host.waitUntil(() -> list.getChildCount() == 3 && loaded(list));
		assertEquals(Arrays.asList("Ayşe Demir", "Şehrin trafiği", "Mehmet Kaya", "Ekonomide son durum"), Host.texts(list));
		Host.screenshot(main, "yazarlar");
		list.performItemClick(list.getChildAt(2), 2, 0);
		YazarDetayFragment detay = Robolectric.buildActivity(YazarDetayFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView baslik = (TextView) detay.findViewById(R.id.yazar_baslik_text);
		ListView others = (ListView) detay.findViewById(R.id.diger_yazilar_list);
		Host.waitUntil(() -> others.getAdapter() != null && loaded((ImageView) detay.findViewById(R.id.image_yazar)));
		// Only the first three texts of the scroll are compared: name, title and date.
		assertEquals(Arrays.asList("Mehmet Kaya", "Ekonomide son durum", "12.03.2015"), Host.texts(detay.findViewById(R.id.yazi_scroll)).subList(0, 3));
		String html = Host.loadedHtml(detay.findViewById(R.id.yaziDetayWeb));
		assertTrue(html, html.contains("<td><p>Kentte bugün"));
		Host.screenshot(detay, "yazar_detay");

		detay.findViewById(R.id.digerYazilarBaslik).performClick();
		// Advances the main looper clock by two seconds so that posted and delayed work from the
		// header click runs before the screenshot and the visibility check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.screenshot(detay, "yazar_diger");
		assertTrue(others.isShown());
		assertEquals(Arrays.asList("Ekonomide son durum", "Esnafın derdi", "Sanayi ve gelecek", "Tasarrufun önemi", "Yerel yönetimler",
				"Ekonomide son durum (2)"), titles(others.getAdapter()));
		others.performItemClick(others.getChildAt(2), 2, 0);
		Host.waitUntil(() -> baslik.getText().toString().equals("Sanayi ve gelecek"));
		// After the third entry is opened, the list is rebuilt with the opened article first.
		assertEquals(Arrays.asList("Sanayi ve gelecek", "Ekonomide son durum", "Esnafın derdi"), titles(others.getAdapter()).subList(0, 3));
		// Position 6 is the seventh adapter entry. titles lists only six, so that entry's getItem
		// is null. Clicking it with a null view grows the adapter from 7 to 11 entries.
		others.performItemClick(null, 6, 0);
		Host.waitUntil(() -> others.getAdapter().getCount() == 11);
		// Index 9 counts only non-null items, because titles skips null ones.
		assertEquals("Yerel yönetimler (2)", titles(others.getAdapter()).get(9));

		detay.findViewById(R.id.btnface).performClick();
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.citynews.example%2Fyazar%2F4103", shadowOf(detay).getNextStartedActivity().getDataString());
		ListAdapter before = others.getAdapter();
		detay.findViewById(R.id.btn_refresh).performClick();
		// A refresh must install a new adapter back at 7 entries, while the article shown stays
		// the one opened last.
		Host.waitUntil(() -> others.getAdapter() != before && others.getAdapter().getCount() == 7);
		assertEquals("Sanayi ve gelecek", baslik.getText().toString());
	}

	@Test
	public void columnistsAfterFailedLoadsAndLeavingWhileLoading() throws Exception {
		Main main = Host.startMain();
		// A YazarlarMain that Host removes while it is still loading must leave its returned
		// dialog hidden.
		assertFalse(Host.removedWhileLoading(new YazarlarMain()).isShowing());
		ListView list = ((PullToRefreshListView) Host.openMenuItem(main, "yazarlar", null).getView().findViewById(R.id.yazarlar_list)).getRefreshableView();
		Host.waitUntil(() -> list.getChildCount() == 3);
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Records an exception from any thread instead of letting it pass unseen; the original
		// handler is restored in finally before crash[0] is checked.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			NewsServer.bozuk("yazarlar");
			// The pull is sent to the list's parent, the pull-to-refresh wrapper, not to the inner
			// ListView.
			Host.pull((View) list.getParent());
			Host.waitUntil(() -> Host.texts(main).contains("Yüklenirken Hata Oluştu Lütfen Yenileyin"));
			NewsServer.bozuk();
			// After the failed refresh, the earlier rows stay tappable; row 2 carries article id
			// 4101.
			list.performItemClick(list.getChildAt(2), 2, 0);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals("4101", intent.getStringExtra("yazi_id"));

			YazarDetayFragment detay = Robolectric.buildActivity(YazarDetayFragment.class, intent).setup().get();
			ListView others = (ListView) detay.findViewById(R.id.diger_yazilar_list);
			Host.waitUntil(() -> others.getAdapter() != null);
			NewsServer.bozuk("yazardetay");
			detay.findViewById(R.id.btn_refresh).performClick();
			Host.waitUntil(() -> detay.findViewById(R.id.errorText).isShown());
			NewsServer.bozuk();
			// Load-more right after a failed refresh must leave the list at its 7 entries, with no
			// crash recorded.
			others.performItemClick(null, 6, 0);
			Host.settle();
			assertEquals(7, others.getAdapter().getCount());
		} finally {
			NewsServer.bozuk();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertNull(crash[0]);
	}

	@Test
	public void newspapersGridDetailAndRefresh() throws Exception {
		Main main = Host.startMain();
		PullToRefreshGridView ptr = (PullToRefreshGridView) Host.openMenuItem(main, "gazeteler", null).getView().findViewById(R.id.gazete_grid);
		GridView grid = ptr.getRefreshableView();
		Host.waitUntil(() -> grid.getChildCount() == 4 && loaded(grid));
		Host.screenshot(main, "gazeteler");
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		GazeteDetayMain detay = Robolectric.buildActivity(GazeteDetayMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) detay.findViewById(R.id.gazete_detay_pager);
		// The pager opens on the tapped cell's index, 1, and waits for that page's image.
		Host.waitUntil(() -> pager.getCurrentItem() == 1 && loaded(page(pager)));
		Host.screenshot(detay, "gazete_detay");
		float scale = page(pager).getScale();
		// A count of 2 must change the zoom scale by more than 0.01; a count of 1 at the end
		// finishes the activity.
		Host.tap(page(pager), 2);
		assertNotEquals(scale, page(pager).getScale(), 0.01f);
		pager.setCurrentItem(2);
		Host.waitUntil(() -> loaded(page(pager)));
		((View) page(pager).getParent()).findViewById(R.id.face_button).performClick();
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.news.example%2Fgazete%2F3", shadowOf(detay).getNextStartedActivity().getDataString());
		assertFalse(detay.isFinishing());
		Host.tap(page(pager), 1);
		assertTrue(detay.isFinishing());

		ListAdapter before = grid.getAdapter();
		Host.pull(ptr);
		// A pull must swap in a new adapter that again shows four papers.
		Host.waitUntil(() -> grid.getAdapter() != before && grid.getChildCount() == 4);
	}

	@Test
	public void newspapersLeftWhileLoadingOrFailingToRefreshKeepTheirList() throws Exception {
		Main main = Host.startMain();
		// the list's load waits until the reader has gone on to another screen
		CountDownLatch hold = new CountDownLatch(1);
		// Occupies the serial AsyncTask executor until the latch opens. Work queued after it, such
		// as the newspaper list's load, runs only after the reader has moved on to the live-cam
		// screen.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		Host.openMenuItem(main, "gazeteler", null);
		Host.openMenuItem(main, "canlibursa", null);
		// Releasing the latch lets the held load run after its screen was replaced; settle drains
		// that work.
		hold.countDown();
		Host.settle();

		// a failed refresh: a tap still opens the list the grid shows
		PullToRefreshGridView ptr = (PullToRefreshGridView) Host.openMenuItem(main, "gazeteler", null).getView().findViewById(R.id.gazete_grid);
		GridView grid = ptr.getRefreshableView();
		Host.waitUntil(() -> grid.getChildCount() == 4);
		try {
			NewsServer.bozuk("gazeteler");
			Host.pull(ptr);
			// Waits until the loading text is gone, which marks the end of the failed refresh
			// before the cleanup in finally.
			Host.waitUntil(() -> !Host.texts(ptr).contains("Yükleniyor..."));
		} finally {
			NewsServer.bozuk();
		}
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		String json = shadowOf(main).getNextStartedActivity().getStringExtra("json");
		// The extra still holds the list loaded before the failure, with both paper names.
		assertTrue(json, json.contains("Marmara Haber") && json.contains("Yeşil Şehir"));

		// the single-newspaper page, shown in any activity, with its picture
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// GazeteActivity is used as a fragment, so it is added to the content view of a plain
		// Activity; its arguments supply one paper as JSON with single-quoted strings.
		GazeteActivity paper = new GazeteActivity();
		Bundle args = new Bundle();
		args.putString("json", "{id:'2',baslik:'Marmara Haber',resim:'gazete/2_tek.jpg',sef:'gazete/2'}");
		paper.setArguments(args);
		// commitNow adds the fragment synchronously, so getView is ready for the wait that
		// follows.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, paper).commitNow();
		Host.waitUntil(() -> ((ImageView) paper.getView().findViewById(R.id.image)).getDrawable() != null);
		paper.getView().findViewById(R.id.face_button).performClick();
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.news.example%2Fgazete%2F2", shadowOf(host).getNextStartedActivity().getDataString());
	}

	private static ImageViewTouch page(ViewPager pager) {
		// Each pager page tags its image "image_" plus its index. With current item 1, the search
		// looks for the tag "image_1" anywhere under the pager.
		return (ImageViewTouch) Host.find(pager, v -> ("image_" + pager.getCurrentItem()).equals(v.getTag()));
	}

	/**
	 * A view counts as loaded when its image has a drawable or its progress bar is hidden. A group
	 * needs all its descendants loaded; an empty group or any other view counts as loaded.
	 */
	private static boolean loaded(View v) {
		if (v instanceof ImageView)
			return ((ImageView) v).getDrawable() != null;
		if (v instanceof ProgressBar)
			return !v.isShown();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (!loaded(((ViewGroup) v).getChildAt(i)))
				return false;
		return true;
	}

	/**
	 * Items whose getItem is null are skipped, so list indices can be lower than adapter
	 * positions; every other item must be a Yazi.
	 */
	private static java.util.List<String> titles(ListAdapter adapter) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) != null)
				out.add(((com.ralnoren.android.objects.yazar.Yazi) adapter.getItem(i)).getBaslik());
		return out;
	}
}
