/*
 * Shows one gallery category page inside GaleriKategoriPager. It reads its position from the
 * arguments, finds its category in the pager's static galeries list, and takes the category data
 * from the shared galeriler cache, or fetches it on a background task when the cache has none.
 * loadItems then sizes the manset ViewPager from the manset config's height-to-width ratio, builds
 * one indicator view per manset item, may load an ad, and fills an expandable grid with the
 * gallery list. createItems must run before any load, because it sets mpos, mKategoriId and the
 * views that loadItems uses.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnoren.android.adapters.GaleriKategoriAdapter;
import com.ralnoren.android.jao.GaleriJao;
import com.ralnoren.android.objects.galeri.KategoriGaleri;
import com.ralnoren.android.objects.general.Galerus;
import com.ralnoren.android.views.ExpandableGridView;
import com.ralnoren.android.views.GalleryViewPager;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GaleriKategoriFragment extends Fragment implements Refreshable {
	private ImagePagerAdapter mAdapter;
	private GalleryViewPager mPager;
	private LayoutInflater mInflater;
	private View mRoot;
	/**
	 * One view per manset item, rebuilt in loadItems; mCurIndId indexes the selected one.
	 */
	private List<View> indicators;
	protected float image_height, image_width;
	public static final int M_ID = 8137;
	public static ImageLoader mImageLoader;
	public static ImageLoader mImageFetcher;
	/**
	 * Index into the parent pager's static galeries list and galeriler cache.
	 */
	private int mpos;
	private KategoriGaleri mGaleri;
	private Galerus mGalerus;

	private GaleriKategoriAdapter mGridAdapter;
	private ExpandableGridView mGridView;
	private String mKategoriId;
	/**
	 * Set true after a successful load; the parent pager calls Refresh on a selected page whose
	 * flag is false.
	 */
	private boolean iLoaded = false;
	private ScrollView mScrollView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	public int mCurIndId = 0;
	private LinearLayout galeri_indicator;
	private Button mDahaButton;
	private ImageLoader mImage_Loader;
	/**
	 * Read by ImagePagerAdapter.getCount, so it is set before the adapter is attached.
	 */
	private int mansetSize;
	/**
	 * isRefreshing stops a second GetDataTask from starting while one runs.
	 */
	private boolean isRefreshing = false, isDay;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isDay picks the header text colour and the indicator drawables in createItems and
		// loadItems, so it is set here, before onActivityCreated.
		isDay = Main.theme.equals(C.Theme.DAY) ? true : false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.haber_kategori, null);
		mInflater = inflater;

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Sets mpos and mKategoriId, which the cache lookup and the fetch below need.
		createItems();
		mGaleri = GaleriKategoriPager.galeriler.get(mpos);
		if (mGaleri == null) new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				mGaleri = new GaleriJao().getKategoriGaleri(mKategoriId, 0);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The data is only cached and shown when both the gallery and manset parts came
				// back and the fragment is still attached. Otherwise iLoaded stays false, so the
				// parent pager retries when this page is selected.
				if (mGaleri != null && isAdded() && mGaleri.getGaleri() != null && mGaleri.getManset() != null
						&& getActivity() != null) {
					GaleriKategoriPager.galeriler.put(mpos, mGaleri);

					loadItems();

					setLoaded(true);

				} else
					setLoaded(false);
				if (getActivity() != null)
					MainFragment.isInternetAvailable(getActivity());

			}

		}.execute();
		else if (isAdded()) {
			loadItems();

			setLoaded(true);

			MainFragment.isInternetAvailable(getActivity());

		}

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		// mAdView stays null when no ad was loaded, so these lifecycle forwards are skipped.
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void createItems() {
		// "position" comes from newInstance, and galeries must already be filled by the parent's
		// onActivityCreated.
		mpos = getArguments().getInt("position");
		mGalerus = GaleriKategoriPager.galeries.get(mpos);
		mKategoriId = mGalerus.getId();
		mPullRefreshScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.anasayfa_scroll);
		mPullRefreshScrollView.setheaderTextTypeFace(Main.typeface);
		if (isDay)
			mPullRefreshScrollView.setheaderTextColor(getResources().getColor(R.color.navy2));
		galeri_indicator = (LinearLayout) mRoot.findViewById(R.id.galeri_bottom);

		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// When offline, the pull gesture ends at once. Otherwise GetDataTask calls
				// onRefreshComplete when it finishes.
				if (MainFragment.isInternetAvailable(getActivity()))
					Refresh();
				else
					mPullRefreshScrollView.onRefreshComplete();

			}

		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mPager = (GalleryViewPager) mRoot.findViewById(R.id.pager);
		indicators = new ArrayList<View>();
	}

	private void loadItems() {
		if (!isDetached())
			try {
				// Height and width arrive as strings. A parse failure, or a missing conf, removes
				// the cache entry so the next load fetches again, and the page is not built.
				float originH = Integer.parseInt(mGaleri.getManset().getConf().getHeight());
				float originW = Integer.parseInt(mGaleri.getManset().getConf().getWidth());
				image_width = Main.width;
				// Example: a conf of height 400 and width 600 on a Main.width of 720 gives an
				// image_height of 720 * 400 / 600 = 480.
				image_height = image_width * originH / originW;
			} catch (Exception e) {
				GaleriKategoriPager.galeriler.remove(mpos);
				return;
			}

		if (!isDetached()) {
			// Uses the child fragment manager because the manset pages are nested inside this
			// fragment.
			mAdapter = new ImagePagerAdapter(getChildFragmentManager());

			mPager.getLayoutParams().height = (int) image_height;
			mPager.setOffscreenPageLimit(2);
			String thm = mGaleri.getManset().getConf().getTemplate();
			// Template "2" shows the neighbouring pages beside the current one, scaled down
			if (thm.equals("2")) {
				// Example with a Main.width of 720 and an image_height of 480: l = 100, nw = 520,
				// and nh = 480 * 520 / 720, which is about 346. The negative margin pulls the
				// neighbouring pages into view.
				float l = Main.width * 10f / 72f;
				float nw = Main.width - (2 * l);
				float nh = image_height * nw / Main.width;
				mPager.setPageMargin((int) (-Main.width * 135f / 720f));
				mPager.getLayoutParams().height = (int) nh;
				mImageFetcher = ImageLoader.getInstance();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					// Above GINGERBREAD_MR1 the overlap widens, and the transformer scales each
					// page. A page at position 0 gives |0 - 1| = 1, so scale 1. A page at ±0.5
					// gives scale 0.75. A page at ±1 gives scale 0.5.
					mPager.setPageMargin((int) (-Main.width * 250f / 720f));
					mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
						@Override
						public void transformPage(View page, float position) {

							final float normalizedposition = Math.abs(Math.abs(position) - 1);
							page.setScaleX(normalizedposition / 2 + 0.5f);
							page.setScaleY(normalizedposition / 2 + 0.5f);

						}
					});
				}
			} else {
				mImageFetcher = ImageLoader.getInstance();
			}
			mansetSize = mGaleri.getManset().getItems().size();
			mPager.setAdapter(mAdapter);
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// Assumes indicators holds one view per pager item. The old view is deselected
					// before the new one is selected.
					indicators.get(mCurIndId).setSelected(false);
					indicators.get(arg0).setSelected(true);
					mCurIndId = arg0;
				}

			});
			indicators.clear();
			int mansetsize = mGaleri.getManset().getItems().size();
			int margins = (int) (2 * Main.scale);
			// Example: a Main.scale of 2 gives margins of 4. With a width of 720 and 5 items, each
			// indicator is (720 - 5 * 8) / 5 = 136 wide.
			int indWidth = (int) Math.ceil((Main.width - mansetsize * (margins * 2)) / mansetsize);
			galeri_indicator.removeAllViews();
			for (int i = 0; i < mansetsize; i++) {
				View v = mInflater.inflate(R.layout.galeri_indicator, null);
				galeri_indicator.addView(v);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();

				params.width = indWidth;
				params.height = (int) (Main.width * 0.0171875f);
				params.setMargins(margins, 0, margins, 0);

				// setBackground exists only from JELLY_BEAN on, so older versions use
				// setBackgroundResource.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					v.setBackgroundResource(isDay ? R.drawable.galeri_ind_selector : R.drawable.galeri_ind_selector1);
				else
					v.setBackground(getResources().getDrawable(
							isDay ? R.drawable.galeri_ind_selector : R.drawable.galeri_ind_selector1));
				indicators.add(v);
			}
			// The indicator list was rebuilt just above, so an old mCurIndId may be past the new
			// item count.
			if (mCurIndId < indicators.size()) indicators.get(mCurIndId).setSelected(false);
			// The pager starts at item 0, so indicator 0 is selected and mCurIndId is reset to
			// match.
			indicators.get(0).setSelected(true);

			mCurIndId = 0;

			// An ad is loaded only when the device is online and a landscape ad config is present.
			if (MainFragment.isInternetAvailable(getActivity()) && Main.mGeneral != null && Main.mGeneral.getAds() != null
					&& Main.mGeneral.getAds().getLandscape() != null)
				mAdView = AdLoad
						.LoadAd(getActivity(), mRoot.findViewById(R.id.ad_root), Main.mGeneral.getAds().getLandscape());

			loadGridView();
		}
	}

	private void loadGridView() {
		mGridView = (ExpandableGridView) findView(R.id.haber_grid);
		mDahaButton = (Button) findView(R.id.dahaButton);
		mDahaButton.setVisibility(View.VISIBLE);
		mGridView.setExpanded(true);

		mGridView.setFocusable(false);
		mGridView.setFocusableInTouchMode(false);
		// Two grid columns. Example: a width of 720 and a scale of 2 give (720 - 60) / 2 = 330 per
		// item.
		float iw = (Main.width - (30 * Main.scale)) / 2f;
		mImage_Loader = ImageLoader.getInstance();
		mGridAdapter = new GaleriKategoriAdapter(getActivity(), R.layout.horizontal_list_galeri_item, iw,
				mGaleri.getGaleri(), mInflater, mImage_Loader, R.id.imageView, R.id.imageDesc,
				R.id.imageBakilmaDesc, R.id.imagefotoDesc);
		mGridView.setAdapter(mGridAdapter);
		mDahaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while offline does nothing.
				if (MainFragment.isInternetAvailable(getActivity())) new MyAsync().execute();
			}
		});
		mGridView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Loads the next batch of gallery items into the grid behind a dialog.
	 */
	private class MyAsync extends AsyncTask<Void, Void, List<com.ralnoren.android.objects.galeri.Galerus>> {
		private Dialog pd;

		@SuppressLint("InlinedApi")
		@Override
		protected void onPreExecute() {
			pd = MyDialog.show(getActivity(), null, false, null);
			super.onPreExecute();
		}

		@Override
		protected List<com.ralnoren.android.objects.galeri.Galerus> doInBackground(Void... params) {
			// The grid's current item count is the offset, so with 20 items shown the request asks
			// from offset 20 on.
			KategoriGaleri galeri = new GaleriJao().getKategoriGaleri(mKategoriId, mGridAdapter.getObjects().size());

			List<com.ralnoren.android.objects.galeri.Galerus> galerus = new ArrayList<com.ralnoren.android.objects.galeri.Galerus>();
			// If the fetch fails, an empty list is returned, so nothing is appended but the dialog
			// is still dismissed.
			if (galeri != null) {
				galerus = galeri.getGaleri();
			}
			return galerus;
		}

		@Override
		protected void onPostExecute(List<com.ralnoren.android.objects.galeri.Galerus> result) {

			mGridAdapter.addObject(result);

			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			opendetail(mGridAdapter, pos);
		}

	}

	/**
	 * Builds one page per manset item, passing the computed pager height and the template.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mansetSize;
		}

		@Override
		public Fragment getItem(int position) {
			String thm = mGaleri.getManset().getConf().getTemplate();
			return ImageDetailGaleriMansetFragment.newInstance(mGaleri.getManset().getItems().get(position),
					(int) image_height, thm, M_ID, mKategoriId);
		}
	}

	/**
	 * Opens GaleriDetayMain with the tapped gallery's id and this category's id.
	 */
	private void opendetail(GaleriKategoriAdapter adapter, int pos) {
		Bundle args = new Bundle();
		args.putString("galeri_id",
				adapter.getObjects().get(pos).getId());
		args.putString("_ID", mKategoriId);
		Intent intent = new Intent(getActivity(), GaleriDetayMain.class);
		intent.putExtras(args);

		startActivity(intent);

	}

	private View findView(int id) {
		return mRoot.findViewById(id);
	}

	/**
	 * The position is the only argument; it indexes the parent pager's static lists.
	 */
	public static GaleriKategoriFragment newInstance(int pos) {
		GaleriKategoriFragment frag = new GaleriKategoriFragment();
		Bundle args = new Bundle();
		args.putInt("position", pos);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void Refresh() {
		// execute runs onPreExecute at once on the calling thread, which sets isRefreshing, so
		// repeated calls are ignored until the task ends.
		if (!isRefreshing) new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private MyDialog pd;
		private KategoriGaleri yeni;

		@Override
		protected void onPreExecute() {
			pd = MyDialog.show(getActivity(), null, true, null);
			isRefreshing = true;
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// mGaleri and the shared cache take the result in onPostExecute, and only a complete one,
			// so a failed refresh leaves the shown pages their data.
			yeni = new GaleriJao().getKategoriGaleri(mKategoriId, 0);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// On failure, mGaleri keeps its old data. The error text appears only when the device
			// is online, and the page is marked unloaded.
			if (yeni == null || yeni.getManset() == null || yeni.getGaleri() == null || isDetached()
					|| getActivity() == null) {
				if (MainFragment.isInternetAvailable(getActivity()))
					MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu. Lütfen Yenileyin");
				setLoaded(false);
			} else {
				mGaleri = yeni;
				GaleriKategoriPager.galeriler.put(mpos, mGaleri);

				loadItems();

				setLoaded(true);

				MainFragment.isInternetAvailable(getActivity());
			}
			// Runs on both paths, so the pull indicator always ends and later refreshes are
			// allowed.
			mPullRefreshScrollView.onRefreshComplete();
			isRefreshing = false;
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			super.onPostExecute(result);
		}
	}

	public boolean iLoaded() {
		return iLoaded;
	}

	public void setLoaded(boolean iLoaded) {
		this.iLoaded = iLoaded;
	}
}
