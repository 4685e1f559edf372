package com.ralnoren.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Headline carousel of the category pages. It sits inside a ParentViewPager page, which leaves
 * horizontal drags to it while it can still scroll.
 */
public class GalleryViewPager extends ViewPager {

	/**
	 * Adds nothing to ViewPager; the nested drag handling lives in ParentViewPager.canScroll.
	 */
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
