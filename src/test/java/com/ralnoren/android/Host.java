package com.ralnoren.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnoren.android.objects.general.Item;
import com.ralnoren.android.objects.general.Sol;
import com.ralnoren.android.views.HorizontalView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import newsserver.NewsServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the news-server stand-in and Main as the host launches it, and waits for loads. */
public final class Host {

	private Host() {
	}

	/** Launches Main and waits until the configuration is loaded and the home page has its rows. */
	public static Main startMain() {
		// The server is started before Main so Main's first configuration request finds it.
		NewsServer.start();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitUntil(() -> Main.splash.getVisibility() == View.GONE);
		return main;
	}

	/** Runs the main looper (and lets background loads run) until the condition holds. */
	public static void waitUntil(BooleanSupplier done) {
		// Twenty seconds in all. The looper is idled before each check so posted callbacks run
		// first, and the sleep lets background loads move on.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets running loads finish: idles until nothing new happens for a moment. */
	public static void settle() {
		// A fixed 25 rounds of 40 ms, about one second; it does not watch for activity ending.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of all shown TextViews under the view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	/** The texts of all shown TextViews in the activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		// A hidden view is skipped with its whole subtree; empty texts are left out.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Draws the activity's window into target/&lt;name&gt;.png (real pixels under native graphics). Without frames a
	 * replaced screen's slide-out never ends, so the container's leftover disappearing children are dropped first.
	 */
	public static File screenshot(Activity activity, String name) throws Exception {
		View container = activity.findViewById(R.id.container);
		if (container instanceof ViewGroup)
			((ViewGroup) container).clearDisappearingChildren();
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out already: a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the file fails.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The first shown view under root (root included) that matches. */
	public static View find(View root, Predicate<View> match) {
		// Depth first; a hidden view hides its whole subtree from the search.
		if (!root.isShown())
			return null;
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The text of the TextView with that id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The HTML last loaded into the WebView, URL-decoded. */
	public static String loadedHtml(View webView) {
		return URLDecoder.decode(shadowOf((WebView) webView).getLastLoadData().data, StandardCharsets.UTF_8);
	}

	/** The HorizontalView of the i-th home row, or null while it is not there. */
	public static HorizontalView homeRow(Main main, int i) {
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.kategori_holder);
		// Null while the holder is not inflated yet or holds fewer rows than i.
		return rows == null || rows.getChildCount() <= i ? null : (HorizontalView) rows.getChildAt(i).findViewById(R.id.kategoriScroll);
	}

	/** The started Intent for that activity class name (or that action), waiting for it; others before it are dropped. */
	public static Intent started(Activity activity, String classOrAction) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Each started Intent is taken off the queue, so the ones before the match are lost.
			// The found check stops the draining at the match, leaving later Intents for later
			// calls.
			for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null;)
				if (classOrAction.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the header's menu button (opens or closes the side menu) and lets the slide run. */
	public static void pressMenuButton(Main main) {
		main.findViewById(R.id.btn_menu).performClick();
		// Advancing the clock 100 ms lets the menu's slide finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Opens the side menu with the header button, taps the first item with the segue (and the title, unless null)
	 * and runs the screen change; returns the fragment then in the container.
	 */
	public static Fragment openMenuItem(Main main, String segue, String title) {
		pressMenuButton(main);
		assertTrue(Main.menu.isMenuShowing());
		// && binds tighter than ||: a Sol tag matches on its segue alone, and only Item tags are
		// filtered by title too.
		find(MenuFragment.menu, v -> v.getTag() instanceof Sol && segue.equals(((Sol) v.getTag()).getSegue())
				|| v.getTag() instanceof Item && segue.equals(((Item) v.getTag()).getSegue())
						&& (title == null || title.equals(((Item) v.getTag()).getTitle()))).performClick();
		assertFalse(Main.menu.isMenuShowing());
		// Runs the fragment change the menu click committed.
		shadowOf(Looper.getMainLooper()).idle();
		return Main.fragmentManager.findFragmentById(R.id.container);
	}

	/** Puts the screen in the container and removes it before its load ends; gives the last dialog shown. */
	public static Dialog removedWhileLoading(Fragment f) {
		Main.fragmentManager.beginTransaction().replace(R.id.container, f).commit();
		// Executing at once shows the screen and its dialog now, and the removal below comes
		// before the load can finish.
		Main.fragmentManager.executePendingTransactions();
		Dialog shown = ShadowDialog.getLatestDialog();
		Main.fragmentManager.beginTransaction().remove(f).commit();
		Main.fragmentManager.executePendingTransactions();
		settle();
		return shown;
	}

	/** A reader's pull down on a pull-to-refresh view. */
	public static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// A drag straight down from y 20 to y 400, 380 px, at x 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** Taps the middle of the view (that many times, 100 ms apart) and lets the gesture timers run out. */
	public static void tap(View v, int taps) {
		for (int i = 0; i < taps; i++) {
			// Each tap starts 100 ms after the last and is held 50 ms.
			long t = SystemClock.uptimeMillis() + 100 * i;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
		// A second's idling lets the double-tap timeout pass, so a single tap is reported as one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
