/*
 * Hands each scroll change, after ScrollView has handled it, to the one listener set last;
 * ParallaxScrollView only declares the callback type through ObservableScrollView.
 */
package com.ralnoren.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Article scroll view that reports every scroll change to its listener.
 */
public class ParallaxScrollView extends ObservableScrollView {

	private ScrollCallbacks mCallbacks;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(ScrollCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A null listener, the default, skips the callback.
		if (mCallbacks != null)
			mCallbacks.onScrollChanged(l, t, oldl, oldt);
	}
}
