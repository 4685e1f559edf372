/*
 * Builds a home screen fragment that loads a home-page object (`Anasayfa`) and shows it as a
 * breaking-news bar, a headline image pager with an indicator strip, an optional ad and one
 * horizontal row per category. `onActivityCreated` binds the views through `createItems`, then
 * fetches data in the background, falling back to JSON cached in shared preferences. It then calls
 * `loadItems`, which sizes the views and ends in `loadKategories` for the category rows. A
 * pull-to-refresh gesture, or a resume while `Main.isStoped` is set, runs `GetDataTask` through
 * `Refresh` and rebuilds the same views from the new `mAnasayfa`. Clicks open detail activities or
 * swap fragments through static state held on `Main`, `MainFragment` and `HaberDetayMain`.
 */
package com.ralnoren.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnoren.android.jao.AnasayfaJao;
import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.objects.anasayfa.Anasayfa;
import com.ralnoren.android.objects.anasayfa.Kategorus;
import com.ralnoren.android.objects.anasayfa.Sondakika;
import com.ralnoren.android.objects.general.General;
import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.ralnoren.android.views.HorizontalView;
import com.ralnoren.android.views.VerticalTextView;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RalnoRen extends Fragment implements Refreshable{

	/**
	 * Passed to every headline page fragment created by `ImagePagerAdapter`.
	 */
	public static final int M_ID = 22;
	public static ImageLoader mImageFetcher;
	/**
	 * Static, set in `loadItems` from the screen width and the headline aspect ratio; the pager
	 * uses `image_height` for both its own height and each page.
	 */
	protected static int image_width;
	protected static int image_height;
	/**
	 * Index of the selected headline indicator; static, so it outlives this instance and is reset
	 * to 0 on each `loadItems`.
	 */
	public static int mCurIndId = 0;
	private List<Kategorus> kategoriler;
	private ImageLoader mImageloader;
	private LayoutInflater mInflater;
	private View mRoot;
	private ScrollView mScrollView;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private  int mansetSize;
	protected Anasayfa mAnasayfa;
	private LinearLayout galeri_indicator;
	private LinkedList<View> indicators;
	protected boolean isRefreshing = false;
	/**
	 * One adapter per category id, replaced on each `loadKategories`, so click handlers look up
	 * the current adapter instead of holding an old one.
	 */
	private Map<String, com.ralnoren.android.adapters.MainAdapter> adapters = new HashMap<String, com.ralnoren.android.adapters.MainAdapter>();
	private AdView mAdView;
	private boolean isDay;
	private RelativeLayout sondakikaView;
	private TextView sondakikaText;
	private PullToRefreshScrollView mPullRefreshScrollView;

	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once, so a theme change only shows after a new instance of this fragment is
		// created.
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.anasayfa, null);
		mInflater = inflater;
		return mRoot;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.isDetached())
			getActivity().recreate();
		// Must run before any `loadItems` call, which uses the views bound here.
		createItems();
		if (this.isAdded())
			new AsyncTask<Void, Void, Void>() {
				SharedPreferences preferences;
				private MyDialog pd;

				@Override
				protected void onPreExecute() {
					pd = MyDialog.show(getActivity(), null, true, null);
					preferences = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
				};

				@Override
				protected Void doInBackground(Void... params) {
					// Reloads the general config from the `general` preference when it is missing
					// in memory; Gson returns null for an empty string, so with nothing cached
					// `Main.mGeneral` stays null and no home-page fetch runs.
					if (Main.mGeneral == null || Main.mGeneral.getKategoriler() == null) {
						Main.mGeneral = new Gson().fromJson(preferences.getString("general", ""), General.class);
					}
					if (Main.mGeneral != null && Main.mGeneral.getKategoriler() != null)
						mAnasayfa = new AnasayfaJao().getAnasayfa(Main.mGeneral.getKategoriler(), 0);
					return null;
				}

				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (!isDetached()) {
						if (mAnasayfa != null) {
							// Caches a successful fetch under `anasayfa` so a later failed fetch
							// here or in `GetDataTask` can still show content.
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("anasayfa", new Gson().toJson(mAnasayfa));
							edit.commit();
						} else {
							mAnasayfa = new Gson().fromJson(preferences.getString("anasayfa", ""), Anasayfa.class);
						}
						if (mAnasayfa != null && mAnasayfa.getManset() != null && getActivity() != null) {
							// `mansetSize` must be set before `loadItems` attaches the pager
							// adapter, whose `getCount` returns it.
							mansetSize = mAnasayfa.getManset().getItems().size();
							loadItems();
						}
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						MainFragment.isInternetAvailable(getActivity());
					}
				};
			}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
		if (!this.isAdded()) {
			return;
		}
		if (mgaTracker != null) {
			mgaTracker.sendView("ralnoren_android_phone_Anasayfa");
			GAServiceManager.getInstance().dispatch();
		}
		// A `MODUL` extra on the launching intent is a deep link; `Main.isOpened` makes it open
		// only once, even though `onResume` runs on every return to this screen.
		if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
			String modul = getActivity().getIntent().getExtras().getString("MODUL");
			if (modul != null) {
				if (!Main.isOpened) {
					Main.isOpened = true;
					String id = getActivity().getIntent().getStringExtra("_ID");
					Intent i = getDetail(modul, id, getActivity());
					if (i != null) {
						startActivity(i);
					}
				}
			}
		}
		// The flag is cleared before refreshing, so one set of `Main.isStoped` causes one refresh.
		if (Main.isStoped) {
			Main.isStoped = false;
			Refresh();
		}
	}

	/**
	 * Maps a module code and id to an intent: 1 a story wrapped as a one-item list, 2 a gallery, 3
	 * a video, 0 a view intent for `id` parsed as a URI, 4 whatever
	 * `YazarDetayFragment.newInstance` returns. Any other code, or an empty or null `mod` or `id`,
	 * gives null, which `onResume` skips.
	 */
	protected Intent getDetail(String mod, String id, Context context) {
		Intent ih = null;
		if (mod != null && id != null && mod.length() != 0 && id.length() != 0) {
			int modul = Integer.parseInt(mod);
			switch (modul) {
			case 1:
				ih = new Intent(context, HaberDetayMain.class);
				List<com.ralnoren.android.objects.anasayfa.Haber> hbrs = new ArrayList<com.ralnoren.android.objects.anasayfa.Haber>();
				hbrs.add(new com.ralnoren.android.objects.anasayfa.Haber(id, "", ""));
				ih.putExtra("haberler", new Gson().toJson(hbrs));
				ih.putExtra("Size", 1);
				break;
			case 2:
				Intent intent = new Intent(context, GaleriDetayMain.class);
				intent.putExtra("galeri_id", id);
				intent.putExtra("_ID", "1");
				ih = intent;
				break;
			case 3:
				Intent i = new Intent(context, VideoDetay.class);
				i.putExtra("_ID", id);
				ih = i;
				break;
			case 0:
				ih = new Intent(Intent.ACTION_VIEW, Uri.parse(id));
				break;
			case 4:
				ih = YazarDetayFragment.newInstance(id, context);
				break;
			}
		}
		return ih;
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDetach() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mImageloader != null)
			mImageloader.clearMemoryCache();
		super.onDetach();
	}

	private void createItems() {
		mPullRefreshScrollView = (PullToRefreshScrollView) mRoot.findViewById(R.id.anasayfa_scroll);
		galeri_indicator = (LinearLayout) mRoot.findViewById(R.id.galeri_bottom);
		sondakikaView = (RelativeLayout) mRoot.findViewById(R.id.sondakika_layout);
		sondakikaText = (TextView) sondakikaView.findViewById(R.id.sondakika_text);
		// Pull-to-refresh goes through `Refresh`, which ignores the gesture while a refresh is
		// already running.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Refresh();
			}
		});
		sondakikaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(mAnasayfa.getSondakika());
				Main.checkSplash(getActivity());
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mPager = (ViewPager) mRoot.findViewById(R.id.pager);
		indicators = new LinkedList<View>();
		mPullRefreshScrollView.setheaderTextTypeFace(Main.typeface);
		// The refresh header text is recolored only for the day theme; the night theme keeps the
		// library default.
		if (isDay)
			mPullRefreshScrollView.setheaderTextColor(getResources().getColor(R.color.navy2));
	}

	/**
	 * Opens the breaking-news item as a one-story list starting at position 0;
	 * `HaberDetayMain.mCurrentPos` is reset to -1 before launch, as in `opendetail`.
	 */
	private void openDetail(Sondakika sdk) {
		Bundle args = new Bundle();
		HaberDetayMain.mCurrentPos = -1;
		args.putInt("Size", 1);
		args.putInt("startPos", 0);
		List<com.ralnoren.android.objects.anasayfa.Haber> haberler = new ArrayList<com.ralnoren.android.objects.anasayfa.Haber>();
		haberler.add(new com.ralnoren.android.objects.anasayfa.Haber(sdk));
		args.putString("haberler", new Gson().toJson(haberler));
		Intent intent = new Intent(getActivity(), HaberDetayMain.class);
		intent.putExtras(args);
		startActivity(intent);
	}

	private void loadItems() {
		if (getActivity() == null)
			return;
		// Sizes come from a 640-wide design scaled to the screen; with `Main.width` 1080 the bar
		// is about 101 high and the label 45 by 156.
		if (mAnasayfa.getSondakika() != null) {
			sondakikaView.setVisibility(View.VISIBLE);
			sondakikaView.getLayoutParams().height = (int) (Main.width * 60 / 640);
			View v = mRoot.findViewById(R.id.sondakika);
			v.getLayoutParams().height = (int) (Main.width * 27 / 640);
			v.getLayoutParams().width = (int) (Main.width * 93 / 640);
			sondakikaText.setText(mAnasayfa.getSondakika().getBaslik());
			sondakikaText.requestFocus();
			sondakikaText.setSelected(true);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
			View animating = sondakikaView.findViewById(R.id.animateView);
			animating.startAnimation(anim);
		}
		// Without the header views of `MainFragment`, only the breaking-news bar is set up; the
		// pager, indicators, ad and categories are skipped.
		if(MainFragment.baslikText == null) return;
		MainFragment.baslikText.setVisibility(View.GONE);
		MainFragment.logoImage.setVisibility(View.VISIBLE);
		
		// The config width and height give the aspect ratio; a 640×360 conf on a 1080-wide screen
		// gives `image_height` (int)(1080 × 0.5625) = 607. The floats keep the ratio from
		// truncating to 0.
		float originH = Integer.parseInt(mAnasayfa.getManset().getConf().getHeight());
		float originW = Integer.parseInt(mAnasayfa.getManset().getConf().getWidth());
		image_width = (int) Main.width;
		image_height = (int) (image_width*(originH/originW));
		mImageFetcher = ImageLoader.getInstance();
		mAdapter = new ImagePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin((int) (5f * Main.scale));
		mPager.getLayoutParams().height = image_height;
		// Keeps up to two pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moves the selection from the last page's indicator to the new one and records
				// the new index for the next change.
				indicators.get(mCurIndId).setSelected(false);
				indicators.get(position).setSelected(true);
				mCurIndId = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Indicators are rebuilt from scratch on every load, so a refresh with a different item
		// count gets a matching strip.
		indicators.clear();

		int mansetsize = mAnasayfa.getManset().getItems().size();
		View indicator;
		int margins = (int) (2 * Main.scale);
		// Each manset item gets an equal share of the screen width after subtracting a left and
		// right margin per indicator. For example, a width of 640, a scale of 2 and 5 items gives
		// margins of 4 and a width of (640 - 40) / 5 = 120. The division is integer division, so
		// Math.ceil has no effect here.
		int indWidth = (int) Math.ceil((Main.width - (mansetsize * margins * 2)) / mansetsize);
		galeri_indicator.removeAllViews();
		for (int i = 0; i < mansetsize; i++) {
			indicator = mInflater.inflate(R.layout.galeri_indicator, null);
			galeri_indicator.addView(indicator);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
			params.width = indWidth;
			params.height = (int) (Main.width * (11f / 640f));
			params.setMargins(margins, 0, margins, 0);
			// `View.setBackground` exists only from API 16 (`JELLY_BEAN`), so older devices set
			// the same selector by resource id.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				indicator.setBackgroundResource(isDay ? R.drawable.galeri_ind_selector : R.drawable.galeri_ind_selector1);
			else
				indicator.setBackground(getResources().getDrawable(
						isDay ? R.drawable.galeri_ind_selector : R.drawable.galeri_ind_selector1));

			indicators.add(indicator);
		}
		// mCurIndId is static and may still hold the index from an earlier, longer manset list.
		if (mCurIndId < indicators.size())
			indicators.get(mCurIndId).setSelected(false);
		if (!indicators.isEmpty())
			indicators.get(0).setSelected(true);
		mCurIndId = 0;

		// An ad loads only when `MainFragment.isInternetAvailable` returns true and the config has
		// a landscape ad entry; otherwise `mAdView` keeps its previous value.
		if (MainFragment.isInternetAvailable(getActivity()))
			if (Main.mGeneral != null) {
				if (Main.mGeneral.getAds() != null && Main.mGeneral.getAds().getLandscape() != null)
					mAdView = AdLoad.LoadAd(getActivity(), mRoot.findViewById(R.id.ad_root), Main.mGeneral.getAds()
							.getLandscape());
			}
		if (mAnasayfa.getKategori() != null && mAnasayfa.getKategori().size() != 0)
			loadKategories();
	}

	/**
	 * Analytics is set up on each start and its tracker closed on each stop, pairing with the
	 * `sendView` in `onResume`.
	 */
	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mgaTracker != null)
			mgaInstance.closeTracker(mgaTracker);
	}

	private void setupAnalytics() {
		mgaInstance = GoogleAnalytics.getInstance(getActivity());
		if (Main.analytics_id != null) {
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
		}
	}

	/**
	 * Rebuilds the category area: one inflated row per category, holding a vertical title that
	 * opens the category pager and a horizontal list backed by a new `MainAdapter`. Requires
	 * `Main.mGeneral` to be non-null for the category names.
	 */
	public void loadKategories() {
		LinearLayout kategoriRoot = (LinearLayout) mRoot.findViewById(R.id.kategori_holder);
		kategoriRoot.removeAllViews();
		if (mImageloader != null)
			mImageloader.clearMemoryCache();
		kategoriler = mAnasayfa.getKategori();
		// Vertical drag threshold as a share of screen height; with `Main.height` 1920 it is 90
		// pixels.
		final int ref = (int) (Main.height * 6f / 128f);
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			private float lastY;

			// On touch-down the row stops the scroll view from taking the gesture, so horizontal
			// swipes stay in the list; the event is always forwarded to the row and consumed.
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int fark;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 	Disallow Parent to intercept touch events.

					lastY = event.getY();
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// 	Allow Parent to intercept touch events.

					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					// 	Give the events back to the parent once the vertical drag exceeds the threshold.

					fark = (int) (lastY - event.getY());
					if (fark < -ref || fark > ref)
						v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// 	Handle HorizontalView touch events.
				v.onTouchEvent(event);
				return true;
			}

		};
		mImageloader = ImageLoader.getInstance();
		for (Kategorus kategori : kategoriler) {
			String kategoriName = Main.mGeneral.getKategoriler().getKategoriName(kategori.getId());
			com.ralnoren.android.adapters.MainAdapter adapter = new com.ralnoren.android.adapters.MainAdapter(getActivity()
					.getApplicationContext(), R.layout.horizontal_list_item, kategori.getHaber(), mInflater,
					mImageloader, R.id.imageView, R.id.imageDesc);
			View myrow = mInflater.inflate(R.layout.anasayfa_scroll_layout, null);
			VerticalTextView textbaslik = (VerticalTextView) myrow.findViewById(R.id.verticalBaslik);
			textbaslik.setText(kategoriName);
			textbaslik.setTypeface(Main.typeface);
			textbaslik.setPaintFlags(textbaslik.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			textbaslik.setTextColor(getResources().getColor(R.color.red1));
			textbaslik.setTag(kategori);
			// The title carries its `Kategorus` as a tag so the shared `mListener` knows which
			// category was tapped.
			textbaslik.setOnClickListener(mListener);
			View vtRoot = myrow.findViewById(R.id.vtRoot);
			vtRoot.getLayoutParams().width = (int) (Main.width * 60 / 640);
			vtRoot.setBackgroundColor(getResources().getColor(isDay ? R.color.white : R.color.navy2));
			HorizontalView mlist = (HorizontalView) myrow.findViewById(R.id.kategoriScroll);
			mlist.setOnTouchListener(touchListener);
			mlist.setAdapter(adapter);
			adapters.put(kategori.getId(), adapter);
			// Each list gets a listener bound to its category id, which resolves the adapter
			// through `adapters` at click time.
			mlist.setOnItemClickListener(new ItemClickListener(kategori.getId()));
			kategoriRoot.addView(myrow);
		}
	}

	/**
	 * Serves one headline fragment per position, all built from the full headline list in
	 * `mAnasayfa`; the count comes from `mansetSize`, so both must agree before the adapter is
	 * attached.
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
			return ImageDetailMansetFragment.newInstance(mAnasayfa.getManset().getItems(), position, image_height, M_ID);
		}
	}

	/**
	 * A category title tap opens `HaberKategoriPager` over all categories in the general config,
	 * starting at the one whose `Haber` entry matches the tapped category's id.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verticalBaslik:
				Kategorus kategori = (Kategorus) v.getTag();
				List<Haber> haberler = Main.mGeneral.getKategoriler().getHaber();
				Haber hbr = Main.mGeneral.getKategoriler().getHaberById(kategori.getId());
				Fragment frag = HaberKategoriPager.newInstance(haberler.size(), haberler.indexOf(hbr),
						new Gson().toJson(haberler));
				openDetail(frag, "haberkategori", Main.mGeneral.getKategoriler().getKategoriName(kategori.getId()));
				break;
			}
			Main.checkSplash(getActivity());
		}
	};

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		private String kategoriId;

		public ItemClickListener(String kategoriId) {
			this.kategoriId = kategoriId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			com.ralnoren.android.adapters.MainAdapter adapter = adapters.get(kategoriId);
			if (pos == adapter.getCount() - 1) {
				if (adapter.daha)
					new GetKategoriAsync(adapter, kategoriId).execute();
			} else {
				opendetail(adapter, pos);
				Main.checkSplash(getActivity());
			}

		}

	}

	/**
	 * Sends the adapter's whole list as JSON, so the detail screen can page from the tapped story
	 * to its neighbours.
	 */
	private void opendetail(com.ralnoren.android.adapters.MainAdapter adapter, int pos) {
		Bundle args = new Bundle();
		HaberDetayMain.mCurrentPos = -1;
		args.putInt("Size", adapter.getObjects().size());
		args.putInt("startPos", pos);
		args.putString("haberler", new Gson().toJson(adapter.getObjects()));

		Intent intent = new Intent(getActivity(), HaberDetayMain.class);
		intent.putExtras(args);
		startActivity(intent);
	}

	/**
	 * Replaces the main container through the shared `Main.fragmentManager`; a non-null title
	 * shows it in place of the logo, and a null title shows the logo.
	 */
	private void openDetail(Fragment f, String tag, String tittle) {
		Main.fragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
				.replace(R.id.container, f, tag).commit();
		MainFragment.baslikText.setText(tittle);
		MainFragment.logoImage.setVisibility(tittle != null ? View.GONE : View.VISIBLE);
		MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void Refresh() {
		if (!isRefreshing)
			new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private MyDialog pd;
		private Anasayfa anasayfa;

		@Override
		protected void onPreExecute() {
			pd = MyDialog.show(getActivity(), null, true, null);
			isRefreshing = true;
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Fetched into anasayfa: mAnasayfa, which the headline pager reads, changes only on
			// the main thread.
			anasayfa = new AnasayfaJao().getAnasayfa(Main.mGeneral.getKategoriler(), 0);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (isDetached()) {
				return;
			}
			mAnasayfa = anasayfa;
			// A refreshed result is used only when headline and categories are both present, and
			// unlike the first load it is not written to preferences. Otherwise the cached
			// `anasayfa` JSON is shown.
			if (mAnasayfa != null && mAnasayfa.getManset() != null && mAnasayfa.getKategori() != null) {
				mansetSize = mAnasayfa.getManset().getItems().size();
				loadItems();
			} else {
				SharedPreferences preferences = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
				mAnasayfa = new Gson().fromJson(preferences.getString("anasayfa", ""), Anasayfa.class);
				if (mAnasayfa != null && mAnasayfa.getManset() != null) {
					mansetSize = mAnasayfa.getManset().getItems().size();
					loadItems();
				}
			}
			// Ends the pull-to-refresh animation whether or not new data arrived.
			mPullRefreshScrollView.onRefreshComplete();
			isRefreshing = false;
			if (pd != null && pd.isShowing())
				pd.dismiss();
			super.onPostExecute(result);
			MainFragment.isInternetAvailable(getActivity());
		}
	}

	private class GetKategoriAsync extends AsyncTask<Void, Void, Void> {
		private com.ralnoren.android.adapters.MainAdapter adapter;
		private KategoriHaber khaber;
		private String kategoriId;

		public GetKategoriAsync(com.ralnoren.android.adapters.MainAdapter adapter, String kategoriId) {
			this.adapter = adapter;
			this.kategoriId = kategoriId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The offset is the adapter count minus its trailing load-more slot; with 11 entries
			// it asks for items from 10.
			khaber = new HaberJao().getKategoriHaber(kategoriId, adapter.getCount() - 1, 0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// khaber is never null (getKategoriHaber always returns an object); after a failed fetch its
			// list is null, and addObject ignores a null list.
			adapter.addObject(khaber.getHaber());
			super.onPostExecute(result);
			MainFragment.isInternetAvailable(getActivity());
		}
	}

}
