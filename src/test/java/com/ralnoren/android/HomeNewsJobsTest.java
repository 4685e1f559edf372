/*
 * Exercises the home screen of Main and the news category pager under Robolectric: paging a home
 * row, the breaking-news banner, headline taps routed by their modul, falling back to the saved
 * home page, and the category pager reached from a row title or the side menu. Each test launches
 * Main, drives views by clicks, pulls or pager moves, and waits with Host.waitUntil or Host.settle
 * for the loads before it asserts. Robolectric only records started activities, so Host.started
 * takes the recorded intent and a test builds the detail activity from it when it checks the
 * opened story. The ids helper decodes the story list a news intent carries, and view and page
 * reach fragment pages through the pager's FragmentStatePagerAdapter.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnoren.android.adapters.HaberKategoriAdapter;
import com.ralnoren.android.adapters.MainAdapter;
import com.ralnoren.android.objects.anasayfa.Anasayfa;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.views.HorizontalView;

import java.util.List;
import java.util.stream.Collectors;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home row paging, breaking news, headlines by modul, news categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsJobsTest {

	@Test
	public void dahaFazlaLoadsTheNextPageIntoTheRowUntilTheEnd() {
		Main main = Host.startMain();
		Host.waitUntil(() -> Host.homeRow(main, 0) != null);
		HorizontalView row = Host.homeRow(main, 0);
		MainAdapter a = (MainAdapter) row.getAdapter();
		// Clicking the last position asks the row for its next page; the row grows from its first
		// page to 11 entries.
		row.performItemClick(null, a.getCount() - 1, 0);
		Host.waitUntil(() -> a.getCount() == 11);
		// Index 6 is the first story of the second page, which is why it carries the (2) suffix.
		assertEquals("Yeni park hizmete açıldı (2)", ((Haber) a.getItem(6)).getBaslik());
		assertEquals("Kent meydanı yenileniyor (2)", ((Haber) a.getItem(9)).getBaslik());
		// A second click reaches the end: the adapter clears daha and the count stays at 11.
		row.performItemClick(null, a.getCount() - 1, 0);
		Host.waitUntil(() -> !a.daha);
		assertEquals(11, a.getCount());
	}

	@Test
	public void breakingNewsOpensThatStory() {
		Main main = Host.startMain();
		// The banner is only clicked once it is shown, after the home page load.
		Host.waitUntil(() -> main.findViewById(R.id.sondakika_layout).isShown());
		main.findViewById(R.id.sondakika_layout).performClick();
		Intent i = Host.started(main, HaberDetayMain.class.getName());
		// The breaking-news intent carries a single story.
		assertEquals(List.of("301"), ids(i));
		HaberDetayMain d = Robolectric.buildActivity(HaberDetayMain.class, i).setup().get();
		Host.waitUntil(() -> Host.texts(d).contains("Belediye meclisi toplandı"));
	}

	@Test
	public void headlineTapOpensWhatItsModulSays() {
		Main main = Host.startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Host.waitUntil(() -> pager.getAdapter() != null);
		// The intent's list holds the tapped headline first, followed by the other modul 1
		// headline.
		tapHeadline(pager, 1); // modul 1: the news pager over the modul-1 headlines, the tapped one first
		Intent i = Host.started(main, HaberDetayMain.class.getName());
		assertEquals(List.of("701", "301"), ids(i));
		HaberDetayMain d = Robolectric.buildActivity(HaberDetayMain.class, i).setup().get();
		Host.waitUntil(() -> Host.texts(d).contains("Yerel takım deplasmanda kazandı"));
		tapHeadline(pager, 2); // modul 0: the story's redirect URL, outside
		assertEquals("http://www.citynews.example/belediye", Host.started(main, Intent.ACTION_VIEW).getDataString());
		// Positions 3, 4 and 5 start the gallery, video and author screens, each with its id in an
		// extra.
		tapHeadline(pager, 3);
		assertEquals("2001", Host.started(main, GaleriDetayMain.class.getName()).getStringExtra("galeri_id"));
		tapHeadline(pager, 4);
		assertEquals("900", Host.started(main, VideoDetay.class.getName()).getStringExtra("_ID"));
		tapHeadline(pager, 5);
		assertEquals("4001", Host.started(main, YazarDetayFragment.class.getName()).getStringExtra("yazi_id"));
	}

	@Test
	public void headlineTapOpensNothingWhenItsStoryFailsOrTheAppIsLeft() {
		NewsServer.start();
		// Main is built through its own controller rather than Host.startMain, so the test can
		// pause and destroy it further on.
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main main = c.get();
		Host.waitUntil(() -> Main.splash.getVisibility() == View.GONE);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Host.waitUntil(() -> pager.getAdapter() != null);
		// The finally block resets bozuk even if the tap throws.
		NewsServer.bozuk("haberdetay");
		try {
			tapHeadline(pager, 2); // modul 0: its redirect URL comes with the story, which fails
			Host.settle();
		} finally {
			NewsServer.bozuk();
		}
		tapHeadline(pager, 1); // modul 1, and the app is closed before the list is built
		// The activity is torn down before the looper runs the modul 1 load, so that load must not
		// start a news activity afterwards.
		c.pause().stop().destroy();
		Host.settle();
		// getNextStartedActivity removes each recorded intent it returns, so the loop drains them
		// all and checks every one.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) // only the splash ad, if any
			assertTrue(i.toString(), i.getComponent() != null && i.getComponent().getClassName().equals(SplashAd.class.getName()));
	}

	@Test
	public void failedRefreshShowsTheCachedPageWithFewerHeadlinesAfterALaterOneWasShown() {
		Main main = Host.startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Host.waitUntil(() -> pager.getAdapter() != null);
		// Position 5, the sixth headline, is current before the refresh.
		pager.setCurrentItem(5);
		SharedPreferences prefs = main.getSharedPreferences("my_preferences", 0);
		// The home page saved under anasayfa in my_preferences is read back so the test can
		// shorten it.
		Anasayfa kayit = new Gson().fromJson(prefs.getString("anasayfa", null), Anasayfa.class);
		// Clearing indexes 3 to 5 leaves 3 of the 6 headlines.
		kayit.getManset().getItems().subList(3, 6).clear(); // an earlier launch's page, three headlines
		prefs.edit().putString("anasayfa", new Gson().toJson(kayit)).commit();
		NewsServer.bozuk("anasayfa");
		try {
			main.findViewById(R.id.btn_refresh).performClick();
			// With the home request failing, the pager falls back to the saved copy and its count
			// drops to 3.
			Host.waitUntil(() -> pager.getAdapter().getCount() == 3);
		} finally {
			NewsServer.bozuk();
		}
		// The indicator has one child per headline, and the first is selected, so position 5 was
		// not carried over to the shorter list.
		ViewGroup ind = (ViewGroup) main.findViewById(R.id.galeri_bottom);
		assertEquals(3, ind.getChildCount());
		assertTrue(ind.getChildAt(0).isSelected());
	}

	@Test
	public void rowTitleOpensTheCategoryPagerWhichSwipesLoadsMoreAndReloads() throws Exception {
		Main main = Host.startMain();
		Host.waitUntil(() -> Host.homeRow(main, 1) != null);
		((ViewGroup) main.findViewById(R.id.kategori_holder)).getChildAt(1).findViewById(R.id.verticalBaslik).performClick();
		// Row 1 is the sports row, so the pager opens at index 1.
		ViewPager kategoriler = categoryPager(main);
		assertEquals(1, kategoriler.getCurrentItem());
		View page = page(kategoriler, "Maraton kayıtları başladı");
		assertEquals("Spor", header());
		ViewPager headlines = (ViewPager) page.findViewById(R.id.pager);
		// The category page has its own headline pager, with one indicator child for each of the 6
		// headlines.
		assertEquals(6, headlines.getAdapter().getCount());
		assertEquals(6, ((ViewGroup) page.findViewById(R.id.galeri_bottom)).getChildCount());
		assertTrue(Host.texts(headlines).contains("Yerel takım deplasmanda kazandı"));
		assertEquals(6, grid(page).getCount());
		Host.settle();
		Host.screenshot(main, "kategori");

		// The intent lists all six grid stories in grid order, and startPos is the clicked
		// position.
		grid(page).performItemClick(null, 1, 0);
		Intent i = Host.started(main, HaberDetayMain.class.getName());
		assertEquals(List.of("701", "702", "703", "704", "705", "706"), ids(i));
		assertEquals(1, i.getIntExtra("startPos", -1));
		kategoriler.setCurrentItem(2);
		page = page(kategoriler, "İhracat rakamları açıklandı");
		assertEquals("Ekonomi", header());
		// The more button grows the grid from 6 to 10 entries; index 9 comes from the second page.
		page.findViewById(R.id.dahaButton).performClick();
		View p = page;
		Host.waitUntil(() -> grid(p).getCount() == 10);
		assertEquals("Organize sanayide istihdam arttı (2)", ((Haber) grid(p).getItemAtPosition(9)).getBaslik());
		page.findViewById(R.id.dahaButton).performClick(); // the empty page after the last ends the paging
		Host.waitUntil(() -> !((HaberKategoriAdapter) grid(p).getAdapter()).daha);
		assertEquals(10, grid(p).getCount());
		NewsServer.bozuk("haberkategori"); // a failed refresh keeps the page as it is
		try {
			Host.pull(page.findViewById(R.id.anasayfa_scroll));
			Host.settle();
		} finally {
			NewsServer.bozuk();
		}
		// After the failed pull the grid keeps its 10 entries and the header keeps its 6
		// headlines.
		assertEquals(10, grid(p).getCount());
		assertEquals(6, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
		// A pull that succeeds drops the extra page and leaves 6 entries; the header's refresh
		// button does the same.
		Host.pull(page.findViewById(R.id.anasayfa_scroll));
		Host.waitUntil(() -> grid(p).getCount() == 6);
		page.findViewById(R.id.dahaButton).performClick();
		Host.waitUntil(() -> grid(p).getCount() == 10);
		main.findViewById(R.id.btn_refresh).performClick();
		Host.waitUntil(() -> grid(p).getCount() == 6);
	}

	@Test
	public void sideMenuCategoryOpensTheCategoryPager() {
		Main main = Host.startMain();
		// Clicks each side-menu row whose only shown text is Ekonomi.
		Host.pressMenuButton(main);
		ViewGroup sag = (ViewGroup) main.findViewById(R.id.sag_menu_container);
		for (int i = 0; i < sag.getChildCount(); i++)
			if (Host.texts(sag.getChildAt(i)).equals(List.of("Ekonomi")))
				sag.getChildAt(i).performClick();
		ViewPager kategoriler = categoryPager(main);
		// Choosing a category closes the menu and opens the pager at index 2.
		assertFalse(Main.menu.isMenuShowing());
		assertEquals(2, kategoriler.getCurrentItem());
		page(kategoriler, "İhracat rakamları açıklandı");
		assertEquals("Ekonomi", header());
	}

	/**
	 * Jumps without animation, then waits for that position's fragment view before clicking it.
	 */
	private static void tapHeadline(ViewPager pager, int pos) {
		pager.setCurrentItem(pos, false);
		Host.waitUntil(() -> view(pager, pos) != null);
		view(pager, pos).performClick();
	}

	private static List<String> ids(Intent i) {
		// The haberler extra is a JSON story list; its length must match the Size extra.
		List<Haber> l = new Gson().fromJson(i.getStringExtra("haberler"), new TypeToken<List<Haber>>() {}.getType());
		assertEquals(l.size(), i.getIntExtra("Size", -1));
		return l.stream().map(Haber::getId).collect(Collectors.toList());
	}

	private static ViewPager categoryPager(Main main) {
		// Waits until the container holds the category pager fragment; the pager is the first
		// child of that fragment's view.
		Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HaberKategoriPager);
		return (ViewPager) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getChildAt(0);
	}

	/** The current page's view, once its grid shows the given story. */
	private static View page(ViewPager pager, String story) {
		// The lambda cannot assign a local, so it stores the view it finds in this one-slot array.
		View[] v = new View[1];
		Host.waitUntil(() -> (v[0] = view(pager, pager.getCurrentItem())) != null
				&& grid(v[0]).getAdapter() != null && Host.texts(v[0].findViewById(R.id.haber_grid)).contains(story));
		return v[0];
	}

	/** The view a fragment page of the pager made (inside the support library's wrapper). */
	private static View view(ViewPager pager, int pos) {
		// instantiateItem returns the fragment the adapter holds for pos; its view is null until
		// that fragment is built, so callers keep waiting.
		View v = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pos)).getView();
		return v == null ? null : ((ViewGroup) v).getChildAt(0);
	}

	private static GridView grid(View page) {
		return (GridView) page.findViewById(R.id.haber_grid);
	}

	/**
	 * On a category screen the logo must be hidden; the title text is returned while shown,
	 * otherwise null.
	 */
	private static String header() {
		assertFalse(MainFragment.logoImage.isShown());
		return MainFragment.baslikText.isShown() ? MainFragment.baslikText.getText().toString() : null;
	}
}
