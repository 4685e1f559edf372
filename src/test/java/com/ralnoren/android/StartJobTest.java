/*
 * Robolectric tests for Main's startup: the home page, header, banner, left and right menus, the
 * offline retry dialog and a stop and restart. Most tests use Host.startMain, while two call
 * NewsServer.start and build Main themselves so they can change the network or the static state
 * before setup. Static Main fields such as mGeneral, splash, menu and isStoped are read directly
 * to check the app's state.
 */
package com.ralnoren.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.android.views.HorizontalView;

import java.util.List;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main starts against the stand-in and shows the home page and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void startShowsHomePageAndSideMenuFromTheServer() throws Exception {
		Main main = Host.startMain();
		ViewGroup ad = (ViewGroup) main.findViewById(R.id.ad_root);
		// The second home row, a banner child and its bitmap are awaited together before the
		// header and banner are inspected.
		Host.waitUntil(() -> Host.homeRow(main, 1) != null && ad.getChildCount() > 0 && bitmap((ImageView) ad.getChildAt(0)) != null);
		Host.settle();
		// the header logo and the banner are the server's image (stubs/placeholder.png, 64x48)
		ImageView logo = (ImageView) main.findViewById(R.id.tabs_fragment).findViewById(R.id.image_logo);
		assertTrue(logo.isShown() && ad.isShown());
		assertEquals(64, bitmap(logo).getWidth());
		assertEquals(64, bitmap((ImageView) ad.getChildAt(0)).getWidth());
		List<String> home = Host.texts(main.findViewById(R.id.container));
		assertTrue(home.toString(), home.containsAll(List.of("Son dakika: Belediye meclisi toplandı", "Belediye meclisi toplandı",
				"Gündem", "Yeni park hizmete açıldı", "Spor", "Yerel takım deplasmanda kazandı")));
		assertFalse(home.contains("Ekonomi"));
		HorizontalView gundem = Host.homeRow(main, 0);
		// The row holds seven items, and the last one, at position 6, is the "Daha Fazla" entry.
		assertEquals(7, gundem.getAdapter().getCount());
		View daha = gundem.getAdapter().getView(6, null, gundem);
		assertEquals("Daha Fazla", ((TextView) daha.findViewById(R.id.verticaldaha)).getText().toString());
		Host.screenshot(main, "home");
		// six headlines (two stories + one of each other modul), one indicator each, following the pager
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ViewGroup ind = (ViewGroup) main.findViewById(R.id.galeri_bottom);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, ind.getChildCount());
		// The indicator selection must follow the pager, so moving to item 2 selects indicator 2
		// and deselects indicator 0.
		assertTrue(ind.getChildAt(0).isSelected() && !ind.getChildAt(1).isSelected());
		pager.setCurrentItem(2);
		assertTrue(ind.getChildAt(2).isSelected() && !ind.getChildAt(0).isSelected());

		ViewGroup sol = (ViewGroup) main.findViewById(R.id.sol_menu_container);
		assertEquals(5, sol.getChildCount());
		assertEquals(64, bitmap((ImageView) sol.getChildAt(0).findViewById(R.id.solmenu_image)).getWidth());
		// Pressing the menu button opens the right menu, whose 16 entries are read in order.
		Host.pressMenuButton(main);
		List<String> sag = Host.texts(main.findViewById(R.id.sag_menu_container));
		assertEquals(List.of("Haberler", "Gündem", "Spor", "Ekonomi", "Galeriler", "Magazin", "Kent Manzaraları", "Servisler",
				"Piyasalar", "Astroloji", "Gazeteler", "Nöbetçi Eczaneler", "Canlı Bursa", "Puan Tablosu", "Fikstür", "Web Sitemiz"), sag);
		Host.screenshot(main, "menu");
	}

	@Test
	public void headerButtonsToggleTheMenuAndReloadTheScreen() {
		Main main = Host.startMain();
		Host.waitUntil(() -> Host.homeRow(main, 1) != null);
		Host.pressMenuButton(main);
		assertTrue(Main.menu.isMenuShowing() && main.findViewById(R.id.sag_menu_container).isShown());
		// The menu button's icon switches to btnx while the menu is open and back to menu when it
		// closes.
		assertEquals(R.drawable.btnx, shadowOf(((ImageView) main.findViewById(R.id.img_menu)).getDrawable()).getCreatedFromResId());
		Host.pressMenuButton(main);
		assertFalse(Main.menu.isMenuShowing() || main.findViewById(R.id.sag_menu_container).isShown());
		assertEquals(R.drawable.menu, shadowOf(((ImageView) main.findViewById(R.id.img_menu)).getDrawable()).getCreatedFromResId());

		ViewGroup rows = (ViewGroup) main.findViewById(R.id.kategori_holder);
		// The rows are removed by hand, so they only reappear if the refresh button reloads the
		// home page.
		rows.removeAllViews();
		main.findViewById(R.id.btn_refresh).performClick();
		Host.waitUntil(() -> Host.homeRow(main, 1) != null);
		assertTrue(Host.texts(rows).containsAll(List.of("Gündem", "Spor")));
	}

	@Test
	public void offlineWithNothingCachedAsksToRetryAndYenileLoadsTheHomePage() {
		NewsServer.start();
		Main.mGeneral = null; // as in a new process: nothing loaded, nothing cached
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The network is kept so it can be restored before the retry.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("İnternet bağlantısı yok!", shadowOf(dialog).getMessage().toString());
		assertTrue(main.findViewById(R.id.errorText).isShown());
		// The splash stays visible while nothing has loaded.
		assertEquals(View.VISIBLE, Main.splash.getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		NewsServer.bozuk("general"); // online, but the server fails: asks again
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The wait needs a different dialog object, so the old one still showing does not end
			// it; the finally block always resets the server.
			Host.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			NewsServer.bozuk();
		}
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, Main.splash.getVisibility());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the server answers, the second retry hides the splash, builds the home rows and
		// fills all 16 right-menu entries.
		Host.waitUntil(() -> Main.splash.getVisibility() == View.GONE && Host.homeRow(main, 1) != null);
		assertFalse(again.isShowing() || main.findViewById(R.id.errorText).isShown());
		assertEquals(16, ((ViewGroup) main.findViewById(R.id.sag_menu_container)).getChildCount());
	}

	@Test
	public void returningToAnotherScreenLeavesNoStoppedState() {
		NewsServer.start();
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Host.waitUntil(() -> Main.splash.getVisibility() == View.GONE);
		Host.openMenuItem(c.get(), "piyasalar", null);
		// A full pause, stop, restart, start and resume cycle must leave the static Main.isStoped
		// false.
		c.pause().stop().restart().start().resume();
		Host.settle();
		assertFalse(Main.isStoped);
	}

	private static Bitmap bitmap(ImageView v) {
		// Null is returned when the drawable is not a BitmapDrawable, such as before an image has
		// loaded.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}
}
