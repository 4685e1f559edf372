/*
 * Robolectric tests that start Main, open each city screen from the side menu, wait for its
 * adapter to fill and then compare the shown texts, colours, icons and started intents before
 * taking a screenshot. Most tests end by reloading through pull-to-refresh or the header button
 * and checking that a new adapter arrives. Every test calls Host.startMain first, since the
 * helpers read the menu, the current fragment and the main looper it leaves behind. The touch
 * helper keeps the gesture's down time in a static field, so a drag has to begin with ACTION_DOWN.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnoren.android.objects.hava.Hava;
import com.ralnoren.android.views.FoldingLayout;
import com.ralnoren.android.views.SpringHorizontalScrollView;
import com.ralnoren.android.views.SpringScrollView;
import com.ralnoren.android.views.VerticalViewPager;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The city service screens reached from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class CityServicesTest {

	/**
	 * Header text shown first by the pharmacy, weather and horoscope screens, compared verbatim.
	 */
	private static final String TARIH = "12 Mart 2015 Perşembe";

	@Test
	public void pharmaciesOnDuty() throws Exception {
		Main main = Host.startMain();
		ListView list = list(open(main, "eczaneler"));
		assertEquals(Arrays.asList(TARIH, "Merkez Eczanesi", "Atatürk Cad. No:5 Osmangazi", "0224-2211234", "-2215678",
				"Şifa Eczanesi", "FSM Bulvarı No:20 Nilüfer", "0224-4431122",
				"Hayat Eczanesi", "İstanbul Cad. No:88 Yıldırım", "0224-3604455", "-3604456"), Host.texts(list));
		Host.screenshot(main, "eczaneler");
		// Child 2 is the first pharmacy row, because children 0 and 1 are the two header views
		// counted below.
		View row = list.getChildAt(2);
		row.findViewById(R.id.baslik).performClick();
		assertStarted(main, Intent.ACTION_VIEW, "http://maps.google.com/?q=Merkez Eczanesi Bursa");
		row.findViewById(R.id.text_ecz_tel).performClick();
		assertStarted(main, Intent.ACTION_CALL, "tel:0224-2211234");
		// The second number is shown only as its suffix "-2215678", but the call intent carries it
		// with the first number's prefix joined on.
		row.findViewById(R.id.text_ecz_tel1).performClick();
		assertStarted(main, Intent.ACTION_CALL, "tel:0224-2215678");
		pullToRefresh(list);
		// Refreshing must not add headers again, so there are still two, and the header text still
		// comes first.
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals(TARIH, Host.texts(list).get(0));
	}

	@Test
	public void weather() throws Exception {
		Main main = Host.startMain();
		Host.openMenuItem(main, "hava", null);
		// Robolectric records started activities without launching them, so the weather activity
		// is built by hand from the recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HavaActivity.class.getName(), intent.getComponent().getClassName());
		HavaActivity hava = Robolectric.buildActivity(HavaActivity.class, intent).setup().get();
		Host.waitUntil(() -> hava.mHava != null && hava.findViewById(R.id.bottomLinear).isShown());
		View root = hava.findViewById(R.id.hava_root);
		assertTrue(Host.texts(root).containsAll(Arrays.asList(TARIH, "Bursa,Türkiye", "14°", "Parçalı Bulutlu", "17°", "8°",
				"13°", "%62", "10 Km", "12 Km")));
		assertEquals(225f, hava.findViewById(R.id.ruzgar_ok).getRotation(), 0f);
		Rect r = new Rect();
		View wind = hava.findViewById(R.id.wind_kph);
		// A visible rect as tall as the view means the wind row is on screen and not clipped.
		assertTrue(wind.getGlobalVisibleRect(r) && r.height() == wind.getHeight());
		assertEquals(0xFF7F8C8D, ((ColorDrawable) root.getBackground()).getColor());
		Host.screenshot(hava, "hava");

		VerticalViewPager pager = hava.findViewById(R.id.vertical_pager);
		FoldingLayout fold = hava.mSecondView.findViewById(R.id.havaFold);
		View daily = fold.getChildAt(0);
		// On the first page the fold layout paints no pixel with non-zero alpha.
		assertEquals(0, painted(draw(fold)));
		// The finger moves up 300 px in 50 ms steps; the pager swaps axes, so this drag pages
		// forward, and the frame drawn before lifting catches the fold part way.
		touch(pager, MotionEvent.ACTION_DOWN, 400);
		touch(pager, MotionEvent.ACTION_MOVE, 250);
		touch(pager, MotionEvent.ACTION_MOVE, 100);
		Bitmap half = draw(fold);
		touch(pager, MotionEvent.ACTION_UP, 100);
		// Each draw idles 100 ms first and draws run the pager's settle scroll on, so ten frames
		// let the page finish arriving.
		for (int i = 0; i < 10; i++)
			draw(hava.getWindow().getDecorView());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(painted(half) > 0 && !half.sameAs(draw(daily)));
		// Once settled, the fold draws exactly what its child draws on its own.
		assertTrue(draw(fold).sameAs(draw(daily)));
		List<String> page2 = Host.texts(hava.mSecondView);
		assertEquals(Arrays.asList("12:00", "14°", "14:00", "16°"), page2.subList(0, 4));
		assertTrue(page2.containsAll(Arrays.asList("22:00", "9°", "Perşembe", "Cuma", "Pazartesi", "18°", "9°")));
		Host.screenshot(hava, "hava_sayfa2");

		Object adapter = pager.getAdapter();
		hava.findViewById(R.id.refresh_button).performClick();
		// The refresh has finished only once the pager holds a different adapter.
		Host.waitUntil(() -> pager.getAdapter() != adapter);
		// an icon name not in the colour list (a night variant) takes the "unknown" colour, not the last one
		hava.mHava = new Gson().fromJson(new Gson().toJson(hava.mHava).replace("partlycloudy", "nt_partlycloudy"), Hava.class);
		// Reapplies the edited data so the background colour is chosen again.
		hava.loadItems();
		assertEquals(0xFF34495E, ((ColorDrawable) root.getBackground()).getColor());
		hava.findViewById(R.id.back_button).performClick();
		assertTrue(hava.isFinishing());
	}

	@Test
	public void markets() throws Exception {
		Main main = Host.startMain();
		ListView list = list(open(main, "piyasalar"));
		assertEquals(Arrays.asList("Dolar", "2,5420", "%0,35", "Euro", "2,7150", "%0,00", "Altın", "98,40", "%-0,80"),
				Host.texts(list).subList(0, 9));
		// Children 1, 2 and 3 carry the positive, zero and negative percentages listed above.
		TextView up = percent(list, 1), notr = percent(list, 2), down = percent(list, 3);
		assertEquals(main.getResources().getColor(R.color.piyasa_yesil), up.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.navy2), notr.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.red1), down.getCurrentTextColor());
		assertEquals(R.drawable.yukari_ok, shadowOf(up.getCompoundDrawables()[0]).getCreatedFromResId());
		assertNull(notr.getCompoundDrawables()[0]);
		assertEquals(R.drawable.asagi_ok_piyasa, shadowOf(down.getCompoundDrawables()[0]).getCreatedFromResId());
		Host.screenshot(main, "piyasalar");
		pullToRefresh(list);
	}

	@Test
	public void horoscope() throws Exception {
		Main main = Host.startMain();
		ListView list = list(open(main, "astroloji"));
		assertEquals(13, list.getCount());
		assertEquals(Arrays.asList("Koç", TARIH, "21 Mart - 20 Nisan", "Boğa"), Host.texts(list).subList(0, 4));
		View row = list.getChildAt(1);
		ImageView icon = row.findViewById(R.id.image_astroloji);
		Host.waitUntil(() -> placeholderShown(icon));
		TextView yorum = row.findViewById(R.id.astroloji_yorum_text);
		list.performItemClick(row, 1, 0);
		// Two seconds of looper time let the row's expand animation finish; the second click below
		// collapses it to GONE.
		animate();
		assertTrue(yorum.isShown());
		assertEquals("Bugün yeni fırsatlar kapınızı çalabilir.", yorum.getText().toString());
		Host.screenshot(main, "astroloji");
		list.performItemClick(row, 1, 0);
		animate();
		assertEquals(View.GONE, yorum.getVisibility());
		pullToRefresh(list);
	}

	@Test
	public void leagueTable() throws Exception {
		Main main = Host.startMain();
		View screen = open(main, "puantablosu");
		ListView list = screen.findViewById(R.id.listView_puan_tablosu);
		Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 6);
		List<String> t = Host.texts(screen);
		// Nine header cells plus two team rows of nine texts each make the first 27 texts.
		assertEquals(Arrays.asList("Takım", "O", "G", "B", "M", "A", "Y", "P", "Av",
				"1. Mudanya İdman", "2", "2", "0", "0", "4", "1", "6", "3",
				"2. Bursa Yıldızspor", "2", "1", "1", "0", "3", "1", "4", "2"), t.subList(0, 27));
		// The sixth team row starts after 9 header texts and five rows of 9, at index 54.
		assertEquals(Arrays.asList("6. Gemlik Sahilspor", "2", "0", "0", "2", "0", "5", "0", "-5"), t.subList(54, 63));
		Host.screenshot(main, "puantablosu");
		headerRefresh(main, list);
		Object shown = list.getAdapter();
		NewsServer.bozuk("puandurumu");
		try {
			main.findViewById(R.id.btn_refresh).performClick();
			Host.settle();
		} finally {
			NewsServer.bozuk();
		}
		// A refresh that fails under the bozuk setting keeps the adapter already shown.
		assertSame(shown, list.getAdapter());
	}

	@Test
	public void screensRemovedWhileLoadingCloseTheirDialog() {
		Host.startMain();
		for (Fragment f : new Fragment[] { new EczanelerFragment(), new PuanFragment() })
			assertFalse(f.getClass().getSimpleName(), Host.removedWhileLoading(f).isShowing());
	}

	// The spring scroll views (in no layout yet): a drag moves the content with the finger, no more.
	@Test
	public void springScrollViewsFollowTheFinger() throws Exception {
		SpringHorizontalScrollView h = laidOut(new SpringHorizontalScrollView(RuntimeEnvironment.getApplication()), 400, 100);
		h.scrollTo(100, 0);
		// Scrolled to 100 and dragged 200 px left, so the content may reach 300 at most.
		drag(h, 300, 50, 200, 50, 100, 50);
		assertTrue("scrollX " + h.getScrollX(), h.getScrollX() <= 300);
		SpringScrollView v = laidOut(new SpringScrollView(RuntimeEnvironment.getApplication()), 100, 400);
		v.scrollTo(0, 300);
		// The 420 px downward drag first spends 300 px scrolling to the top, and the remaining
		// pull may only shift the child down by under 20 px.
		drag(v, 50, 100, 50, 250, 50, 500, 50, 520);
		assertEquals(0, v.getScrollY());
		assertTrue("stretch " + v.getChildAt(0).getTop(), v.getChildAt(0).getTop() < 20);
	}

	@Test
	public void fixtures() throws Exception {
		Main main = Host.startMain();
		ExpandableListView list = (ExpandableListView) Host.find(open(main, "fiksturu"), v -> v instanceof ExpandableListView);
		Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 2);
		assertEquals(5, list.getExpandableListAdapter().getGroupCount());
		List<String> t = Host.texts(list);
		assertEquals(Arrays.asList("3. Hafta", "12.03.2015 19:00", "Bursa Yıldızspor", " - ", "Nilüfer Gençlik"), t.subList(0, 5));
		ImageView logo = list.getChildAt(1).findViewById(R.id.fix_image_home);
		Host.waitUntil(() -> placeholderShown(logo));
		Host.screenshot(main, "fiksturu");
		list.setSelectedGroup(0);
		Host.waitUntil(() -> Host.texts(list).get(0).equals("1. Hafta"));
		assertEquals(Arrays.asList("1. Hafta", "26.02.2015 19:00", "Bursa Yıldızspor", "1 - 1", "İnegöl Belediye",
				"26.02.2015 19:00", "Uludağ Gücü", "3 - 0", "Gemlik Sahilspor"), Host.texts(list).subList(0, 9));
		headerRefresh(main, list);
	}

	// Opens the side menu item with the segue and returns the shown screen.
	private static View open(Main main, String segue) {
		Host.openMenuItem(main, segue, null);
		animate();
		assertSame(Main.fragmentManager.findFragmentByTag(segue), Main.currentFragment);
		return Main.currentFragment.getView();
	}

	// The scroll view with one 2000 x 2000 px child, laid out as if inflated.
	private static <T extends ViewGroup> T laidOut(T v, int w, int h) throws Exception {
		View child = new View(v.getContext());
		child.setMinimumWidth(2000);
		child.setMinimumHeight(2000);
		v.addView(child);
		// onFinishInflate is protected and is not run for views built in code, so it is called by
		// reflection.
		Method finish = View.class.getDeclaredMethod("onFinishInflate");
		finish.setAccessible(true);
		finish.invoke(v);
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		return v;
	}

	// A finger put down at the first x, y and moved through the others.
	private static void drag(View v, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
	}

	private static ListView list(View screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.yazarlar_list)).getRefreshableView();
		Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 2);
		return list;
	}

	private static TextView percent(ListView list, int child) {
		return list.getChildAt(child).findViewById(R.id.piyasa_percent);
	}

	private static void assertStarted(Main main, String action, String data) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
	}

	// Drags the list down from its top: the pull-to-refresh reloads it into a new adapter.
	private static void pullToRefresh(ListView list) {
		ListAdapter old = list.getAdapter();
		ViewGroup ptr = (ViewGroup) list.getParent();
		Host.pull(ptr);
		// Done once the new adapter shows rows and the pull view's first child is hidden again.
		Host.waitUntil(() -> list.getAdapter() != old && list.getChildCount() > 2 && !ptr.getChildAt(0).isShown());
	}

	/**
	 * Shared by the touch calls of one gesture, so ACTION_MOVE and ACTION_UP carry the time of
	 * their ACTION_DOWN.
	 */
	private static long downTime;

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = t;
		v.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, 100, y, 0));
		// Each event is followed by 50 ms of looper time, which spaces the pager's velocity
		// samples and runs its posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	// The header's refresh button reloads the current screen into a new adapter.
	private static void headerRefresh(Main main, AdapterView<?> list) {
		Object old = list.getAdapter();
		main.findViewById(R.id.btn_refresh).performClick();
		Host.waitUntil(() -> list.getAdapter() != old && list.getChildCount() > 2);
	}

	// The stand-in answers every image with its 64x48 placeholder (the app's own fallbacks are square).
	private static boolean placeholderShown(ImageView v) {
		// Width times 3 equals height times 4 for any 4:3 drawable, so 64 by 48 gives 192 on both
		// sides while a square never matches.
		return v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() * 3 == v.getDrawable().getIntrinsicHeight() * 4;
	}

	private static void animate() {
		// Two seconds of looper time cover fragment transitions and row animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Draws the view off screen, as a frame would after 100 ms (draws run scrolls and animations on).
	private static Bitmap draw(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static int painted(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) >>> 24 != 0)
					n++;
		return n;
	}
}
