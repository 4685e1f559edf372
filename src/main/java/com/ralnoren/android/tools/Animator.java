package com.ralnoren.android.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a view by animating its layout height, at one dp per millisecond.
 */
public class Animator {

	/**
	 * Measures the view at its wrap-content height for the width it will get, so that
	 * expand(View) knows its target even while the view is gone.
	 */
	public static void setHeightForWrapContent(Activity act, View view) {
		// Falls back to the screen width while the parent has not been laid out yet and has width
		// 0.
		int width = act.getResources().getDisplayMetrics().widthPixels;
		View parent = (View) view.getParent();
		if (parent != null && parent.getWidth() > 0)
			width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			// Margins take width away; without this the view would be measured too wide, and so
			// too short when its content wraps.
			width -= lp.leftMargin + lp.rightMargin;
		}
		// AT_MOST lets the content wrap within that width, and UNSPECIFIED height gives its full
		// natural height.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/** Opens the view from 0 to its measured height, then leaves it at wrap content. */
	public static void expand(View v) {
		// Call setHeightForWrapContent first. A measured height of 0 makes this jump straight to
		// wrap content.
		animateHeight(v, 0, v.getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Closes the view from its measured height, then hides it (gone, wrap content). */
	public static void collapse(View v) {
		// Ends at wrap content rather than 0, so a later expand measures the content afresh.
		animateHeight(v, v.getMeasuredHeight(), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Opens the view from 0 to targetHeight and leaves it at that height. */
	public static void expand(View v, int targetHeight) {
		animateHeight(v, 0, targetHeight, targetHeight);
	}

	/** Closes the view from its open height to 0 and hides it. */
	public static void collapse(View v, int openHeight) {
		animateHeight(v, openHeight, 0, 0);
	}

	/**
	 * Animates the layout height from one value to another; at the end the height is set to
	 * endHeight, and a view closed to 0 is made gone.
	 */
	private static void animateHeight(final View v, final int from, final int to, final int endHeight) {
		// Older versions do not run an animation on a view 0 pixels high, so it keeps at least 1
		v.getLayoutParams().height = Math.max(1, from);
		// Made visible first so that a view that is gone can be opened.
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// A value of 1 is the last frame; only then is the final height applied and a
				// closed view hidden.
				if (interpolatedTime == 1) {
					v.getLayoutParams().height = endHeight;
					if (to == 0)
						v.setVisibility(View.GONE);
				} else {
					// The same 1-pixel floor is kept for every frame in between.
					v.getLayoutParams().height = Math.max(1, from + (int) ((to - from) * interpolatedTime));
				}
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Tells the framework that the layout changes on every frame.
				return true;
			}
		};
		// Pixels divided by density gives dp, used as milliseconds. For example, 300 px at density
		// 2.0 gives 150 ms.
		a.setDuration((int) (Math.abs(to - from) / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}
}
