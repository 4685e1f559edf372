package com.ralnoren.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: touch events reach the horizontal pager logic with x and y
 * swapped, and every page transformer is wrapped so that pages are laid out top to bottom.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Even with no transformer the wrapper is installed, so pages are always placed
		// vertically.
		setPageTransformer(false, null);
	}

	/**
	 * The given transformer, which may be null, runs after the page has been moved into its
	 * vertical place.
	 */
	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer(transformer));
	}

	private static class VerticalTransformer implements PageTransformer {
		private final PageTransformer mTransformer;

		VerticalTransformer(PageTransformer transformer) {
			mTransformer = transformer;
		}

		@Override
		public void transformPage(View page, float position) {
			// Cancel the horizontal slide and move the page down by the same amount instead
			page.setTranslationX(page.getWidth() * -position);
			// Example: at position 1 the page is shifted left by its width and down by its height.
			page.setTranslationY(page.getHeight() * position);
			if (mTransformer != null)
				mTransformer.transformPage(page, position);
		}
	}

	/**
	 * Scales each coordinate to the other axis, so that a vertical drag looks like a horizontal one.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Example: a 400 x 800 view maps a touch at (100, 400) to (200, 50).
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Children get the event with its own coordinates back
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not swapped back afterwards, because the event is consumed here.
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * The pager logic asks this with swapped coordinates, which do not fit the children, so a
	 * vertical drag always turns the page.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return false;
	}
}
