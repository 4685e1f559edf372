package com.ralnoren.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Category pager whose pages hold a headline pager: a horizontal drag on an inner pager stays
 * with it until that pager has reached its first or last page.
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// A drag to the right (positive dx) needs the inner pager to be able to scroll left, hence
		// -dx; checkV is ignored for inner pagers.
		if (v != this && v instanceof ViewPager)
			return ((ViewPager) v).canScrollHorizontally(-dx);
		return super.canScroll(v, checkV, dx, x, y);
	}
}
