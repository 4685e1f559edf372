/*
 * Shows an advertisement inside a container view passed in by the caller. When the given Landscape
 * or Splashscreen has an ad unit id that is neither null nor "false", it adds a Google Mobile Ads
 * view (a full-width banner or a 300x250 rectangle) and hides that view if loading fails.
 * Otherwise it adds a clickable image, loaded through the shared ImageLoader, that opens the
 * object's URL. Both methods cast adRoot to ViewGroup and show or hide adRoot from the load
 * callbacks. Each listener reads the static adView, so a later call changes which view the earlier
 * listeners act on.
 */
package com.ralnoren.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnoren.android.objects.general.Landscape;
import com.ralnoren.android.objects.general.Splashscreen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdLoad {
/**
 * Holds the last ad view created by either method; the listeners below use it rather than a local.
 */
private static AdView adView;


@SuppressWarnings("deprecation")
public static AdView LoadAd(final Activity act, final View adRoot, final Landscape land) {
	// A null id or the literal "false" selects the image fallback in the else branch;
	// "false".equals is safe on null.
	final String AD_UNIT_ID = land.getAdmob();
	
	if (!"false".equals(AD_UNIT_ID) && AD_UNIT_ID!= null) {

	adView = new AdView(act);
	adView.setAdUnitId(AD_UNIT_ID);
	// SMART_BANNER lets the SDK size the banner to the screen width.
	adView.setAdSize(AdSize.SMART_BANNER);
	
	((ViewGroup) adRoot).addView(adView);
	// fully transparent white
	adView.setBackgroundColor(0x00FFFFFF);
	
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.setAdListener(new AdListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Any of the four listed codes hides only the ad view; adRoot keeps its current
			// visibility, and other codes change nothing.
			if (errorCode==AdRequest.ERROR_CODE_NETWORK_ERROR)
				adView.setVisibility(View.GONE);
			
			    switch (errorCode) {
			        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_INVALID_REQUEST:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_NETWORK_ERROR:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_NO_FILL:
			            adView.setVisibility(View.GONE);
			            break;
			        default:
			            break;
			    }

			super.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdClosed() {
			adView.clearDisappearingChildren();
			adView.setVisibility(View.GONE);
			super.onAdClosed();
		}

		

		@Override
		public void onAdLoaded() {
			// Showing adRoot here lets the container start hidden and appear only once an ad has
			// actually arrived.
			adView.clearDisappearingChildren();
			adView.setVisibility(View.VISIBLE);
			adRoot.setVisibility(View.VISIBLE);
			super.onAdLoaded();

		}

	

		@Override
		public void onAdOpened() {
			adView.clearDisappearingChildren();
			adView.setVisibility(View.VISIBLE);
			adRoot.setVisibility(View.VISIBLE);
			super.onAdOpened();
		}
	});
	// Loading is asynchronous, so the view is returned before any listener callback has run.
	adView.loadAd(adRequest);
	return adView;
	}
	else {
		ImageView image=new ImageView(act);
			// Width is Main.width pixels; height wraps until the image arrives and
			// onLoadingComplete sets it.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(Main.width), LinearLayout.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(params);
			((ViewGroup) adRoot).addView(image);
			image.setAdjustViewBounds(true);
			// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW on the parsed URL lets the system pick an app, usually a
					// browser.
					intent.setData(Uri.parse(land.getUrl()));
					act.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(land.getSrc(), image, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed image download hides the whole container, not just the image.
					adRoot.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (view != null) {
						// Height becomes 5/32 of the width, e.g. a width of 640 gives 3200/32 =
						// 100 px, a 6.4:1 strip.
						view.getLayoutParams().height = (int)(Main.width*5/32);
						view.requestLayout();
					}
					adRoot.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		// Null tells the caller that no ad view was created, only the image fallback.
		return null;
	}
}

@SuppressWarnings("deprecation")
public static AdView LoadAdFullScreen(final Activity act, final View adRoot, final Splashscreen splash) {
	final String AD_UNIT_ID = splash.getAdmob();
	
	if (!"false".equals(AD_UNIT_ID) && AD_UNIT_ID!= null) {

	adView = new AdView(act);
	adView.setAdUnitId(AD_UNIT_ID);
	// MEDIUM_RECTANGLE is the fixed 300x250 dp ad size.
	adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
	
	((ViewGroup) adRoot).addView(adView);
	// fully transparent white
	adView.setBackgroundColor(0x00FFFFFF);
	
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.setAdListener(new AdListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (errorCode==AdRequest.ERROR_CODE_NETWORK_ERROR)
				adView.setVisibility(View.GONE);
			
			    switch (errorCode) {
			        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_INVALID_REQUEST:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_NETWORK_ERROR:
			            adView.setVisibility(View.GONE);
			            break;
			        case AdRequest.ERROR_CODE_NO_FILL:
			            adView.setVisibility(View.GONE);
			            break;
			        default:
			            break;
			    }

			super.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdClosed() {
			adView.clearDisappearingChildren();
			adView.setVisibility(View.GONE);
			super.onAdClosed();
		}

		

		@Override
		public void onAdLoaded() {
				adView.clearDisappearingChildren();
				adView.setVisibility(View.VISIBLE);
				adRoot.setVisibility(View.VISIBLE);
			
		 
			super.onAdLoaded();
		}

	

		@Override
		public void onAdOpened() {
			adView.clearDisappearingChildren();
			adView.setVisibility(View.VISIBLE);
			adRoot.setVisibility(View.VISIBLE);
			super.onAdOpened();
		}
	});
	adView.loadAd(adRequest);
	return adView;
	}
	else {
		ImageView image=new ImageView(act);
		LinearLayout.LayoutParams params =null;
			// Matches the 300x250 rectangle scaled by Main.scale, e.g. a scale of 2 gives 600x500
			// px.
			params =new LinearLayout.LayoutParams((int) (Main.scale*300), (int) (Main.scale*250));
			image.setLayoutParams(params);
			((ViewGroup) adRoot).addView(image);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(splash.getUrl()));
					act.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(splash.getSrc(), image, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					adRoot.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (view != null){
						// After the image loads, its height is replaced by Main.width, overriding
						// the 250-based height set above.
						view.getLayoutParams().height = (int) (Main.width);
						view.requestLayout();
					}
					adRoot.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		return null;
	}
}

}
