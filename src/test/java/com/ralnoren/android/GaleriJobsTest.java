/*
 * Drives the gallery screens of Main end to end under Robolectric: the gallery home with its
 * headline pager and category rows, the category pager with its grids, the photo detail activity,
 * failed refreshes and a turn to landscape. Each test starts Main through Host.startMain, opens
 * screens by clicks or menu taps, and then runs the main looper with Host.waitUntil or Host.settle
 * until the loads have landed before it asserts. The private helpers find views by walking the
 * current fragment's view tree, and they read Main.currentFragment as shared static state, so they
 * only hold once a screen change has finished.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.android.objects.galeri.Galerus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaleriJobsTest {

	@Test
	public void galleryHomeShowsHeadlinesAndRowsLoadsMoreAndReloads() throws Exception {
		Main main = Host.startMain();
		// openGaleri returns only after the gallery fragment has built at least one row, so rows
		// is filled when the asserts below read it.
		ViewGroup rows = openGaleri(main);
		ViewPager pager = (ViewPager) Main.currentFragment.getView().findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(Host.texts(pager).containsAll(Arrays.asList("Film galasında ünlüler", "Festival gecesinden kareler")));
		// After the first layout, the headline at index 0 is drawn at full scale and its right
		// neighbour is drawn smaller.
		assertTrue(pager.getChildAt(0).getScaleX() == 1f && pager.getChildAt(1).getScaleX() < 1f);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
		Host.screenshot(main, "galeri_home");
		// page(pager) is the headline at the current scroll offset, index 0 here, and Host.started
		// drops any other started intents that come before the detail one.
		page(pager).findViewById(R.id.imageView).performClick();
		assertEquals("2001", Host.started(main, GaleriDetayMain.class.getName()).getStringExtra("galeri_id"));

		// Row 1 holds 7 entries, and clicking position 6, the last one, should grow it to 11;
		// index 9 then holds a title carrying the (2) suffix.
		AdapterView<?> row = row(rows, 1);
		assertEquals(7, row.getAdapter().getCount());
		row.performItemClick(null, 6, 0);
		Host.waitUntil(() -> row.getAdapter().getCount() == 11);
		assertEquals("Ödül töreninden renkli anlar (2)", ((Galerus) row.getAdapter().getItem(9)).getBaslik());

		// The cast holds because openGaleri waited for Main.currentFragment to be a
		// GaleriMainFragment.
		GaleriMainFragment home = (GaleriMainFragment) Main.currentFragment;
		// A pull on the scroll view must set isRefreshing at once and clear it when the reload
		// ends; row 1 is then back to 7 entries, so the loaded-more items do not survive a reload.
		Host.pull(home.getView().findViewById(R.id.anasayfa_scroll));
		assertTrue(home.isRefreshing);
		Host.waitUntil(() -> !home.isRefreshing);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
		assertEquals(7, row(rows, 1).getAdapter().getCount());
		// The header's refresh button must behave like the pull gesture.
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(home.isRefreshing);
		Host.waitUntil(() -> !home.isRefreshing);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
	}

	@Test
	public void galleryCategoryOpensFromRowTitleAndMenuSwipesAndLoadsMore() throws Exception {
		Main main = Host.startMain();
		((ViewGroup) ((ViewGroup) openGaleri(main).getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
		categoryGrid("Kent Manzaraları", 1, "Uludağ'da kış");
		Host.screenshot(main, "galeri_kategori");

		// Jumping without smooth scroll lets categoryGrid find page 0 as soon as it is laid out.
		categoryPager().setCurrentItem(0, false);
		AdapterView<?> g = categoryGrid("Magazin", 0, "Film galasında ünlüler");
		assertEquals(6, g.getAdapter().getCount());
		// The more button sits on the current page's view and should grow that grid from 6 to 10
		// entries.
		page(categoryPager()).findViewById(R.id.dahaButton).performClick();
		Host.waitUntil(() -> g.getAdapter().getCount() == 10);
		// Position 7 lies in the part that was just loaded, so the detail intent must carry the id
		// of a gallery from the second page.
		g.performItemClick(null, 7, 0);
		assertEquals("2008", Host.started(main, GaleriDetayMain.class.getName()).getStringExtra("galeri_id"));

		// The title argument picks the right item among the side-menu entries that share the
		// galerikategori segue.
		Host.openMenuItem(main, "galerikategori", "Kent Manzaraları");
		categoryGrid("Kent Manzaraları", 1, "Uludağ'da kış");
	}

	@Test
	public void galleryShowsPhotosWithCaptionsTogglesSharesAndReloadsAfterFailure() throws Exception {
		Main main = Host.startMain();
		// Robolectric only records started activities, so the detail activity is built by hand
		// from the intent the row click produced.
		row(openGaleri(main), 1).performItemClick(null, 0, 0);
		GaleriDetayMain detay = Robolectric.buildActivity(GaleriDetayMain.class, Host.started(main, GaleriDetayMain.class.getName())).setup().get();
		ViewPager pager = (ViewPager) detay.findViewById(R.id.galeri_detay_pager);
		// The adapter and a laid-out page are both needed before page(pager) can be read; settle
		// then lets the remaining image and text loads finish.
		Host.waitUntil(() -> pager.getAdapter() != null && page(pager) != null);
		Host.settle();
		assertEquals("Film galasında ünlüler", Host.text(detay.getWindow().getDecorView(), R.id.baslikText));
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Film galasında ünlüler fotoğraf galerisi", Host.text(page(pager), R.id.galeriSpotText));
		// A jump without animation puts page 1 at the scroll offset as soon as the looper runs.
		pager.setCurrentItem(1, false);
		Host.settle();
		assertEquals("Film galasında ünlüler (2. fotoğraf)", Host.text(page(pager), R.id.galeriSpotText));
		Host.screenshot(detay, "galeri_detay");

		// Both views are captured before the taps; caption belongs to page 1 only.
		View top = detay.findViewById(R.id.buttonsRelative), caption = page(pager).findViewById(R.id.scroll_Parent);
		// The tap is sent only after the image has a drawable, and each single tap toggles both
		// the top bar and the caption, first hidden and then shown again.
		Host.waitUntil(() -> ((ImageView) page(pager).findViewById(R.id.image)).getDrawable() != null);
		Host.tap(page(pager).findViewById(R.id.image), 1);
		assertTrue(top.getVisibility() == View.GONE && caption.getVisibility() == View.GONE);
		Host.tap(page(pager).findViewById(R.id.image), 1);
		assertTrue(top.isShown() && caption.isShown());

		// Each share button starts a view intent whose data holds the URL-encoded page address of
		// gallery 2001, the one opened from row 1.
		detay.findViewById(R.id.face_button).performClick();
		assertEquals("https://m.facebook.com/sharer.php?u=http%3A%2F%2Fwww.citynews.example%2Fgaleri%2F2001", shadowOf(detay).getNextStartedActivity().getDataString());
		detay.findViewById(R.id.twit_button).performClick();
		assertTrue(shadowOf(detay).getNextStartedActivity().getDataString().endsWith("url=http%3A%2F%2Fwww.citynews.example%2Fgaleri%2F2001"));

		// A detail intent with galeri_id 0 is expected to end in the error overlay.
		Intent missing = new Intent(main, GaleriDetayMain.class).putExtra("galeri_id", "0").putExtra("_ID", "20");
		GaleriDetayMain failed = Robolectric.buildActivity(GaleriDetayMain.class, missing).setup().get();
		View overlay = failed.findViewById(R.id.refreshLayout);
		Host.waitUntil(overlay::isShown);
		assertEquals("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun", Host.text(failed.getWindow().getDecorView(), R.id.errorText));
		Host.screenshot(failed, "galeri_detay_hata");
		// A tap on the overlay hides it at once, and it comes back when the retried load fails
		// again.
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		Host.waitUntil(overlay::isShown);
	}

	@Test
	public void failedRefreshesKeepTheShownHeadlinesAndGalleries() throws Exception {
		Main main = Host.startMain();
		ViewGroup rows = openGaleri(main);
		GaleriMainFragment home = (GaleriMainFragment) Main.currentFragment;
		ViewPager headlines = (ViewPager) home.getView().findViewById(R.id.pager);
		try {
			// The finally block calls bozuk with no argument, so it runs even when an assertion in
			// between fails.
			NewsServer.bozuk("galerianasayfa");
			Host.pull(home.getView().findViewById(R.id.anasayfa_scroll));
			Host.waitUntil(() -> !home.isRefreshing);
			// Index 3 exists only if the four headlines shown before the failed pull are still in
			// the pager.
			headlines.setCurrentItem(3, false);
			Host.settle();
			assertEquals(3, headlines.getCurrentItem());
			assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));

			// a category page's header keeps its pages too
			NewsServer.bozuk();
			((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
			categoryGrid("Magazin", 0, "Film galasında ünlüler");
			View page = page(categoryPager());
			NewsServer.bozuk("galerikategori");
			Host.pull(page.findViewById(R.id.anasayfa_scroll));
			// The loading text disappearing marks the end of the failed reload on the category
			// page.
			Host.waitUntil(() -> !Host.texts(page).contains("Yükleniyor..."));
			ViewPager header = (ViewPager) page.findViewById(R.id.pager);
			// As on the home screen, the header pager must still hold four pages after the
			// failure.
			header.setCurrentItem(3, false);
			Host.settle();
			assertEquals(3, header.getCurrentItem());
			assertTrue(Host.texts(page).contains("Film galasında ünlüler"));
		} finally {
			NewsServer.bozuk();
		}
	}

	@Test
	public void galleryTurnedToLandscapeKeepsItsPagesAndCaptionThird() throws Exception {
		Main main = Host.startMain();
		Intent open = new Intent(main, GaleriDetayMain.class).putExtra("galeri_id", "2001").putExtra("_ID", "20");
		ActivityController<GaleriDetayMain> turned = Robolectric.buildActivity(GaleriDetayMain.class, open).setup();
		Host.waitUntil(() -> ((ViewPager) turned.get().findViewById(R.id.galeri_detay_pager)).getAdapter() != null);
		// The +land qualifier is added to the current ones, and recreate rebuilds the activity
		// under it, much as a device turn would.
		RuntimeEnvironment.setQualifiers("+land");
		turned.recreate();
		ViewPager pager = (ViewPager) turned.get().findViewById(R.id.galeri_detay_pager);
		Host.waitUntil(() -> pager.getAdapter() != null && page(pager) != null);
		Host.settle();
		// no page of the gallery shown before the turn is left behind, off screen
		for (Fragment f : turned.get().getSupportFragmentManager().getFragments())
			assertTrue(f + " left behind", !(f instanceof GaleriPageFragment) || f.getView().isAttachedToWindow());
		// The caption is a third of the display height by integer division; a 1200 pixel high
		// display gives 400.
		assertEquals(turned.get().getResources().getDisplayMetrics().heightPixels / 3,
				page(pager).findViewById(R.id.scroll_Parent).getLayoutParams().height);
		// Page 2 is the third photo, which checks that the pages survived the turn.
		pager.setCurrentItem(2, false);
		Host.settle();
		assertEquals("Film galasında ünlüler (3. fotoğraf)", Host.text(page(pager), R.id.galeriSpotText));
	}

	/**
	 * Returns the container of the category rows once the gallery home has built at least one row.
	 */
	private static ViewGroup openGaleri(Main main) {
		Host.openMenuItem(main, "galeri", null);
		Host.waitUntil(() -> Main.currentFragment instanceof GaleriMainFragment && Main.currentFragment.getView() != null
				&& ((ViewGroup) Main.currentFragment.getView().findViewById(R.id.kategori_holder)).getChildCount() > 0);
		return (ViewGroup) Main.currentFragment.getView().findViewById(R.id.kategori_holder);
	}

	/**
	 * Waits until the category pager is current, has moved to index pos, has laid out that page
	 * and shows the text first; it then checks the header title and returns the page's grid.
	 */
	private static AdapterView<?> categoryGrid(String title, int pos, String first) {
		Host.waitUntil(() -> Main.currentFragment instanceof GaleriKategoriPager && Main.currentFragment.getView() != null
				&& categoryPager().getCurrentItem() == pos && page(categoryPager()) != null && Host.texts(page(categoryPager())).contains(first));
		assertEquals(title, MainFragment.baslikText.getText().toString());
		return (AdapterView<?>) page(categoryPager()).findViewById(R.id.haber_grid);
	}

	private static ViewPager categoryPager() {
		// The pager is the first child of the category fragment's root view.
		return (ViewPager) ((ViewGroup) Main.currentFragment.getView()).getChildAt(0);
	}

	/**
	 * Collects the verticalBaslik text of each row in order.
	 */
	private static List<String> titles(ViewGroup rows) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.verticalBaslik)).getText().toString());
		return out;
	}

	private static AdapterView<?> row(ViewGroup rows, int i) {
		return (AdapterView<?>) rows.getChildAt(i).findViewById(R.id.kategoriScroll);
	}

	/**
	 * Returns the pager child whose left edge equals the scroll offset, the page being shown: with
	 * a width of 1080 and item 2 current, scrollX is 2160 and the child at left 2160 is chosen.
	 * Before layout the width is 0, so null is returned rather than the child that also sits at 0.
	 */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getWidth() > 0)
				return pager.getChildAt(i);
		return null;
	}
}
