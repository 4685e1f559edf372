/*
 * Builds a gallery home screen: a header pager with one indicator bar per page, a pull-to-refresh
 * scroll view, an optional ad and a stack of horizontal rows (a popular row, then one per
 * category). onCreateView inflates the layout, onActivityCreated binds the views through
 * createItems and then fetches gallery data in the background; loadItems sizes and fills the
 * pager, rebuilds the indicators, loads the ad and calls loadGrid to build the rows.
 * Pull-to-refresh calls Refresh, which reruns the same loadItems path with fresh data. The static
 * image loader, image height and selected indicator index are shared across instances and reset on
 * every load.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnoren.android.adapters.GaleriAdapter;
import com.ralnoren.android.jao.GaleriJao;
import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.galeri.Galeri;
import com.ralnoren.android.objects.galeri.Kategorus;
import com.ralnoren.android.objects.general.Galerus;
import com.ralnoren.android.objects.general.General;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GaleriMainFragment extends Fragment implements Refreshable {

    /**
     * Static and shared; loadItems sets it to the ImageLoader singleton before loadGrid hands it
     * to every row adapter, and onDetach clears its memory cache.
     */
    public static ImageLoader mImageFetcher;
    /**
     * Identifier passed to every header page fragment created by ImagePagerAdapter.
     */
    public static final int M_ID = 8167;
    /**
     * Static; loadItems sets it to the device width, and image_height is derived from it.
     */
    protected static int image_width;

    private LayoutInflater mInflater;
    protected Galeri mGaleri;
    /**
     * Static pager height computed in loadItems from the header aspect ratio and passed to each
     * page fragment.
     */
    protected static int image_height;
    private LinkedList<View> indicators;
    private LinearLayout galeri_indicator;
    /**
     * Set while GetDataTask runs so the pull listener does not start a second refresh; it is only
     * cleared when the task finishes with an activity attached.
     */
    public boolean isRefreshing;
    private View mRoot;
    /**
     * Index of the highlighted indicator, kept in step with the pager by onPageSelected and reset
     * to 0 on each load.
     */
    public static int mCurIndId = 0;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    private ViewGroup gridRoot;
    private AdView mAdView;

    private ImagePagerAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Read once in onCreate; chooses the title backgrounds, indicator drawables and header text
     * color.
     */
    private boolean isDay;
    private GoogleAnalytics mgaInstance;
    private Tracker mgaTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDay = Main.theme.equals(C.Theme.DAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Inflated with no parent, so the root's layout params come from the layout file and not from
	// the container.
	mRoot = inflater.inflate(R.layout.anasayfa, null);
	mInflater = inflater;
	return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// createItems must run before the fetch finishes, because loadItems uses the views it binds.
	createItems();

	new AsyncTask<Void, Void, Void>() {
	    private MyDialog pd;

	    protected void onPreExecute() {
		pd = MyDialog.show(getActivity(), null, true, null);
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
		// The fetch only runs when the activity is attached and Main.mGeneral is set; otherwise
		// mGaleri stays null and onPostExecute loads nothing.
		if (getActivity() != null && Main.mGeneral != null) {
		    General general = Main.mGeneral;
		    if (general == null) {
			general = new Jao().getGeneral(
				"http://www.newsportal.example/app/data.php",
				getActivity().getSharedPreferences(
					"my_preferences",
					Context.MODE_PRIVATE),
				Main.getVersion(getActivity()), getActivity());
		    }
		    mGaleri = new GaleriJao().getGaleriAnasayfa(general
			    .getKategoriler());
		}
		return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pd != null && pd.isShowing()) {
		    pd.dismiss();
		}
		// Skips all view work if the fragment was detached or lost its activity while the fetch
		// ran.
		if (!isDetached() && getActivity() != null
			&& Main.mGeneral != null) {
		    if (mGaleri != null) {
			loadItems();
		    } else {
			// Runs only when the fetch returned nothing; its boolean result is not used here.
			MainFragment.isInternetAvailable(getActivity());
		    }
		}
	    }
	}.execute();
    }

    @Override
    public void onResume() {
	// Resumes the ad before super, then makes the pager rebuild its pages from the current
	// mGaleri.
	if (mAdView != null) {
	    mAdView.resume();
	}
	super.onResume();
	if (mAdapter != null) {
	    mAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Destroys the ad and clears the memory cache of the shared ImageLoader instance, which
     * affects every other user of that singleton.
     */
    @Override
    public void onDetach() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mImageFetcher != null) {
            mImageFetcher.clearMemoryCache();
        }
        super.onDetach();
    }

    /**
     * Attached only to category titles, since the popular title gets no listener. It opens
     * GaleriKategoriPager with the whole gallery list as JSON and the index of the tapped
     * category's gallery in that list; indexOf gives -1 when that gallery is not in the list.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.verticalBaslik:
		Kategorus kategori = (Kategorus) v.getTag();
		List<Galerus> galeriler = Main.mGeneral.getKategoriler()
			.getGaleri();
		Galerus glr = Main.mGeneral.getKategoriler().getGaleriById(
			kategori.getId());
		Fragment frag = GaleriKategoriPager.newInstance(
			galeriler.size(), galeriler.indexOf(glr), new Gson()
				.toJson(galeriler));

		openDetail(frag, "galeriKategori", Main.mGeneral.getKategoriler()
			.getGaleriKategoriName(kategori.getId()));

		break;
	    }
	    // Runs after every click, whatever the view id.
	    Main.checkSplash(getActivity());
	}
    };

    /**
     * Binds the scroll view, pager, indicator bar and row holder once; loadItems and loadGrid
     * refill them on each load.
     */
    private void createItems() {
	mPullRefreshScrollView = (PullToRefreshScrollView) mRoot
		.findViewById(R.id.anasayfa_scroll);
	mPullRefreshScrollView.setheaderTextTypeFace(Main.typeface);
	if (isDay) {
	    mPullRefreshScrollView.setheaderTextColor(getResources().getColor(
		    R.color.navy2));
	}
	galeri_indicator = (LinearLayout) mRoot.findViewById(R.id.galeri_bottom);

	mPullRefreshScrollView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

		    @Override
		    public void onRefresh(
			    PullToRefreshBase<ScrollView> refreshView) {

			if (!isRefreshing) {
			    Refresh();
			}

		    }
		});
	mScrollView = mPullRefreshScrollView.getRefreshableView();

	mPager = (ViewPager) mRoot.findViewById(R.id.pager);
	indicators = new LinkedList<View>();

	gridRoot = (LinearLayout) mRoot.findViewById(R.id.kategori_holder);
    }

    /**
     * Pager height keeps the header's aspect ratio: conf height 360, width 640 and Main.width 1080
     * give 1080 * 0.5625 = 607. The values are parsed as integers and then used as floats, so the
     * ratio is not truncated; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void loadItems() {
	float originH = Integer.parseInt(mGaleri.getManset().getConf()
		.getHeight());
	float originW = Integer.parseInt(mGaleri.getManset().getConf()
		.getWidth());
	image_width = (int) Main.width;
	image_height = (int) (image_width * (originH / originW));

	mAdapter = new ImagePagerAdapter(this.getChildFragmentManager());
	mPager.setPageMargin((int) (5 * Main.scale));
	mPager.getLayoutParams().height = image_height;
	mPager.setOffscreenPageLimit(2);
	String thm = mGaleri.getManset().getConf().getTemplate();
	GaleriMainFragment.mImageFetcher = ImageLoader.getInstance();
	// Template "2" shrinks the page by 50 * scale on each side: with scale 2 and width 1080, l =
	// 100, nw = 880 and nh = 607 * 880 / 1080 = 494. The negative margin lets neighbouring pages
	// overlap the current one.
	if (thm.equals("2")) {
	    float l = 50 * Main.scale;
	    float nw = Main.width - 2 * l;
	    float nh = image_height * nw / Main.width;
	    mPager.getLayoutParams().height = (int) nh;
	    mPager.setPageMargin((int) (-125 * Main.scale));
	    mPager.setPageTransformer(false, new ViewPager.PageTransformer() {

		@Override
		public void transformPage(View page, float position) {
		    // The centered page (position 0) gives |0 - 1| = 1 and scale 1.0; a neighbour at ±1
		    // gives 0 and scale 0.5; at ±0.5 the scale is 0.75.
		    float normalizedposition = Math.abs(Math.abs(position) - 1);
		    page.setScaleX(normalizedposition / 2 + 0.5f);
		    page.setScaleY(normalizedposition / 2 + 0.5f);
		}
	    });
	}
	mPager.setAdapter(mAdapter);
	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    // Moves the highlight from the old index to the new page, relying on one indicator view
	    // per header item.
	    public void onPageSelected(int position) {
		indicators.get(mCurIndId).setSelected(false);
		indicators.get(position).setSelected(true);
		mCurIndId = position;
	    }

	    public void onPageScrolled(int i, float v, int i1) {
	    }

	    public void onPageScrollStateChanged(int i) {
	    }
	});

	// Indicators are rebuilt on every load, including refreshes, so the list always matches the
	// current header item count.
	indicators.clear();

	int mansetsize = mGaleri.getManset().getItems().size();
	int margins = (int) (2 * Main.scale);
	// Screen width is split evenly after both side margins: width 1080, scale 2 and 5 items give
	// margins 4 and (1080 - 40) / 5 = 208 px each.
	int indWidth = (int) Math.ceil((Main.width - mansetsize * margins * 2)
		/ mansetsize);

	galeri_indicator.removeAllViews();
	for (int i = 0; i < mansetsize; i++) {
	    View v = mInflater.inflate(R.layout.galeri_indicator, null);
	    galeri_indicator.addView(v);
	    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
		    .getLayoutParams();
	    params.width = indWidth;
	    // Height scales with screen width: 1080 * 0.0171875 = 18.56, cast to 18 px.
	    params.height = (int) (Main.width * 0.0171875f);
	    params.setMargins(margins, 0, margins, 0);
	    // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
	    // setBackgroundResource with the same drawable.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		v.setBackgroundResource(isDay ? R.drawable.galeri_ind_selector
			: R.drawable.galeri_ind_selector1);
	    } else {
		v.setBackground(getResources().getDrawable(
			isDay ? R.drawable.galeri_ind_selector
				: R.drawable.galeri_ind_selector1));
	    }
	    indicators.add(v);
	}
	// mCurIndId is static and shared by all instances, and may be past the rebuilt list. The
	// previous selection is cleared before it is reset to the first page, to match the rebuilt pager.
	if (mCurIndId < indicators.size()) indicators.get(mCurIndId).setSelected(false);
	indicators.get(0).setSelected(true);
	mCurIndId = 0;

	// The ad loads only when connectivity is reported and a landscape ad config exists; otherwise
	// mAdView keeps its old value, and the lifecycle methods skip it while it is null. Each reload
	// creates a new ad.
	if (MainFragment.isInternetAvailable(getActivity())) {
	    if (Main.mGeneral != null && Main.mGeneral.getAds() != null
		    && Main.mGeneral.getAds().getLandscape() != null) {
		mAdView = AdLoad.LoadAd(getActivity(),
			mRoot.findViewById(R.id.ad_root), Main.mGeneral
				.getAds().getLandscape());
	    }
	}

	// Rows, including the popular row, are built only when there is at least one category.
	if (mGaleri.getKategori() != null && mGaleri.getKategori().size() != 0) {
	    loadGrid();
	}
    }

    @Override
    public void onStart() {
	super.onStart();
	setupAnalytics();
    }

    @Override
    public void onStop() {
	super.onStop();
	if (mgaTracker != null) {
	    mgaInstance.closeTracker(mgaTracker);
	}
    }

    /**
     * Runs on every onStart when an analytics id is set; onStop closes the tracker created here.
     */
    private void setupAnalytics() {
	if (Main.analytics_id != null) {
	    mgaInstance = GoogleAnalytics.getInstance(getActivity());
	    mgaTracker = mgaInstance.getTracker(Main.analytics_id);
	    mgaTracker.setStartSession(true);
	    mgaTracker.setAppName(getString(R.string.app_name));
	    mgaTracker.sendView("newsportal_android_phone_Galeri");
	    GAServiceManager.getInstance().dispatch();
	}
    }

    /**
     * Without connectivity this only ends the pull animation; no fetch starts and isRefreshing is
     * left as it was.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void Refresh() {
	if (MainFragment.isInternetAvailable(getActivity())) {
	    new GetDataTask().execute();
	} else {
	    mPullRefreshScrollView.onRefreshComplete();
	}
    }

    /**
     * Fetches fresh data into yeni and swaps it into mGaleri only when both the header and the
     * category list are present, so a failed fetch keeps the current content.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	private MyDialog pd;
	private Galeri yeni;

	@Override
	protected void onPreExecute() {

	    isRefreshing = true;

	    pd = MyDialog.show(getActivity(), null, true, null);
	    super.onPreExecute();
	}

	@Override
	protected String[] doInBackground(Void... params) {

	    GaleriJao mJao = new GaleriJao();
	    // This assumes Main.mGeneral is already loaded, since the refresh listener is only reached
	    // after the first load. mGaleri, which the shown pager reads, takes it in onPostExecute.
	    yeni = mJao.getGaleriAnasayfa(Main.mGeneral.getKategoriler());
	    return null;
	}

	@Override
	protected void onPostExecute(String[] result) {

	    super.onPostExecute(result);
	    // When the activity is gone, the block below is skipped, so this is the only dismissal in
	    // that case, and it happens only when Main.mGeneral is null.
	    if (Main.mGeneral == null) {
		if (pd != null && pd.isShowing()) {
		    pd.dismiss();
		}
	    }
	    if (getActivity() != null) {
		if (yeni != null && yeni.getManset() != null
			&& yeni.getKategori() != null) {
		    mGaleri = yeni;
		    loadItems();
		}

		// Ends the pull animation and clears the flag whether or not new data was applied.
		mPullRefreshScrollView.onRefreshComplete();
		isRefreshing = false;

		if (pd != null && pd.isShowing()) {
		    pd.dismiss();
		}
	    }
	}
    }

    private void loadGrid() {
	// Vertical drag threshold of 6/128 of the screen height, for example 90 px on a 1920 px
	// screen.
	final int ref = (int) (6 * Main.height / 128);
	View.OnTouchListener touchListener = new View.OnTouchListener() {

	    float lastY;

	    public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		    lastY = event.getY();
		    // On touch down the row keeps the gesture from the outer scroll view so horizontal
		    // scrolling works; once the finger moves more than ref up or down, the parent may
		    // intercept again and scroll vertically.
		    v.getParent().requestDisallowInterceptTouchEvent(true);
		    break;

		case MotionEvent.ACTION_UP:
		    v.getParent().requestDisallowInterceptTouchEvent(false);
		    break;

		case MotionEvent.ACTION_MOVE:
		    int fark = (int) (lastY - event.getY());
		    if ((fark < -ref) || (fark > ref)) {
			v.getParent().requestDisallowInterceptTouchEvent(false);
		    }
		    break;
		}
		// Forwards every event to the row's own handler and always reports it consumed.
		v.onTouchEvent(event);
		return true;
	    }
	};

	// Clears old rows before rebuilding; adapter map entries are overwritten under the same keys.
	gridRoot.removeAllViews();
	if (mGaleri != null) {
	    List<com.ralnoren.android.objects.galeri.Galerus> populer = mGaleri.getPopuler();
	    if (populer != null) {
		String populerName = "Popüler";
		GaleriAdapter adapter = new GaleriAdapter(getActivity()
			.getApplicationContext(),
			R.layout.horizontal_list_galeri_item, populer,
			mInflater, mImageFetcher, R.id.imageView,
			R.id.imageDesc, 0, 0, R.id.imageBakilmaDesc,
			R.id.imagefotoDesc);

		// "-1" is the category id sent to the detail screen for items from the popular row.
		adapter.setKategori_id("-1");

		View myrow = mInflater
			.inflate(R.layout.anasayfa_scroll_layout, null);
		VerticalTextView textbaslik = (VerticalTextView) myrow
			.findViewById(R.id.verticalBaslik);
		textbaslik.setText(populerName);
		textbaslik.setTextColor(getResources()
			.getColor(R.color.red1));
		View vtRoot = myrow.findViewById(R.id.vtRoot);
		// The title column takes 60/640 of the screen width, for example 101 px on a 1080 px
		// screen.
		vtRoot.getLayoutParams().width = (int) (60 * Main.width / 640);
		vtRoot.setBackgroundColor(getResources().getColor(
			isDay ? R.color.white : R.color.navy2));

		HorizontalView mlist = (HorizontalView) myrow
			.findViewById(R.id.kategoriScroll);
		mlist.setOnTouchListener(touchListener);
		mlist.setAdapter(adapter);

		// The click listener and the load-more task find the adapter again through this key.
		adapters.put("populer", adapter);

		mlist.setOnItemClickListener(new ItemClickListener("populer"));

		gridRoot.addView(myrow);
	    }

	    for (Kategorus kategori : mGaleri.getKategori()) {
		String kategoriName = Main.mGeneral.getKategoriler()
			.getGaleriKategoriName(kategori.getId());

		GaleriAdapter adapter = new GaleriAdapter(getActivity()
			.getApplicationContext(),
			R.layout.horizontal_list_galeri_item,
			kategori.getGaleri(), mInflater, mImageFetcher,
			R.id.imageView, R.id.imageDesc, 0, 0,
			R.id.imageBakilmaDesc, R.id.imagefotoDesc);

		adapter.setKategori_id(kategori.getId());

		View mrow = mInflater.inflate(R.layout.anasayfa_scroll_layout,
			null);
		VerticalTextView mtextbaslik = (VerticalTextView) mrow
			.findViewById(R.id.verticalBaslik);
		mtextbaslik.setText(kategoriName);
		mtextbaslik.setTextColor(getResources().getColor(R.color.red1));
		View vtRoot = mrow.findViewById(R.id.vtRoot);
		vtRoot.getLayoutParams().width = (int) (60 * Main.width / 640);
		vtRoot.setBackgroundColor(getResources().getColor(
			isDay ? R.color.white : R.color.navy2));

		// VERTICAL TEXT
		mtextbaslik.setTag(kategori);
		mtextbaslik.setOnClickListener(mListener);

		HorizontalView mylist = (HorizontalView) mrow
			.findViewById(R.id.kategoriScroll);
		mylist.setOnTouchListener(touchListener);
		mylist.setAdapter(adapter);

		adapters.put(kategori.getId(), adapter);

		mylist.setOnItemClickListener(new ItemClickListener(kategori
			.getId()));

		gridRoot.addView(mrow);
	    }
	}
    }

    /**
     * Replaces the container with f, then sets the shared header in MainFragment: a non-null title
     * hides the logo and shows the text, and a null title does the reverse.
     */
    private void openDetail(Fragment f, String tag, String tittle) {
	getFragmentManager()
		.beginTransaction()
		.setCustomAnimations(android.R.anim.slide_in_left,
			android.R.anim.slide_out_right)
		.replace(R.id.container, f, tag).commit();
	MainFragment.baslikText.setText(tittle);
	MainFragment.logoImage.setVisibility(tittle != null ? View.GONE
		: View.VISIBLE);
	MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE
		: View.GONE);
    }

    /**
     * Sends the gallery id at pos, the adapter's category id and the start position to
     * GaleriDetayMain.
     */
    private void opendetail(GaleriAdapter adapter, int pos) {
	Bundle args = new Bundle();
	args.putString("galeri_id", adapter.getObjects().get(pos).getId());
	args.putString("_ID", adapter.getKategori_id());
	args.putInt("startPos", pos);

	Intent intent = new Intent(getActivity(), GaleriDetayMain.class);
	intent.putExtras(args);

	startActivity(intent);
    }

    /**
     * Row adapters keyed by "populer" or by category id; loadGrid fills it and the click listener
     * reads it.
     */
    private HashMap<String, GaleriAdapter> adapters = new HashMap<String, GaleriAdapter>();

    private class ItemClickListener implements AdapterView.OnItemClickListener {

	private String kategoriId;

	public ItemClickListener(String kategoriId) {
	    this.kategoriId = kategoriId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
		long id) {
	    GaleriAdapter adapter = adapters.get(kategoriId);
	    // The last position is treated as a load-more trigger: it fetches only when adapter.daha
	    // is true and is otherwise ignored. Any other position opens the detail screen.
	    if (pos == adapter.getCount() - 1) {
		if (adapter.daha) {
		    new GetKategoriAsync(adapter, kategoriId).execute();
		}
	    } else {
		opendetail(adapter, pos);
		Main.checkSplash(getActivity());
	    }
	}

    }

    /**
     * Loads the next batch for one row off the UI thread and appends it to that row's adapter when
     * it finishes.
     */
    private class GetKategoriAsync extends AsyncTask<Void, Void, Void> {

	private GaleriAdapter adapter;
	private String kategoriId;
	private Kategorus khaber;
	private List<com.ralnoren.android.objects.galeri.Galerus> mPopuler;

	public GetKategoriAsync(GaleriAdapter adapter, String kategoriId) {
	    this.adapter = adapter;
	    this.kategoriId = kategoriId;
	}

	@Override
	protected Void doInBackground(Void... params) {

	    mPopuler = null;
	    khaber = null;

	    if (kategoriId.equals("populer")) {
		// The offset leaves out the last cell: 10 items plus that cell give a count of 11 and an
		// offset of 10.
		mPopuler = new GaleriJao().getPopuler(adapter.getCount() - 1);
	    } else {
		khaber = new GaleriJao().getKategori(kategoriId,
			adapter.getCount() - 1);
	    }

	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    // Only one of the two results is set, depending on the row, so only that batch is
	    // appended.
	    if (mPopuler != null)
		adapter.addObject(mPopuler);
	    if (khaber != null) {
		adapter.addObject(khaber.getGaleri());
	    }
	    super.onPostExecute(result);
	}

    }

    /**
     * Reads mGaleri on every call, so after a refresh the page count and pages follow the new data
     * once the pager rebuilds.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

	public ImagePagerAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public int getCount() {
	    return mGaleri.getManset().getItems().size();
	}

	@Override
	public Fragment getItem(int position) {
	    return ImageDetailGaleriMansetFragment.newInstance(mGaleri
		    .getManset().getItems().get(position), image_height,
		    mGaleri.getManset().getConf().getTemplate(),
		    GaleriMainFragment.M_ID, "-1");

	}
    }
}
