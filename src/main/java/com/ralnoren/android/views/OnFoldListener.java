/*
 * Callback pair that reports when a fold begins and when it ends.
 */
package com.ralnoren.android.views;

public interface OnFoldListener {
	
	 void onStartFold();
	 void onEndFold();
}
