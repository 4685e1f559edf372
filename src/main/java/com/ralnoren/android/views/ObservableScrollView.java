package com.ralnoren.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that declares the scroll callback interface used by ParallaxScrollView.
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * Nothing in this class calls it; ParallaxScrollView invokes it.
	 */
	public interface ScrollCallbacks {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
