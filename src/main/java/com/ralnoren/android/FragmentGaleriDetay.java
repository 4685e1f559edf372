/*
 * Loads one gallery by the id in its arguments on a background task, then fills a ViewPager with
 * one GaleriPageFragment per picture and sends an analytics view for each picture shown. MyAsync
 * stores the result in mDetay, and onPostExecute either calls loadItems or shows the refresh
 * overlay. The pager adapter caches page fragments in the fragments array. onPageSelected uses
 * that cache to move the current flag from previousItem to the new page, start its load and update
 * currentResim for the share buttons. Static fields such as onFirstItem, previousItem and
 * baslikView are shared by every instance of the class.
 */
package com.ralnoren.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.GaleriJao;
import com.ralnoren.android.objects.galeri.Galericerik;
import com.ralnoren.android.objects.galeri.Resim;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentGaleriDetay extends Fragment {

	public static final String TAG = "FRAGMENT_GALERI_DETAY";

	
	/**
	 * Gallery id from the "galeri_id" argument, passed to GaleriJao by the background task.
	 */
	private String m_id;
	/**
	 * Category id from the "_ID" argument, used only to build analytics view names.
	 */
	private String mKategori_id;
	/**
	 * Written by MyAsync on a worker thread and read on the UI thread once onPostExecute runs;
	 * loadItems and the adapter expect it to hold at least one picture.
	 */
	private Galericerik mDetay;
	private Button btnFace;
	private Button btnTwit;
	private Button btnGeri;
	private TextView mBaslikText;
	/**
	 * Page count returned by the adapter; it is zero until loadItems sets it.
	 */
	private int mSize;
	public static TextView refreshText;
	public static RelativeLayout refreshlayout;

	/**
	 * Picture whose sef value the share buttons send; it starts as picture 0 and follows each page
	 * change.
	 */
	protected Resim currentResim;

	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;
	/**
	 * Static, so the page text panel visibility carries over between pages and instances.
	 */
	public static boolean baslikView = true;
	private View mRoot;
	private ViewPager mPager;

	/**
	 * True from onCreate until the first onPageSelected; page 0 gets no selection event, so while
	 * this is true it is treated as the previous page.
	 */
	public static boolean onFirstItem;
	/**
	 * Cache of page fragments by position, filled in getItem (restored pages in instantiateItem)
	 * and reused afterwards, so onPageSelected can reach a page by index.
	 */
	private SparseArray<GaleriPageFragment> fragments;
	public static ImageLoader imageFetcher;

	/**
	 * Page last marked current; the refresh overlay reloads this page when only a page failed.
	 */
	protected static GaleriPageFragment previousItem;

	protected static ImageLoader fetcher;

	protected static RelativeLayout topView;
	
	public FragmentGaleriDetay() {
		fragments = new SparseArray<GaleriPageFragment>();
	}

	

	/**
	 * Arguments must be set, as newInstance does; getArguments() is read before super and would be
	 * null otherwise.
	 */
	public void onCreate(Bundle savedInstanceState) {
		m_id = getArguments().getString("galeri_id");
		mKategori_id = getArguments().getString("_ID");
		super.onCreate(savedInstanceState);
		// Reset here because the flag is static and may still be false from an earlier instance.
		onFirstItem = true;
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_galeri_detay, null);
		createItems();
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loading starts only after onCreateView, because onPostExecute uses the views found in
		// createItems.
		new MyAsync().execute();
		super.onActivityCreated(savedInstanceState);
	}

	private void createItems() {
		mPager = (ViewPager) mRoot.findViewById(R.id.galeri_detay_pager);
		mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mBaslikText = (TextView) mRoot.findViewById(R.id.baslikText);
		btnFace = (Button) mRoot.findViewById(R.id.face_button);
		btnTwit = (Button) mRoot.findViewById(R.id.twit_button);
		btnGeri = (Button) mRoot.findViewById(R.id.back_button);
		
		topView = (RelativeLayout) mRoot.findViewById(R.id.buttonsRelative);
		refreshText= (TextView) mRoot.findViewById(R.id.errorText);
		refreshlayout = (RelativeLayout) mRoot.findViewById(R.id.refreshLayout);
		
		refreshText.setTypeface(Main.typeface);
		// Height is 48/72 of Main.width; for example, a width of 720 gives 480.
		refreshText.getLayoutParams().height = (int) (Main.width * 48.0F / 72.0F);
		
		refreshlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tag tells whether the whole gallery or only the current page failed
				boolean b = (Boolean) refreshlayout.getTag();
				// The overlay is hidden before the retry, so a new failure can show it again.
				refreshlayout.setVisibility(View.GONE);
				
				if (b)
					new MyAsync().execute();
				else
				{
					if (previousItem!=null)
						previousItem.Refresh();
				}
			}
		});
	}

	private void loadItems() {
		// The task can finish after the fragment has left its activity; the views, getString and
		// analytics all need an attached activity.
		if (isDetached()) return;
		if(getActivity()==null) return;
		btnGeri.setOnClickListener(mListener);
		btnTwit.setOnClickListener(mListener);
		btnFace.setOnClickListener(mListener);
		mBaslikText.setText(mDetay.getBaslik());

		// Analytics starts only after mDetay is loaded, because its first view names picture 0.
		setupAnalytics();

		// Set before setAdapter so getCount reports the real number of pages.
		mSize = mDetay.getResimler().size();

		// Pages are nested in this fragment, so they go and are restored with it.
		mPager.setAdapter(new GaleriPagerAdapter(getChildFragmentManager()));
		// Keeps two pages on each side of the current one attached.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// On the first change, page 0 is taken from the cache as the page to unmark.
				if (onFirstItem && previousItem==null)
					previousItem = fragments.get(0);
				onFirstItem = false;
				if (previousItem!=null)
					previousItem.setCurrent(false);
				
				GaleriPageFragment gpf = fragments.get(position);
				// Panel visibility follows the shared baslikView flag; a page whose content has
				// not loaded is asked to refresh.
				gpf.getScrollParent().setVisibility(
						baslikView ? View.VISIBLE : View.GONE);
				gpf.setCurrent(true);
				if (!gpf.iLoaded) gpf.Refresh();
				
				// The pager index matches the index in getResimler(), so the share buttons follow
				// the visible picture.
				currentResim = mDetay.getResimler().get(position);
				if (mgaTracker != null) {
					// View name joins the category and picture ids; for example, category 5 and
					// picture 12 give ralnoren_android_phone_GaleriDetay_5_12.
					mgaTracker.sendView("ralnoren_android_phone_GaleriDetay_"
							+ mKategori_id + "_"
							+ currentResim.getResim_id());
					GAServiceManager.getInstance().dispatch();
				}
				
				previousItem = gpf;
				Main.checkSplash(getActivity());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 gets no onPageSelected call, so its panel visibility is set here if it is already
		// cached.
		if (fragments!=null && fragments.get(0)!=null)
			fragments.get(0).getScrollParent().setVisibility(baslikView ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * Shared handler for the back and share buttons; sharing does nothing while no picture or sef
	 * value is set.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_button:
				getActivity().onBackPressed();
				break;
			case R.id.face_button:

				if (currentResim != null && currentResim.getSef() != null)
					FaceTwit.shareOnFaceBook(getActivity(), currentResim.getSef());

				break;
			case R.id.twit_button:

				if (currentResim != null && currentResim.getSef() != null)
					FaceTwit.shareOnTwitter(getActivity(), currentResim.getSef());

				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public void onPause() {
		super.onPause();
		
		
	
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Builds the fragment with the two arguments that onCreate reads.
	 */
	public static FragmentGaleriDetay newInstance(String galeriId, String kategori_id) {
		Bundle args = new Bundle();
		args.putString("galeri_id", galeriId);
		args.putString("_ID", kategori_id);

		FragmentGaleriDetay fgd = new FragmentGaleriDetay();
		fgd.setArguments(args);
		return fgd;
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
			// Closing the tracker here means no more page views are sent for this screen until
			// onStart opens a new one.
			mgaInstance.closeTracker(mgaTracker);
			mgaTracker = null;
		}
	}

	private void setupAnalytics() {
		// With no analytics id, mgaInstance stays null, so onStart never opens a tracker.
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));

			// Sent here for picture 0, because onPageSelected does not fire for the first page.
			mgaTracker.sendView("ralnoren_android_phone_GaleriDetay_"
					+ mKategori_id + "_"
					+ mDetay.getResimler().get(0).getResim_id());
			GAServiceManager.getInstance().dispatch();
		}
	}
	
	

	/**
	 * Fetches the gallery detail off the UI thread; all view work waits for onPostExecute.
	 */
	private class MyAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mDetay = new GaleriJao().getGaleriDetay(m_id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isDetached()) return;
			// Results are used only when Main.mGeneral is set. A null or empty picture list shows
			// the overlay with tag true, so a tap retries the whole load.
			if (Main.mGeneral!=null)
			{
				if (mDetay != null && mDetay.getResimler()!=null && mDetay.getResimler().size()!=0) {
					currentResim = mDetay.getResimler().get(0);
					loadItems();
				} else {
					showRefreshDialog(true);
				}
			}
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
			
			// A cached page is reused for its position; otherwise one is built from the picture,
			// the gallery summary and the index, and then cached.
			GaleriPageFragment gpf = fragments.get(position);
			if (gpf==null) {
				gpf = GaleriPageFragment.newInstance(mDetay.getResimler().get(position),
						mDetay.getOzet(), position);
				
				// Page 0 built before any selection becomes the previous page.
				if (position==0 && onFirstItem) previousItem = gpf;
				
				fragments.put(position, gpf);
			}
			return gpf;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages restored from saved state skip getItem, so they are cached here too.
			GaleriPageFragment gpf = (GaleriPageFragment) super.instantiateItem(container, position);
			fragments.put(position, gpf);
			return gpf;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the image of a page leaving the pager, but the fragment stays in the cache
			// for reuse.
			GaleriPageFragment gpf = fragments.get(position);
			if (gpf!=null)
				gpf.mImage.setImageBitmap(null);
			
			super.destroyItem(container, position, object);
		}
	
	}
	
	
	/**
	 * The tag decides what a tap retries: true reloads the gallery, and false refreshes
	 * previousItem.
	 */
	private void showRefreshDialog(boolean onfirst)
	{
		refreshlayout.setTag(onfirst);
		refreshText.setText("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun");
		refreshlayout.setVisibility(View.VISIBLE);
	}


}
