/*
 * Shows a list of Gazete items, parsed from the "json" argument, as swipeable pages in a
 * ViewPager, with one GazetePageFragment per item, starting at "startPos". onCreate parses the
 * list, onCreateView finds the pager, and onActivityCreated attaches the adapter and page
 * listener, so the list must be ready before the pager is filled. The adapter caches each page by
 * position in the fragments array, and the page listener reads that cache to move the "current"
 * flag from the previous page to the new one, load pages not yet loaded and send an analytics
 * view. onFirstItem and previousItem are static, so every instance of this fragment shares them.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoren.android.objects.gazete.Gazete;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FragmentGazeteDetay extends Fragment implements Refreshable {

	public static String TAG = "FRAGMENT_GAZETE_DETAY";
	public static boolean baslikView = true;
	private ViewPager mPager;
	private int mSize;

	private int startPos;

	/**
	 * True from onCreate until the first page selection; while it is true, getItem marks the start
	 * page as current.
	 */
	public static boolean onFirstItem;
	/**
	 * The page last marked current; onPageSelected clears its flag, and onStop resets it to null.
	 */
	protected static GazetePageFragment previousItem;
	protected Gazete currentGazete;

	public static ImageLoader imageFetcher;
	protected static ImageLoader fetcher;

	private View mRoot;

	/**
	 * Position-to-page cache, filled by getItem and instantiateItem and read by onPageSelected and
	 * destroyItem; destroyItem does not remove entries.
	 */
	private SparseArray<GazetePageFragment> fragments = new SparseArray<GazetePageFragment>();
	protected List<Gazete> mDetay;

	private Tracker mgaTracker;
	private GoogleAnalytics mgaInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must be set and carry "json" and "startPos"; if the parsed list is null or
		// empty, loadItems shows the error text instead of pages.
		String json = getArguments().getString("json");
		startPos = getArguments().getInt("startPos");
		mDetay = new Gson().fromJson(json, new TypeToken<List<Gazete>>() {
		}.getType());
		// Reset on each creation because the flag is static and an earlier instance may have left
		// it false.
		onFirstItem = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_gazete_detay, null);
		createItems();
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the view exists, because loadItems needs mPager from createItems and the
		// activity for analytics.
		loadItems();
		super.onActivityCreated(savedInstanceState);
	}

	private void createItems() {
		mPager = (ViewPager) mRoot.findViewById(R.id.gazete_detay_pager);

	}

	private void loadItems() {
		if (mDetay != null && mDetay.size() != 0) {
			// Cached for getCount, so the adapter's count matches the list size from this point.
			mSize = mDetay.size();
			// Pages are nested in this fragment, so they go and are restored with it.
			mPager.setAdapter(new GazetePagerAdapter(getChildFragmentManager()));
			// Called before the listener is attached, so no onPageSelected fires for the start
			// page; getItem marks that page as current instead.
			mPager.setCurrentItem(startPos);
			// Sends the first analytics view for the start page, because the listener does not
			// fire for it.
			setupAnalytics();
			// Keeps two pages alive on each side; at position 5, pages 3 to 7 stay created.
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
					// Only the first selection takes the start page from the cache as the page to
					// unmark; later selections use the page stored at the end of this method.
					if (onFirstItem) {
						previousItem = fragments.get(startPos);
					}
					onFirstItem = false;
					// instantiateItem has cached every page the pager holds, this one included.
					GazetePageFragment gpf = fragments.get(position);
					gpf.setCurrent(true);
					// Pages load lazily: a page that was never loaded is refreshed when it is
					// first shown.
					if (!gpf.iLoaded) {
						gpf.Refresh();
					}
					if (previousItem != null) {
						previousItem.setCurrent(false);
					}
					currentGazete = mDetay.get(position);
					if (mgaTracker != null) {
						mgaTracker.sendView("ralnoren_android_phone_Gazeteler_" + currentGazete.getId());
						GAServiceManager.getInstance().dispatch();
					}
					// Stored so the next selection can clear this page's current flag.
					previousItem = gpf;
				}
			});

		} else {
			showRefreshDialog();
		}

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A tracker closed in onStop is opened again on return.
		if (mgaInstance != null && mgaTracker == null)
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mgaTracker != null) {
			mgaInstance.closeTracker(mgaTracker);
			mgaTracker = null;
			previousItem = null;
		}
	}

	private void setupAnalytics() {
		// Without an analytics id, mgaInstance stays null, so onStart never opens a tracker.
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			// Reports the start page; with startPos 2, the id of the third item is sent.
			mgaTracker.sendView("ralnoren_android_phone_Gazeteler_" + (mDetay != null && mDetay.size() > 0 ? mDetay.get(startPos).getId()
					: ""));
			GAServiceManager.getInstance().dispatch();
		}
	}

	private class GazetePagerAdapter extends FragmentStatePagerAdapter {

		public GazetePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached per position and reused; pages restored by the state adapter
			// skip this and are cached in instantiateItem.
			GazetePageFragment gpf = fragments.get(position);
			if (gpf == null) {
				gpf = GazetePageFragment.newInstance(mDetay.get(position), position);
				// Only before any swipe is the start page flagged current and remembered as the
				// previous page.
				if (position == startPos && onFirstItem) {
					previousItem = gpf;
					gpf.setCurrent(true);
				}
				fragments.put(position, gpf);
			}

			return gpf;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages restored from saved state skip getItem, so they are cached here too.
			GazetePageFragment gpf = (GazetePageFragment) super.instantiateItem(container, position);
			fragments.put(position, gpf);
			return gpf;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			GazetePageFragment gpf = fragments.get(position);
			if (gpf != null) {
				// Drops the page image's bitmap before the page is destroyed, for pages found in
				// the cache.
				gpf.getmImage().setImageBitmap(null);
			}
			super.destroyItem(container, position, object);
		}
	}

	@SuppressLint("InlinedApi")
	private void showRefreshDialog() {
		// The error text is shown only when a connection exists; when offline, nothing is shown
		// from here.
		if (MainFragment.isInternetAvailable(getActivity())) {
			MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu. Lütfen Yenileyin");
		}
	}

	/**
	 * No-op; the fragment implements Refreshable but reloads nothing itself.
	 */
	@Override
	public void Refresh() {
	}
}
