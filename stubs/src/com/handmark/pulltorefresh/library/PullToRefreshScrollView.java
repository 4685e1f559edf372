package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Stand-in for the Android-PullToRefresh library's PullToRefreshScrollView: only the members this
 * app calls. Children declared inside it in XML go into its ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Null only while the base constructor adds the header and the ScrollView itself.
		if (getRefreshableView() == null)
			super.addView(child, index, params);
		else
			getRefreshableView().addView(child, index, params);
	}
}
