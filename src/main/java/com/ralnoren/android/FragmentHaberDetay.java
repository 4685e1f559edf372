/*
 * Shows a list of Haber items, parsed from the "haberler" argument, as swipeable
 * NewsDetailFragment pages, with a parallax effect on each page's image. When a page is selected,
 * the current flag moves from the previous page to the new one, unloaded pages are refreshed, a
 * shared loading dialog reflects that page's async state and an analytics view is sent. When there
 * is no connection, a touch-blocking overlay with error text, a back button and a refresh button
 * is shown; refresh hides it again and reloads the current page. The views are created in
 * onCreateView, the adapter is attached in onActivityCreated, and onStart's analytics needs both
 * the list and the pager.
 */
package com.ralnoren.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.objects.anasayfa.Habericerik;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FragmentHaberDetay extends Fragment {
	public static String TAG = "FRAGMENT_HABER_DETAY";
	private ViewPager mPager;
	private int mSize;
	/**
	 * Start page from the arguments, defaulting to 0; static, so it is shared with other code.
	 */
	public static int startingPos = 0;
	public static TextView errorText;
	private NewsDetailFragment previousItem;
	public static Button btnRefresh;
	public static Button btnBack;
	/**
	 * Filled only in getItem, so pages the adapter restores from saved state are absent; every
	 * lookup checks for null.
	 */
	protected SparseArray<Fragment> frags;
	public static View lockView;
	/**
	 * One loading dialog shared by all pages; it is reused while showing, or replaced.
	 */
	protected static Dialog dialog;
	private List<Haber> habers;
	protected static SparseArray<Habericerik> haberler;
	

	private float parallaxDistance;
	private View mRoot;

	private Tracker mgaTracker;
	private GoogleAnalytics mgaInstance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three quarters of the screen width, the parallax distance used by the page transformer.
		parallaxDistance = Main.width * 0.75f;
	}
		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.haber_detay_pager, null);
		mPager = (ViewPager) mRoot.findViewById(R.id.haberDetayPager);
		errorText = (TextView) mRoot.findViewById(R.id.errorText);
		lockView = mRoot.findViewById(R.id.lockView);
		btnBack = (Button)mRoot.findViewById(R.id.back_button_haber_pager);
		btnRefresh = (Button) mRoot.findViewById(R.id.ref_button_haber_pager);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when offline, so the overlay stays in place.
				if (MainFragment.isInternetAvailable(getActivity())) {
					lockView.setVisibility(View.GONE);
					errorText.setVisibility(View.GONE);
					btnBack.setVisibility(View.GONE);
					btnRefresh.setVisibility(View.GONE);
					// The cached page must implement Refreshable; a page missing from the cache is
					// skipped.
					Refreshable refreshable = (Refreshable) frags.get(mPager.getCurrentItem());
					if (refreshable != null) {
						refreshable.Refresh();
					}
				}
			}

		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		lockView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so pages under the visible overlay can't be
				// used.
				return true;
			}
		});
		errorText.setTypeface(Main.typeface);

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		Bundle extras = getArguments();
		// getCount uses "Size" while getItem indexes the parsed list by position, so "Size" must
		// not exceed the list length.
		mSize = extras.getInt("Size");
		haberler = new SparseArray<Habericerik>(mSize);
		frags = new SparseArray<Fragment>(mSize);
		startingPos = extras.getInt("startPos", 0);
		
        String haberjson = extras.getString("haberler");
        habers = new Gson().fromJson(haberjson, new TypeToken<List<Haber>>(){}.getType());
        
		// Pages are added to the activity's fragment manager, not a child manager of this
		// fragment.
		mPager.setAdapter(new HaberPagerAdapter(getFragmentManager()));
		// Set before the listener, so the start page gets no onPageSelected; getItem marks it
		// current instead.
		mPager.setCurrentItem(startingPos);
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {
				}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
			
			@Override
			public void onPageSelected(int position) {
				((HaberDetayMain) getActivity()).onFirstItem = false;
				
				if (previousItem == null) {
					
					// On the first selection, the start page is the one to unmark; it may be null
					// if it is not in the cache.
					previousItem = (NewsDetailFragment) frags.get(startingPos);
					 
				}
				if (previousItem != null) {
					previousItem.setCurrent(false);
				}
				// remember the selected page position
				HaberDetayMain.mCurrentPos = position;
				
				NewsDetailFragment ndf = (NewsDetailFragment) frags.get(position);
				if (ndf != null) {
					ndf.setCurrent(true);
					if (!ndf.iLoaded) {
						ndf.Refresh();

					}
					// The dialog is shown while the selected page is still loading and dismissed
					// otherwise, so a swipe away from a loading page hides it.
					if (ndf.isAsyncRuning()) {
						if (dialog == null || !dialog.isShowing()) {
							dialog = MyDialog.show(getActivity(), null, true, null);
						}
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				}
				if (mgaTracker != null) {
					mgaTracker.sendView("ralnoren_android_phone_HaberDetay_"+habers.get(position).getId());
					GAServiceManager.getInstance().dispatch();
				}
				// Stored even when null, so the next selection then unmarks nothing.
				previousItem = ndf;
				// Checked on each selection; the overlay stays until the refresh button succeeds.
				if (!MainFragment.isInternetAvailable(getActivity())) {
					lockView.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("İnternet Bağlantısı Yok!");
					if (previousItem != null) {
						previousItem.setSosyalVisiblity(false);
					}
					btnBack.setVisibility(View.VISIBLE);
					btnRefresh.setVisibility(View.VISIBLE);

				}
				Main.checkSplash(getActivity());
			}

			private void openYazar(String id) {
				startActivity(YazarDetayFragment.newInstance(id, getActivity()));
			}
		});
		mPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View v, float pos) {
				// Each page's layout must contain R.id.imagezoom.
				ImageView image = (ImageView) v.findViewById(R.id.imagezoom);
				
				// pos is the page's offset from the centre, where 0 is centred and 1 is one page
				// to the right; with a distance of 810, pos 0.5 scrolls the image 405 px.
				int scroll = (int) (parallaxDistance * pos);
				image.scrollTo(scroll, 0);
			}
		});
		  
	}
	/**
	 * Does nothing on a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	private void openBrowser(Habericerik haberdetay) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(haberdetay.getUrl_redirect().getUrl()));
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, and onStop closes the tracker again; the view sent is the page shown.
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mgaTracker != null) {
			mgaInstance.closeTracker(mgaTracker);
		}
	}

	private void setupAnalytics() {
		// The instance is fetched even without an id; a tracker is opened only when the id is set.
		mgaInstance = GoogleAnalytics.getInstance(getActivity());
		if (Main.analytics_id != null) {
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			// Reports whichever page the pager shows when the screen starts.
			mgaTracker.sendView("ralnoren_android_phone_HaberDetay_"+habers.get(mPager.getCurrentItem()).getId());
			GAServiceManager.getInstance().dispatch();
		}
	}

	private class HaberPagerAdapter extends FragmentStatePagerAdapter {

		public HaberPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new page on each call and overwrites any cached entry for that position.
			Fragment frag = NewsDetailFragment.newInstance(habers.get(position), position);
			frags.put(position, frag);
			// Only before the first selection is the start page marked current at creation.
			if (position == startingPos && ((HaberDetayMain)getActivity()).onFirstItem) {
				((NewsDetailFragment) frag).setCurrent(true);
			}
			return frag;
		}
	}

}
