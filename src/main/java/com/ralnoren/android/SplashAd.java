package com.ralnoren.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

/**
 * Full-screen splash ad over a dimmed screen, loaded by AdLoad.LoadAdFullScreen. It closes on a
 * tap beside the ad, on the back key, and by itself when AdLoad hides the ad because it failed
 * to load or was closed.
 */
public class SplashAd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(this);
		// The alpha byte 0xCC is 204 of 255, about 80% opaque black, which gives the dim backdrop.
		root.setBackgroundColor(0xCC000000);
		// A tap on the backdrop closes the splash.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// AdLoad adds the ad with LinearLayout params and shows this root once the ad has loaded
		final LinearLayout adRoot = new LinearLayout(this);
		adRoot.setGravity(Gravity.CENTER);
		// INVISIBLE rather than GONE, because the layout listener below reads GONE as failure and
		// would finish at once.
		adRoot.setVisibility(View.INVISIBLE);
		root.addView(adRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		// adView may be null, which the visibility check below allows for.
		final AdView adView = AdLoad.LoadAdFullScreen(this, adRoot, Main.mGeneral.getAds().getSplashscreen());

		// AdLoad's listeners only change visibility: the root goes when the image fails, the
		// AdView goes when the ad fails or is closed.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A visibility change causes a new layout pass, so this runs after each change
				// AdLoad makes.
				if (adRoot.getVisibility() == View.GONE
						|| (adView != null && adView.getVisibility() == View.GONE))
					finish();
			}
		});
	}
}
