/*
 * Shows one page of a horizontal pager: a header image pager with an indicator bar, an optional
 * ad, and a grid of items with a button that loads more, all inside a pull-to-refresh scroll view.
 * Page data comes from the cache HaberKategoriPager.haberler, keyed by this fragment's position.
 * When that entry is missing it is fetched in the background and then cached. createItems must run
 * before loadItems, because it reads the position and looks up the views that loadItems fills.
 * Pull-to-refresh replaces the whole KategoriHaber and reloads, while the more button only appends
 * items to the grid adapter.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnoren.android.adapters.HaberKategoriAdapter;
import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.ralnoren.android.views.ExpandableGridView;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to one index, given as the "position" argument. That index selects the
 * source of the id in HaberKategoriPager.habers and the cached data in
 * HaberKategoriPager.haberler.
 */
public class HaberKategoriFragment extends Fragment implements com.ralnoren.android.Refreshable {

    private View mRoot;
    /**
     * Current page data, read by loadItems and by ImagePagerAdapter, and replaced on the main
     * thread after a successful refresh.
     */
    private KategoriHaber mKategoriHaber;
    private LayoutInflater mInflater;
    private String mKategoriId;
    private ViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * One view per header item, rebuilt by loadItems; the selected one follows the pager page, and
     * its index is kept in mCurIndId.
     */
    private List<View> indicators;
    private LinearLayout galeri_indicator;
    private ExpandableGridView mGridView;
    private FlowLayout mflow;
    private AdView mAdView;
    /**
     * Set true at the end of a complete loadItems, and false when a refresh returns incomplete
     * data.
     */
    private boolean iLoaded;
    private Button mDahaButton;
    private HaberKategoriAdapter mGridAdapter;
    /**
     * Guards the more button against overlapping MyAsync runs; it is set in onPreExecute and
     * cleared in onPostExecute, both on the main thread.
     */
    private boolean isAsyncRuning;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Captured once in onCreate; it picks the header text colour and the indicator drawable.
     */
    private boolean isDay;
    private ScrollView mScrollView;
    private Haber mHaber;
    /**
     * Static, so it is shared by every instance, and onDetach of any instance clears its memory
     * cache.
     */
    public static ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private ImageLoader mImage_Loader;
    private int mpos;

    public static final int M_ID = 9137;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The theme is read only here, so a theme change is not reflected until the fragment is
        // created again.
        isDay = Main.theme.equals(C.Theme.DAY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.haber_kategori, null);
        // Kept for inflating indicator and item views later, outside onCreateView.
        mInflater = inflater;

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come first: it sets mpos and the view fields that the rest of this method and
        // loadItems use.
        createItems();
        mKategoriHaber = HaberKategoriPager.haberler.get(mpos);
        // Nothing cached yet for this position, so the page is fetched off the main thread. Until
        // it arrives, the page stays empty.
        if (mKategoriHaber == null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... params) {
                    mKategoriHaber = new HaberJao().getKategoriHaber(
                            mKategoriId, 0, 1);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The result is dropped if the fragment was detached while fetching, and
                    // nothing is cached if the fetch returned null.
                    if (!isDetached() && mKategoriHaber != null) {
                        HaberKategoriPager.haberler.put(mpos, mKategoriHaber);
                        loadItems();
                    }
                }

            }.execute();
        } else {
            loadItems();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // mAdView exists only after loadItems has created an ad, hence the null checks in each
        // lifecycle method.
        if (mAdView != null)
            mAdView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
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

    @Override
    public void onDetach() {
        // Both fields come from ImageLoader.getInstance(), the library's singleton, so both calls
        // clear the same memory cache.
        if (mImageLoader != null)
            mImageLoader.clearMemoryCache();
        if (mImage_Loader != null) {
            mImage_Loader.clearMemoryCache();
        }
        super.onDetach();
    }

    /**
     * Set up image options, pull-to-refresh and pager views
     */
    private void createItems() {


        // Shared display settings, with a placeholder for an empty URI and one for a failed load,
        // plus memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(Main.broken_image_id).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way.
        mpos = getArguments().getInt("position");
        mHaber = HaberKategoriPager.habers.get(mpos);
        // This id is used by every fetch: the first load, the refresh and the more button.
        mKategoriId = mHaber.getId();
        mPullRefreshScrollView = (PullToRefreshScrollView) mRoot
                .findViewById(R.id.anasayfa_scroll);
        mPullRefreshScrollView.setheaderTextTypeFace(Main.typeface);
        if (isDay)
            mPullRefreshScrollView.setheaderTextColor(getResources().getColor(
                    R.color.navy2));

        galeri_indicator = (LinearLayout) mRoot
                .findViewById(R.id.galeri_bottom);

        // Pulling down calls Refresh, which finishes the refresh indicator on every path.
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        Refresh();

                    }
                });

        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mPager = (ViewPager) mRoot.findViewById(R.id.pager);
        // Created once here, then cleared and refilled by each loadItems.
        indicators = new ArrayList<View>();
    }

    /**
     * Load news to whole views
     */
    private void loadItems() {
        // Async callbacks can arrive after the fragment has left its activity, so loading stops
        // here in that case.
        if (isDetached() || !isAdded() || getActivity() == null)
            return;
        try {
            // The header height is scaled to the full screen width while keeping the configured
            // aspect ratio. For example, a config of 300 high by 600 wide with Main.width 720
            // gives image_height 360. Any exception, such as a missing config or a non-numeric
            // string, ends the load with iLoaded unchanged.
            float h = Integer.parseInt(mKategoriHaber.getManset().getConf()
                    .getHeight());
            float w = Integer.parseInt(mKategoriHaber.getManset().getConf()
                    .getWidth());
            image_width = Main.width;
            image_height = image_width * h / w;
        }catch(Exception e){
            return;
        }
        if (isDetached())
            return;
        // A new adapter is made on every load, because a refresh may have replaced mKategoriHaber.
        mAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mPager.getLayoutParams().height = (int) image_height;
        mPager.setOffscreenPageLimit(2);
        String thm=mKategoriHaber.getManset().getConf().getTemplate();
        // Template "2" shows narrowed, overlapping pages. With Main.width 720, margin is 100,
        // new_w is 520, and an image_height of 360 becomes a pager height of 260.
        if(thm.equals("2")){
            float margin = Main.width * 10f / 72;
            float new_w = Main.width - 2f * margin;
            float new_h = image_height * new_w / Main.width;
            mImageLoader = ImageLoader.getInstance();
            mPager.getLayoutParams().height = (int) new_h;

            // A negative margin makes neighbouring pages overlap: -135 px at a width of 720. On
            // API 11 and above, where View scaling exists, it becomes -250 px with a scaling
            // transformer.
            mPager.setPageMargin((int)((-Main.width)*135f/720f));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mPager.setPageMargin((int)((-Main.width)*250f/720f));
                mPager.setPageTransformer(false, new ViewPager.PageTransformer() {

                    @Override
                    public void transformPage(View page, float position) {
                        // The scale is 1 for the centred page (position 0), 0.75 at position ±0.5
                        // and 0.5 at position ±1, so side pages shrink as they move away from the
                        // centre.
                        float normalizedposition = Math.abs(Math.abs(position) - 1);
                        page.setScaleX(normalizedposition / 2 + 0.5f);
                        page.setScaleY(normalizedposition / 2 + 0.5f);


                    }

                });
            }
        }else{
            // Other templates keep the full-width pager with no margin or transform.
            mImageLoader = ImageLoader.getInstance();
        }
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Moves the selection from the previously selected indicator to the new page's
                // indicator.
                indicators.get(mCurIndId).setSelected(false);
                indicators.get(position).setSelected(true);
                mCurIndId = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicators.clear();
        int mansetsize = mKategoriHaber.getManset().getItems().size();
        // Each indicator has a 2 dp margin on both sides and shares the rest of the width. For
        // example, width 720, scale 2 and 4 items give margins of 4 and an indicator width of (720
        // - 32) / 4 = 172.
        int margins = (int) (2f * Main.scale);
        int indWidth = (int) Math.ceil((Main.width - mansetsize * margins * 2)
                / mansetsize);
        galeri_indicator.removeAllViews();
        for (int i = 0; i < mansetsize; i++) {
            View v = mInflater.inflate(R.layout.galeri_indicator, null);
            galeri_indicator.addView(v);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.width = indWidth;
            // The height is 11/640 of the width: 12 px for a width of 720 (12.375 truncated).
            params.height = (int) (Main.width * 11f / 640f);
            params.setMargins(margins, 0, margins, 0);
            // Stops building if the fragment was detached during the loop.
            if (isDetached())
                return;
            // View.setBackground needs API 16, so older versions set the resource directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                v.setBackgroundResource(isDay ? R.drawable.galeri_ind_selector
                        : R.drawable.galeri_ind_selector1);
            else
                v.setBackground(getResources().getDrawable(
                        isDay ? R.drawable.galeri_ind_selector
                                : R.drawable.galeri_ind_selector1));
            indicators.add(v);
        }
        // The old selection is cleared before index 0 is selected, because mCurIndId may still
        // point into the previous, possibly longer list.
        if (mCurIndId < indicators.size())
            indicators.get(mCurIndId).setSelected(false);
        if (!indicators.isEmpty())
            indicators.get(0).setSelected(true);
        mCurIndId = 0;
        // An ad is loaded only when the device is online and the general config provides a
        // landscape ad entry.
        if (MainFragment.isInternetAvailable(getActivity())) {
            if (Main.mGeneral != null && Main.mGeneral.getAds() != null
                    && Main.mGeneral.getAds().getLandscape() != null) {
                mAdView = AdLoad.LoadAd(getActivity(), mRoot.findViewById(R.id.ad_root),
                        Main.mGeneral.getAds().getLandscape());
            }
        }
        // The grid is built last, and the page is marked loaded only after every view is set up.
        loadGridView();
        setLoaded(true);

    }

    /**
     * Load bottom news into the flow layout
     */
    private void loadOthers() {
        // Each cell is half the screen width minus 5 dp, which gives two per row.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams((int) (Main.width / 2f - 5f * Main.scale),
                FlowLayout.LayoutParams.WRAP_CONTENT);
        mflow = (FlowLayout) mRoot.findViewById(R.id.haber_grid);

        for (com.ralnoren.android.objects.anasayfa.Haber hbr : mKategoriHaber.getHaber()) {
            View view;
            ImageView icon;
            TextView text;

            int p = (int) (5f * Main.scale);
            view = mInflater.inflate(R.layout.horizontal_list_item, null);
            view.setPadding(p, p, p, p);
            text = (TextView) view.findViewById(R.id.imageDesc);
            icon = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(hbr);
            // Images are half of (width minus 30 dp), at a 3:2 ratio. For example, width 720 and
            // scale 2 give 330 by 220.
            float iw = (int) ((Main.width - 30f * Main.scale) / 2f);
            float ih = (int) (100f * iw / 150f);

            mImage_Loader = ImageLoader.getInstance();
            icon.getLayoutParams().width = (int) iw;
            icon.getLayoutParams().height = (int) ih;
            text.setText(hbr.getBaslik());
            text.getLayoutParams().width = (int) iw;
            view.setLayoutParams(params);

            mflow.addView(view);
        }

        // The more button starts MyAsync unless one is already running.
        mDahaButton = (Button) findView(R.id.dahaButton);
        mDahaButton.setVisibility(View.VISIBLE);
        mDahaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAsyncRuning) {
                    new MyAsync().execute();
                }
            }
        });
    }

    /**
     * Add news not already shown to the flow layout
     */
    private void addHaber(List<com.ralnoren.android.objects.anasayfa.Haber> haberler2) {
        // A null list is ignored, with no change.
        if (haberler2 == null)
            return;
        // Indices of incoming items whose id equals an existing item's id are collected first and
        // removed afterwards. Removing inside the for-each loop would throw
        // ConcurrentModificationException.
        List<Integer> silIds = new ArrayList<Integer>();
        for (com.ralnoren.android.objects.anasayfa.Haber haber : haberler2) {

            for (com.ralnoren.android.objects.anasayfa.Haber hbr : mKategoriHaber.getHaber()) {
                if (hbr.getId().equals(haber.getId())) {
                    silIds.add(haberler2.indexOf(haber));
                }
            }

        }

        for (int id : silIds) {
            haberler2.remove(id);
        }

        // When no incoming item is left, nothing is added to the data or the layout.
        if (haberler2.size() == 0)
            return;
        mKategoriHaber.getHaber().addAll(haberler2);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams((int) (Main.width / 2f - 5f * Main.scale),
                FlowLayout.LayoutParams.WRAP_CONTENT);
        for (com.ralnoren.android.objects.anasayfa.Haber hbr : haberler2) {
            View view;
            ImageView icon;
            TextView text;

            int p = (int) (5f * Main.scale);
            view = mInflater.inflate(R.layout.horizontal_list_item, null);
            view.setPadding(p, p, p, p);
            text = (TextView) view.findViewById(R.id.imageDesc);
            icon = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(hbr);
            float iw = (int) ((Main.width - 30f * Main.scale) / 2f);
            float ih = (int) (100f * iw / 150f);

            mImage_Loader = ImageLoader.getInstance();
            icon.getLayoutParams().width = (int) iw;
            icon.getLayoutParams().height = (int) ih;
            text.setText(hbr.getBaslik());
            text.getLayoutParams().width = (int) iw;
            // Each new item's image is loaded into its icon with the shared options.
            mImage_Loader.displayImage(hbr.getResim(), icon, options);
            view.setLayoutParams(params);

            mflow.addView(view);
        }
    }

    /**
     * Create a Grid view
     */
    private void loadGridView() {

        mGridView = (ExpandableGridView) findView(R.id.haber_grid);
        mDahaButton = (Button) findView(R.id.dahaButton);
        mDahaButton.setVisibility(View.VISIBLE);
        mGridView.setExpanded(true);
        // Returning false leaves touches unconsumed, so the grid's own handling and the
        // surrounding scroll view still receive them.
        mGridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        mGridView.setFocusable(false);
        mGridView.setFocusableInTouchMode(false);
        mImage_Loader = ImageLoader.getInstance();
        mGridAdapter = new HaberKategoriAdapter(getActivity(),
                R.layout.horizontal_list_item, mKategoriHaber.getHaber(), mInflater,
                mImage_Loader, R.id.imageView, R.id.imageDesc);

        mGridView.setAdapter(mGridAdapter);
        // This replaces any listener set earlier on the same button, and, like that one, it
        // refuses to start while a fetch is running.
        mDahaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAsyncRuning)
                    new MyAsync().execute();
            }
        });
        mGridView.setOnItemClickListener(new ItemClickListener());

    }

    /**
     * calls detail activity when a news clicked
     */
    private void opendetail(HaberKategoriAdapter adapter, int posiition) {
        // The detail screen receives the adapter's full item list as Gson JSON, its size and the
        // tapped index. Its static mCurrentPos is reset to -1 before it starts.
        Bundle args = new Bundle();
        args.putInt("Size", adapter.getObjects().size());
        args.putInt("startPos", posiition);
        args.putString("haberler", new Gson().toJson(adapter.getObjects()));

        HaberDetayMain.mCurrentPos = -1;
        Intent intent = new Intent(getActivity(), HaberDetayMain.class);
        intent.putExtras(args);
        startActivity(intent);

    }

    private View findView(int id) {

        // Every lookup goes through the view inflated in onCreateView.
        return mRoot.findViewById(id);
    }

    @Override
    public void Refresh() {
        // When offline, the pull indicator is stopped at once, so the user is not left with a
        // spinning header.
        if (MainFragment.isInternetAvailable(getActivity()))
            new GetDataTask().execute();
        else {
            mPullRefreshScrollView.onRefreshComplete();

            MainFragment.isInternetAvailable(getActivity());
        }

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // The grid position indexes straight into the adapter's item list.
            opendetail(mGridAdapter, pos);
        }
    }

    /**
     * Fetches more items, passing the adapter's current item count as the second argument. For
     * example, with 20 items shown, it requests from 20 with a last argument of 0. Results are
     * appended through addObject.
     */
    private class MyAsync
            extends
            AsyncTask<Void, Void, List<com.ralnoren.android.objects.anasayfa.Haber>> {
        private Dialog pd;

        @SuppressLint("InlinedApi")
        @Override
        protected void onPreExecute() {
            // The flag is set on the main thread before the background work starts, so a second
            // tap during a fetch is ignored.
            isAsyncRuning = true;
            pd = MyDialog.show(getActivity(), null, false, null);
            super.onPreExecute();
        }

        @Override
        protected List<com.ralnoren.android.objects.anasayfa.Haber> doInBackground(
                Void... params) {
            KategoriHaber haber = new HaberJao().getKategoriHaber(
                    mKategoriId, mGridAdapter.getObjects().size(), 0);
            if (haber == null)
                return null;

            return haber.getHaber();
        }

        @Override
        protected void onPostExecute(
                List<com.ralnoren.android.objects.anasayfa.Haber> result) {
            // A null result (failed fetch) leaves the grid unchanged, but the flag is still
            // cleared and the dialog dismissed.
            if (result != null)
                mGridAdapter.addObject(result);
            super.onPostExecute(result);
            isAsyncRuning = false;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            MainFragment.isInternetAvailable(getActivity());
        }
    }

    /**
     * Runs a full reload for pull-to-refresh, showing a dialog and setting isRefreshing while the
     * fetch is in flight.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        private MyDialog pd;
        private KategoriHaber yeni;

        @Override
        protected void onPreExecute() {
            pd = MyDialog.show(getActivity(), null, true, null);
            isRefreshing = true;
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Fetched into yeni: mKategoriHaber, which the header pager's adapter reads, and the
            // cached entry change on the main thread, and only for a complete page.
            yeni = new HaberJao().getKategoriHaber(
                    mKategoriId, 0, 1);
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            isRefreshing = false;
            if (!isDetached()) {
                // The page reloads only when header, config and list are all present. Otherwise it
                // is marked as not loaded and keeps what it shows.
                if (yeni != null && yeni.getManset() != null
                        && yeni.getHaber() != null && yeni.getManset().getConf() != null) {
                    mKategoriHaber = yeni;
                    HaberKategoriPager.haberler.put(mpos, mKategoriHaber);
                    loadItems();
                } else
                    setLoaded(false);
                mPullRefreshScrollView.onRefreshComplete();
                isRefreshing = false;
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                MainFragment.isInternetAvailable(getActivity());
            }
        }
    }

    /**
     * Computed in loadItems; image_height sets the pager height and is passed to every header
     * page.
     */
    protected float image_width, image_height;

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            // Zero pages until data with a header is present, so the adapter never asks for pages
            // that are not there.
            return (mKategoriHaber != null && mKategoriHaber.getManset() != null)? mKategoriHaber
                    .getManset().getItems().size():0;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the template on every call, so pages created after a refresh follow the new
            // config.
            String thm = mKategoriHaber.getManset().getConf().getTemplate();
            return ImageDetailMansetFragment.newInstance(mKategoriHaber
                            .getManset().getItems(), position, (int) image_height, M_ID,thm
            );
        }

    }

    /**
     * Builds the fragment with the "position" argument that createItems requires.
     */
    public static HaberKategoriFragment newInstance(int pos) {
        HaberKategoriFragment frag = new HaberKategoriFragment();
        Bundle b = new Bundle();
        b.putInt("position", pos);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Index of the selected indicator. After a refresh it may point past a shorter new list, which
     * loadItems checks before using it.
     */
    public int mCurIndId = 0;

    /**
     * True from the start of GetDataTask until its onPostExecute.
     */
    public boolean isRefreshing = false;

    /**
     * Lets callers see whether the last load finished with complete data.
     */
    public boolean iLoaded() {
        return iLoaded;
    }

    public void setLoaded(boolean loaded) {
        this.iLoaded = loaded;
    }

}
