/*
 * Hosts one GaleriKategoriFragment page per gallery category in a ViewPager built in code. The
 * page count and start position come from the arguments, and the category list is parsed from a
 * JSON argument with Gson. That list and a new galeriler cache are stored as static fields, which
 * the pages read by position, so onActivityCreated must fill them before the adapter creates
 * pages. myFrags tracks live pages by position, so that selecting a page can retry an unloaded one
 * and Refresh can forward to the current page.
 */
package com.ralnoren.android;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoren.android.objects.galeri.KategoriGaleri;
import com.ralnoren.android.objects.general.Galerus;
import com.ralnoren.android.tools.Utils;
import com.ralnoren.android.views.ParentViewPager;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GaleriKategoriPager extends Fragment implements Refreshable {

	public static String TAG = "FRAGMENT_GALERI_KATEGORI_PAGER";
	private ViewPager mRoot;
	private SparseArray<Fragment> myFrags = new SparseArray<Fragment>();
	protected static List<Galerus> galeries;
	/**
	 * Shared cache of loaded category data keyed by page position; it is written by the pages and
	 * replaced on each onActivityCreated.
	 */
	protected static SparseArray<KategoriGaleri> galeriler;

	private int mSize, startingPos;
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = new ParentViewPager(getActivity());
		mRoot
				.setId(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? Utils.generateViewId() : View.generateViewId());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(lp);

		mRoot.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		return mRoot;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Bundle extras = getArguments();
		mSize = extras.getInt("Size");
		galeriler = new SparseArray<KategoriGaleri>(mSize);
		startingPos = extras.getInt("startPos");
		String galerijson = extras.getString("json");
		galeries = new Gson().fromJson(galerijson, new TypeToken<List<Galerus>>() {
		}.getType());

		mRoot.setAdapter(new GaleriPagerAdapter(getChildFragmentManager()));
		// The listener is set after this call, so onPageSelected does not fire for the start page;
		// setupAnalytics sends its view instead.
		mRoot.setCurrentItem(startingPos);
		mRoot.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				String id = galeries.get(position).getId();
				GaleriKategoriFragment gkf = (GaleriKategoriFragment) myFrags.get(position);
				// A page whose load failed is refetched when the user swipes to it.
				if (gkf != null && !gkf.iLoaded()) gkf.Refresh();
				// Sets the MainFragment title to the selected category's name and hides the logo.
				MainFragment.baslikText.setText(Main.mGeneral.getKategoriler().getGaleriKategoriName(id));
				MainFragment.logoImage.setVisibility(View.GONE);
				MainFragment.baslikText.setVisibility(View.VISIBLE);

				if (mgaTracker != null) {
					mgaTracker.sendView("ralnoren_android_phone_GaleriKategori_" + id);
					GAServiceManager.getInstance().dispatch();
				}
			}

		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public static GaleriKategoriPager newInstance(int size, int position, String json) {
		GaleriKategoriPager frag = new GaleriKategoriPager();
		Bundle args = new Bundle();
		args.putInt("Size", size);
		args.putInt("startPos", position);
		args.putString("json", json);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The tracker is closed on stop and rebuilt by setupAnalytics in the next onStart.
		if (mgaTracker != null) mgaInstance.closeTracker(mgaTracker);
	}

	private void setupAnalytics() {
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_GaleriKategori_" + galeries.get(startingPos).getId());
			GAServiceManager.getInstance().dispatch();
		}
	}

	private class GaleriPagerAdapter extends FragmentStatePagerAdapter {

		public GaleriPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fr = GaleriKategoriFragment.newInstance(position);
			// Records the new page so selection and Refresh can reach it by position.
			myFrags.put(position, fr);
			return fr;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages restored from saved state skip getItem, so they are kept by position here too.
			Fragment fr = (Fragment) super.instantiateItem(container, position);
			myFrags.put(position, fr);
			return fr;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Forgets destroyed pages, so Refresh and selection skip them.
			myFrags.remove(position);
		}
	}

	@Override
	public void Refresh() {
		// Does nothing when no page exists at the current item; a failed cast is only printed.
		Fragment page = myFrags.get(mRoot.getCurrentItem());
		if (page != null) try {
			Refreshable f = (Refreshable) page;
			f.Refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
