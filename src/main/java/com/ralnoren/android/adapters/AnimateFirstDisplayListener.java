package com.ralnoren.android.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Hides the progress bar kept as the image view's tag, if it has one, and fades each image in the
 * first time its URI is shown in the process.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Shared by all listeners and never cleared, so each URI fades in at most once per process.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// A null bitmap leaves the progress bar and the list as they are, so a later load can
		// still fade in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			if (imageView.getTag() instanceof ProgressBar)
				((ProgressBar) imageView.getTag()).setVisibility(View.GONE);
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// The fade lasts 500 ms.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}

}
