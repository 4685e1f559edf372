package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for the Android-PullToRefresh library's PullToRefreshListView (the app's modified
 * fork): only the members this app calls. As in the real library its ListView carries exactly one
 * header view (here an empty frame), so item positions start at 1; the app relies on that.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	/** Fork-only: the typeface of the pull header text. */
	public void settypeface(Typeface typeface) {
		setheaderTextTypeFace(typeface);
	}

	/** Fork-only: the colour of the pull header text. */
	public void settextColor(int color) {
		setheaderTextColor(color);
	}
}
