/*
 * Hosts a swipeable pager of HaberKategoriFragment pages, one per item of a JSON list passed in
 * through newInstance. onActivityCreated unpacks the arguments, parses the JSON with Gson into the
 * static habers list, installs the adapter and jumps to the start page. The adapter records each
 * live page in myFrags by position, so the page-change listener and Refresh can reach the page on
 * screen. Selecting a page loads it if needed, puts its category name in the header and reports an
 * analytics view. The tracker is opened in onStart, which runs after onActivityCreated has filled
 * habers, and closed in onStop.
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

import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.ralnoren.android.tools.Utils;
import com.ralnoren.android.views.ParentViewPager;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class HaberKategoriPager extends Fragment implements Refreshable{
	private ViewPager mRoot;
	private int mSize,startingPos;
	public static String TAG = "FRAGMENT_HABER_KATEGORI_PAGER";
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	protected static SparseArray<KategoriHaber> haberler;
	protected static List<Haber> habers;
	/**
	 * Position-to-page map kept by the adapter: filled in getItem and instantiateItem, emptied in
	 * destroyItem, so it holds only pages that currently exist.
	 */
	private SparseArray<Fragment> myFrags = new SparseArray<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = new ParentViewPager(getActivity());
		// FragmentStatePagerAdapter needs the pager to have an id; View.generateViewId exists only
		// from API 17, so older devices use Utils.generateViewId.
		mRoot.setId(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1?Utils.generateViewId():View.generateViewId());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(lp);
		mRoot.setOverScrollMode(View.OVER_SCROLL_NEVER);

		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Bundle bun = this.getArguments();
		// Becomes the adapter's page count; habers is indexed by page position, so it needs at
		// least this many entries.
		mSize = bun.getInt("Size");

		haberler = new SparseArray<KategoriHaber>(mSize);

		startingPos = bun.getInt("startPos");

		String haberjson = bun.getString("json");
		Type t = new  TypeToken<List<Haber>>(){}.getType();
		habers = new Gson().fromJson(haberjson,t);
		
		mRoot.setAdapter(new HaberPagerAdapter(getChildFragmentManager()));
		// The listener is attached only after this jump, so the start page does not trigger
		// onPageSelected; its analytics view is sent from setupAnalytics instead.
		mRoot.setCurrentItem(startingPos);

		mRoot.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageSelected(int position) {
				// Null when the page has not been instantiated yet; the cast assumes every page is
				// a HaberKategoriFragment.
				HaberKategoriFragment hkf = (HaberKategoriFragment) myFrags.get(position);
				if(hkf!=null)
					if(!hkf.iLoaded())hkf.Refresh();
				// The same item id names the header category and the analytics view.
				final String id = habers.get(position).getId();
				if(MainFragment.baslikText!=null){
					MainFragment.baslikText.setText(Main.mGeneral.getKategoriler().getKategoriName(id));
					MainFragment.logoImage.setVisibility(View.GONE);
					MainFragment.baslikText.setVisibility(View.VISIBLE);
				}

				if(mgaTracker!=null){
					mgaTracker.sendView("ralnoren_android_phone_HaberKategori_"+id);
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
	
	/**
	 * Packs the page count, start page and JSON list into arguments that onActivityCreated reads
	 * back.
	 */
	public static HaberKategoriPager newInstance(int count,int startPos,String haberJson){
		HaberKategoriPager t = new HaberKategoriPager();
		Bundle b = new Bundle();
		b.putInt("Size", count);
		b.putInt("startPos", startPos);
		b.putString("json", haberJson);
		t.setArguments(b);
		return t;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		setupAnalytics();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    // A new tracker is opened on each onStart, so each start/stop pair opens and closes one.
	    if (mgaTracker != null)
	        mgaInstance.closeTracker(mgaTracker);
	}
	
	private void setupAnalytics(){
		if(Main.analytics_id!=null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
		    mgaTracker.setAppName(getString(R.string.app_name));
			// The page shown: startingPos on the first start, the swiped-to page after a return.
			mgaTracker.sendView("ralnoren_android_phone_HaberKategori_"+habers.get(mRoot.getCurrentItem()).getId());
			GAServiceManager.getInstance().dispatch();
		}
	}
	
	/**
	 * A state adapter: pages far from the current one are destroyed and have their state saved
	 * instead of being kept in memory.
	 */
	private class HaberPagerAdapter extends FragmentStatePagerAdapter {

		public HaberPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {return mSize;}

		@Override
		public Fragment getItem(int position) {
			Fragment fr = HaberKategoriFragment.newInstance(position);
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
	        // Drops the entry so Refresh and onPageSelected never reach a destroyed page.
	        myFrags.remove(position);
	     }
	}

	@Override
	public void Refresh() {
		// Forwards to the visible page only; does nothing when that page is not instantiated, and
		// only logs a failure such as a page that is not Refreshable.
		Fragment page = myFrags.get(mRoot.getCurrentItem());
		if(page!=null)try{((Refreshable)page).Refresh();}catch(Exception e){e.printStackTrace();}
	}
	
}
