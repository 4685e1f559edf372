package com.ralnoren.android.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * View.generateViewId from API 17; before that the same counter kept here, which skips the
	 * range of aapt-generated ids (0x7f000000 and up).
	 */
	public static int generateViewId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return View.generateViewId();
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			// Wraps from 0x00FFFFFF back to 1, so ids never reach the aapt range and never equal 0
			// (View.NO_ID).
			if (newValue > 0x00FFFFFF)
				newValue = 1;
			// Retries if another thread moved the counter in the meantime, so no two callers get
			// the same id.
			if (sNextGeneratedId.compareAndSet(result, newValue))
				return result;
		}
	}

	/**
	 * Height in pixels of the system status bar, from the framework's status_bar_height dimen;
	 * 0 if the framework has none.
	 */
	public static int getStatusBarHeight(Activity act) {
		int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? act.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * True when the window's visible area starts below the top of the screen, that is when a
	 * status bar is shown above it.
	 */
	public static boolean isStatusBarAtTop(Activity act) {
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// 0 when the visible area starts at the very top of the screen.
		return rect.top > 0;
	}
}
