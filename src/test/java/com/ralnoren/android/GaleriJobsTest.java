package com.ralnoren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.android.objects.galeri.Galerus;
import com.ralnoren.android.objects.general.Item;
import com.ralnoren.android.objects.general.Sol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaleriJobsTest {

	@Test
	public void galleryHomeShowsHeadlinesAndRowsLoadsMoreAndReloads() throws Exception {
		Main main = Host.startMain();
		ViewGroup rows = openGaleri();
		ViewPager pager = (ViewPager) Main.currentFragment.getView().findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(Host.texts(pager).containsAll(Arrays.asList("Film galasında ünlüler", "Festival gecesinden kareler")));
		assertTrue(pager.getChildAt(0).getScaleX() == 1f && pager.getChildAt(1).getScaleX() < 1f);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
		shot(main, "galeri_home");
		page(pager).findViewById(R.id.imageView).performClick();
		assertEquals("2001", started(main, GaleriDetayMain.class).getStringExtra("galeri_id"));

		AdapterView<?> row = row(rows, 1);
		assertEquals(7, row.getAdapter().getCount());
		row.performItemClick(null, 6, 0);
		Host.waitUntil(() -> row.getAdapter().getCount() == 11);
		assertEquals("Ödül töreninden renkli anlar (2)", ((Galerus) row.getAdapter().getItem(9)).getBaslik());

		GaleriMainFragment home = (GaleriMainFragment) Main.currentFragment;
		pull(home.getView().findViewById(R.id.anasayfa_scroll));
		assertTrue(home.isRefreshing);
		Host.waitUntil(() -> !home.isRefreshing);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
		assertEquals(7, row(rows, 1).getAdapter().getCount());
		main.findViewById(R.id.btn_refresh).performClick();
		assertTrue(home.isRefreshing);
		Host.waitUntil(() -> !home.isRefreshing);
		assertEquals(Arrays.asList("Popüler", "Magazin", "Kent Manzaraları"), titles(rows));
	}

	@Test
	public void galleryCategoryOpensFromRowTitleAndMenuSwipesAndLoadsMore() throws Exception {
		Main main = Host.startMain();
		((ViewGroup) ((ViewGroup) openGaleri().getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
		categoryGrid("Kent Manzaraları", 1, "Uludağ'da kış");
		shot(main, "galeri_kategori");

		categoryPager().setCurrentItem(0, false);
		AdapterView<?> g = categoryGrid("Magazin", 0, "Film galasında ünlüler");
		assertEquals(6, g.getAdapter().getCount());
		page(categoryPager()).findViewById(R.id.dahaButton).performClick();
		Host.waitUntil(() -> g.getAdapter().getCount() == 10);
		g.performItemClick(null, 7, 0);
		assertEquals("2008", started(main, GaleriDetayMain.class).getStringExtra("galeri_id"));

		menu("galerikategori", "Kent Manzaraları").performClick();
		categoryGrid("Kent Manzaraları", 1, "Uludağ'da kış");
	}

	@Test
	public void galleryShowsPhotosWithCaptionsTogglesSharesAndReloadsAfterFailure() throws Exception {
		Main main = Host.startMain();
		row(openGaleri(), 1).performItemClick(null, 0, 0);
		GaleriDetayMain detay = Robolectric.buildActivity(GaleriDetayMain.class, started(main, GaleriDetayMain.class)).setup().get();
		ViewPager pager = (ViewPager) detay.findViewById(R.id.galeri_detay_pager);
		Host.waitUntil(() -> pager.getAdapter() != null && page(pager) != null);
		Host.settle();
		assertEquals("Film galasında ünlüler", text(detay, R.id.baslikText));
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Film galasında ünlüler fotoğraf galerisi", text(page(pager), R.id.galeriSpotText));
		pager.setCurrentItem(1, false);
		Host.settle();
		assertEquals("Film galasında ünlüler (2. fotoğraf)", text(page(pager), R.id.galeriSpotText));
		shot(detay, "galeri_detay");

		View top = detay.findViewById(R.id.buttonsRelative), caption = page(pager).findViewById(R.id.scroll_Parent);
		Host.waitUntil(() -> ((ImageView) page(pager).findViewById(R.id.image)).getDrawable() != null);
		tap(page(pager).findViewById(R.id.image));
		assertTrue(top.getVisibility() == View.GONE && caption.getVisibility() == View.GONE);
		tap(page(pager).findViewById(R.id.image));
		assertTrue(top.isShown() && caption.isShown());

		detay.findViewById(R.id.face_button).performClick();
		assertEquals("https://m.facebook.com/sharer.php?u=http://www.citynews.example/galeri/2001", shadowOf(detay).getNextStartedActivity().getDataString());
		detay.findViewById(R.id.twit_button).performClick();
		assertTrue(shadowOf(detay).getNextStartedActivity().getDataString().endsWith("url=http%3A%2F%2Fwww.citynews.example%2Fgaleri%2F2001"));

		Intent missing = new Intent(main, GaleriDetayMain.class).putExtra("galeri_id", "0").putExtra("_ID", "20");
		GaleriDetayMain failed = Robolectric.buildActivity(GaleriDetayMain.class, missing).setup().get();
		View overlay = failed.findViewById(R.id.refreshLayout);
		Host.waitUntil(overlay::isShown);
		assertEquals("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun", text(failed, R.id.errorText));
		shot(failed, "galeri_detay_hata");
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		Host.waitUntil(overlay::isShown);
	}

	private static ViewGroup openGaleri() {
		menu("galeri", null).performClick();
		Host.waitUntil(() -> Main.currentFragment instanceof GaleriMainFragment && Main.currentFragment.getView() != null
				&& ((ViewGroup) Main.currentFragment.getView().findViewById(R.id.kategori_holder)).getChildCount() > 0);
		return (ViewGroup) Main.currentFragment.getView().findViewById(R.id.kategori_holder);
	}

	private static AdapterView<?> categoryGrid(String title, int pos, String first) {
		Host.waitUntil(() -> Main.currentFragment instanceof GaleriKategoriPager && Main.currentFragment.getView() != null
				&& categoryPager().getCurrentItem() == pos && page(categoryPager()) != null && Host.texts(page(categoryPager())).contains(first));
		assertEquals(title, MainFragment.baslikText.getText().toString());
		return (AdapterView<?>) page(categoryPager()).findViewById(R.id.haber_grid);
	}

	private static ViewPager categoryPager() {
		return (ViewPager) ((ViewGroup) Main.currentFragment.getView()).getChildAt(0);
	}

	private static View menu(String segue, String title) {
		List<View> all = new ArrayList<View>();
		views(MenuFragment.menu, all);
		for (View v : all)
			if (v.getTag() instanceof Sol && ((Sol) v.getTag()).getSegue().equals(segue)
					|| v.getTag() instanceof Item && ((Item) v.getTag()).getSegue().equals(segue) && ((Item) v.getTag()).getTitle().equals(title))
				return v;
		throw new AssertionError("no menu item " + segue);
	}

	private static void views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> titles(ViewGroup rows) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.verticalBaslik)).getText().toString());
		return out;
	}

	private static AdapterView<?> row(ViewGroup rows, int i) {
		return (AdapterView<?>) rows.getChildAt(i).findViewById(R.id.kategoriScroll);
	}

	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getWidth() > 0)
				return pager.getChildAt(i);
		return null;
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static Intent started(Activity a, Class<?> cls) {
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		throw new AssertionError("not started: " + cls);
	}

	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
	}

	private static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// The replaced page's exit animation never ends without frames; drop it before drawing.
	private static void shot(Activity a, String name) throws Exception {
		View c = a.findViewById(R.id.container);
		if (c != null)
			((ViewGroup) c).clearDisappearingChildren();
		Host.screenshot(a, name);
	}
}
