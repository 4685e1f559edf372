/*
 * Shows one author article in an Activity: the article id comes from the launching Intent, and the
 * header, article body and a list of the author's other articles are filled from data fetched off
 * the UI thread. MyAsync loads the author detail and the first page of other articles into shared
 * fields, then its onPostExecute either calls loadItems and setupAnalytics or shows an error. The
 * other-articles list ends in a footer row that starts GetDataAsync, which fetches a further page
 * and merges it through MyAdapter.addObjects so ids already listed are skipped. Picking another
 * article calls openNew, which reloads this same Activity with the new id instead of starting a
 * new one. The isRefreshing flag makes Refresh ignore requests while a load is still running.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnoren.android.jao.YazarJao;
import com.ralnoren.android.objects.yazar.Yazar;
import com.ralnoren.android.objects.yazar.YazarDetay;
import com.ralnoren.android.objects.yazar.Yazi;
import com.ralnoren.android.tools.Animator;
import com.ralnoren.android.tools.Utils;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Needed because loadItems turns JavaScript on for the article WebView.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class YazarDetayFragment extends Activity implements Refreshable{
    public static final String TAG = "yazar_detay_fragment";
    /**
     * Key of the extra that newInstance writes and onCreate reads back.
     */
    private static final String YAZI_ID = "yazi_id";
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private boolean isDay;
    private MyAdapter mAdapter;
    /**
     * Written by MyAsync on its worker thread; it stays null after a failed load, which is why
     * showError(true) hides the share buttons that read it.
     */
    protected YazarDetay mYazarDetay;
    /**
     * Id of the article on screen; openNew replaces it before reloading, and setupAnalytics puts
     * it in the view name.
     */
    private String mYaziId;
    private ImageView mImage;
    private TextView mAdSoyadText;
    private TextView mBaslikText;
    private WebView mWebview;
    private TextView mTarihText;
    private LinearLayout mBackButton;
    private View mRoot;
    /**
     * These two arrows get the bounds of the header text's right-hand drawable in loadItems, so
     * they can be swapped in without changing the layout.
     */
    private Drawable mAsagiOk;
    private Drawable mYukariOk;
    private ListView mDigerList;
    private LinearLayout mDigerYazilarBaslik;
    private TextView mYazarDigerBaslikText;
    /**
     * Expanded state of the other-articles list; each header click flips it.
     */
    private boolean isDigerOpen = false;
    /**
     * Backing list for MyAdapter: the opened article at index 0, then the author's other articles
     * in fetched order.
     */
    private List<Yazi> mYazilar;
    private YazarJao mYazarJao;
    private LinearLayout mdigerListParent;
    /**
     * Expanded list height, computed on the first header click and reused after that; 0 means not
     * yet computed.
     */
    private int mtopValue = 0;
    private Button btnFace;
    private Button btnTwit;
    private TextView errorText;
    private LinearLayout btnRefresh;
    private ImageView btnrImage;

    private GoogleAnalytics mgaInstance;
    private Tracker mgaTracker;
    private DisplayImageOptions options;

    private ImageView btnImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mYazarJao = new YazarJao();
        // The theme is read once here, so every colour choice below stays fixed for the life of
        // this Activity.
        isDay =  Main.theme.equals(C.Theme.DAY);

        mInflater = getLayoutInflater();

        mRoot = mInflater.inflate(R.layout.yazar_detay, null);
        setContentView(mRoot);

        createItems();
        mYaziId = getIntent().getExtras().getString(YAZI_ID);
        new MyAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        MyDialog.dismisss();
        super.onResume();
    }

    private void createItems(){
        mRoot.setBackgroundColor(getResources().getColor(isDay ? R.color.white : R.color.navy5));
        
        errorText = (TextView) findViewById(R.id.errorText);
		btnRefresh = (LinearLayout) findViewById(R.id.btn_refresh);
        btnrImage = (ImageView) findViewById(R.id.img_refresh);
        // Sizes are scaled against a 640-pixel reference width; on a 1080-pixel-wide screen the
        // refresh icon comes out at about 48 by 54.
        btnrImage.getLayoutParams().width = (int) (Main.width*29/640);
        btnrImage.getLayoutParams().height = (int) (Main.width*32/640);

        // The author photo is a square a quarter of the screen width, for example 270 pixels on a
        // 1080-wide screen.
        imagewh = Main.width*160/640;

        mImageLoader = ImageLoader.getInstance();
        mImage = (ImageView) mRoot.findViewById(R.id.image_yazar);
        mImage.getLayoutParams().width = (int) imagewh;
        mImage.getLayoutParams().height = (int) imagewh;
        ((ViewGroup)mImage.getParent()).setBackgroundColor(getResources().getColor(isDay ? R.color.white : R.color.navy5));
        mBackButton = (LinearLayout) mRoot.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(mListener);

        yaziScroll = (ScrollView) mRoot.findViewById(R.id.yazi_scroll);

        btnImage = (ImageView)mRoot.findViewById(R.id.img_menu);
        btnImage.getLayoutParams().width = (int) (Main.width*28/640);
        btnImage.getLayoutParams().height = btnImage.getLayoutParams().width;


        mAdSoyadText = (TextView) mRoot.findViewById(R.id.yazar_isim_text);
        mAdSoyadText.setTypeface(Main.typeface);
        
        mainBaslik = (TextView)mRoot.findViewById(R.id.textBaslik);
        mainBaslik.setText("Yazarlar");

        mAdSoyadText.setTextColor(getResources().getColor(isDay? R.color.navy2 : R.color.white));
        mBaslikText = (TextView) mRoot.findViewById(R.id.yazar_baslik_text);
        mBaslikText.setTypeface(Main.typeface);
        mTarihText = (TextView) mRoot.findViewById(R.id.yazar_tarih_text);
        mTarihText.setTypeface(Main.typeface);
        mTarihText.setTextColor(getResources().getColor(isDay? R.color.navy2 : R.color.white));
        mWebview =  (WebView)mRoot.findViewById(R.id.yaziDetayWeb);

        // Diger yazilar
        mDigerYazilarBaslik = (LinearLayout)mRoot.findViewById(R.id.digerYazilarBaslik);
        ((ViewGroup)mDigerYazilarBaslik.getParent()).setBackgroundColor(getResources().getColor(isDay ? R.color.grey3 : R.color.navy2));
        mYazarDigerBaslikText = (TextView) mRoot.findViewById(R.id.yazar_diger_baslik);
        mYazarDigerBaslikText.setTypeface(Main.typeface);
        mDigerList = (ListView) mRoot.findViewById(R.id.diger_yazilar_list);
        mdigerListParent = (LinearLayout)mRoot.findViewById(R.id.listParent);

        btnFace = (Button) mRoot.findViewById(R.id.btnface);
        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            btnFace.setBackgroundDrawable(getResources().getDrawable(isDay ? R.drawable.haberdetayfbtnnight : R.drawable.haberdetayfbtn));
        }else{
        		btnFace.setBackground(getResources().getDrawable(isDay ? R.drawable.haberdetayfbtnnight : R.drawable.haberdetayfbtn));
        }
        btnTwit = (Button) mRoot.findViewById(R.id.btntwit);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            btnTwit.setBackgroundDrawable(getResources().getDrawable(isDay ? R.drawable.haberdetaytbtnnight : R.drawable.haberdetaytbtn));
        }else{
            btnTwit.setBackground(getResources().getDrawable(isDay ? R.drawable.haberdetaytbtnnight : R.drawable.haberdetaytbtn));
        }
        
        // Consume all touch events on the web view
        mWebview.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			// Returning true marks the touch as handled, so the WebView never gets it and does
    			// not scroll, zoom or follow links from taps.
    			return true;
    		}
    	});
    	
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
    		
    		@Override
    		public boolean onLongClick(View v) {
    			// Consuming the long click stops the WebView's own long-press handling.
    			return true;
    		}
    	});

        btnTwit.setOnClickListener(mListener);
        btnFace.setOnClickListener(mListener);
       
        btnRefresh.setOnClickListener(mListener);
        btnrImage.setOnClickListener(mListener);
    }
    /**
     * A single listener dispatches on view id. The refresh row and its icon both call Refresh, and
     * the share buttons read the loaded article, so they rely on a successful load.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_refresh:
            case R.id.img_refresh:
            	Refresh();
            	break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnface:
                FaceTwit.shareOnFaceBook(YazarDetayFragment.this,mYazarDetay.getYazilar().getSef());
                break;
            case R.id.btntwit:
                FaceTwit.shareOnTwitter(YazarDetayFragment.this,mYazarDetay.getYazilar().getSef());
                break;
            default:
                break;

            }
        }

    };

    /**
     * Runs on the UI thread after a successful MyAsync, so mYazarDetay and mYazilar are non-null
     * here. Each reload rebuilds the image options, the adapter and the list listeners.
     */
    private void loadItems(){
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(Main.broken_image_id)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        mImageLoader.displayImage(mYazarDetay.getResim(), mImage, options);
        mAdSoyadText.setText(mYazarDetay.getAdsoyad());
        mBaslikText.setText(mYazarDetay.getYazilar().getBaslik());
        mTarihText.setText(mYazarDetay.getYazilar().getTarih());


        String textcolor = isDay?"#263645":"#FFFFFF";
        String bgcolor = !isDay?"#1A252F":"#FFFFFF";

        // The eight placeholders are filled in order: paragraph size and colour, body background,
        // cell size, colour and background, link colour, and last the article HTML. Each doubled
        // %% becomes a literal %.
        final String html = "<html>" +
                " <head>" +
                "<meta charset=\"utf-8\">" +
                "<title>Bursadabugün</title>" +
                "<style>" +
                "p{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light;}" +
                "body{background-color:%s}" +
                "td{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light; background-color:%s}" +
                "p a{text-decoration:none; color:%s; font-weight:bold;}" +
                "p img{width:100%% !important; height:100%%    margin-left: auto; margin-right: auto;} li img{width:100%% !important; height:100%% margin-left: auto; margin-right: auto;}" +
                "</style>" +
                "</head>" +
                "<body><table><tr><td>%s</td></tr> </table>  </body></html>";
        // The article text is placed unescaped into the table cell, so its markup renders as HTML.
        final String content = String.format(html,
                Main.fontSize, textcolor, bgcolor, Main.fontSize, textcolor, bgcolor, textcolor,mYazarDetay.getYazilar().getYazi());


        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        try {
        	// Before API 18 clearView blanks the previous page; from API 18 on, loading
        	// about:blank does the same.
        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
        		mWebview.clearView();
    		}else{
    			mWebview.loadUrl("about:blank");
    		}
        	// URLEncoder writes spaces as '+', which is turned back into a space; a real '+' is
        	// encoded as %2B, so it survives. For example "a b+c" becomes "a+b%2Bc" and then "a
        	// b%2Bc".
        	mWebview.loadData(URLEncoder.encode(content, "UTF-8").replaceAll("\\+", " "), "text/html; charset=utf-8", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
        		mWebview.clearView();
    		}else{
    			mWebview.loadUrl("about:blank");
    		}
        	mWebview.loadData(URLEncoder.encode(content).replaceAll("\\+", " "), "text/html; charset=utf-8", "UTF-8");
		};
        
        mWebview.setFocusable(false);
        mWebview.setFocusableInTouchMode(false);

        // Diger yazilar listi
        mAdapter = new MyAdapter(this,R.layout.yazar_diger_item,mYazilar);
        // The same ListView is reused on every reload (openNew, Refresh), so without this check
        // each load would add another footer.
        if(mDigerList.getFooterViewsCount() == 0){ //footer henuz eklenmemis
            mDigerList.addFooterView(mInflater.inflate(R.layout.daha_fazla, null));
        }
        // Because a footer exists, the ListView wraps this adapter in a HeaderViewListAdapter, and
        // GetDataAsync unwraps it.
        mDigerList.setAdapter(mAdapter);
        mDigerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!MainFragment.isInternetAvailable(YazarDetayFragment.this)){
					showError(true);
				}else if(position == mAdapter.getCount()){
                    new GetDataAsync().execute();
                }else{
                    Yazi yazi = mAdapter.getItem(position);
                    // The opened article is itself at index 0, so tapping it, or any entry with
                    // the same id, does nothing.
                    String shownId = (mYazarDetay !=null && mYazarDetay.getYazilar() != null) ? mYazarDetay.getYazilar().getId() : "";
                    if(yazi != null && !yazi.getId().equals(shownId)){
                        openNew(yazi.getId());
                    }
                }
            }
        });

        // Index 2 is the right-hand compound drawable, so the layout must give this text view one,
        // or getBounds is called on null.
        Rect drawableBound = mYazarDigerBaslikText.getCompoundDrawables()[2].getBounds();
        mAsagiOk = getResources().getDrawable(R.drawable.asagi_ok_piyasa);
        mYukariOk = getResources().getDrawable(R.drawable.yukari_ok);
        mAsagiOk.setBounds(drawableBound);
        mYukariOk.setBounds(drawableBound);
        mDigerYazilarBaslik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height;
                Rect r = new Rect();
                mImage.getGlobalVisibleRect(r);
                if(mtopValue != 0){
                    height = mtopValue;
                }else{
                    // Height is the screen height minus the photo panel, 50 dp and the header.
                    // With height 1920, a panel of 400, scale 3 and a header of 120 that gives
                    // 1250, or 1178 after a 72-pixel status bar.
                    height = (int) (Main.height -
                        (((ViewGroup) mImage.getParent()).getMeasuredHeight() + 50 * Main.scale + mDigerYazilarBaslik.getMeasuredHeight()));
                    if(Utils.isStatusBarAtTop(YazarDetayFragment.this)){
                        height = height - Utils.getStatusBarHeight(YazarDetayFragment.this);

                    }
                    mtopValue = height;
                }
                mDigerList.getLayoutParams().height = height;
                int targeth = mDigerList.getLayoutParams().height;

                // The expanded list shows the down arrow and the collapsed one shows the up arrow.
                if (!isDigerOpen) {
                    Animator.expand(mdigerListParent, targeth);
                    mYazarDigerBaslikText.setCompoundDrawables(null, null, mAsagiOk, null);

                } else {
                    Animator.collapse(mdigerListParent, targeth);
                    mYazarDigerBaslikText.setCompoundDrawables(null, null, mYukariOk, null);
                }
                isDigerOpen = !isDigerOpen;

            }
        });

    }
    /**
     * Reloads in place with the new id. performClick runs the header toggle at once, so the list
     * that was open for the pick starts collapsing while the article loads.
     */
    protected void openNew(String id) {
        mYaziId = id;
        new MyAsync().execute();
        mDigerYazilarBaslik.performClick();
    }

    public static Intent newInstance(String yaziId, Context context) {
        Intent intent = new Intent(context, YazarDetayFragment.class);
        intent.putExtra(YAZI_ID, yaziId);
        return intent;
    }

    /**
     * Shows a dialog, then fetches the article and the author's first page off the UI thread, then
     * fills the screen.
     */
    private class MyAsync extends AsyncTask<Void, Void, Void> {
        MyDialog pd;
        @SuppressLint("InlinedApi") @Override
        protected void onPreExecute() {
        	// Cleared in onPostExecute, which is what lets Refresh start a load again.
        	isRefreshing = true;
            pd = MyDialog.show(YazarDetayFragment.this, null, false, null);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh list is made on every run; loadItems builds a new adapter over it.
            mYazilar = new ArrayList<Yazi>();
            mYazarDetay = mYazarJao.getYazarDetay(mYaziId);
            if (mYazarDetay != null) {
                mYazilar.add(0, mYazarDetay.getYazilar());

                // Offset 0 asks for the first page of this author's articles.
                Yazar yazar = mYazarJao.getYazar(mYazarDetay.getId(), 0);

                int idx = -1;
                if (yazar != null && yazar.getYazilar() != null) {
                    // Finds where the opened article sits in the page so it is not listed twice;
                    // the last match wins. For page ids [7,9,12] with 9 open, idx is 1 and the
                    // list becomes [9,7,12].
                    for (Yazi yazi : yazar.getYazilar()) {
                        if(yazi.getId().equals(mYazarDetay.getYazilar().getId())){
                            idx = yazar.getYazilar().indexOf(yazi);
                        }
                    }
                }
                if(idx != -1) {
                    yazar.getYazilar().remove(idx);
                }
                if (yazar != null && yazar.getYazilar() != null) {
                    mYazilar.addAll(yazar.getYazilar());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // UI work is skipped once the Activity is gone; the dialog and isRefreshing are then
            // left as they are.
            if (!isDestroyd()) {
                if (mYazarDetay != null) {
                    loadItems();
                    setupAnalytics();

                    showError(false);
                }else{
                	showError(true);
                }
                // A newly loaded article always starts at the top of the scroll view.
                yaziScroll.scrollTo(0,0);

                if (pd.isShowing()) {
                    pd.dismiss();
                }
                isRefreshing = false;
                super.onPostExecute(result);
			}
        }
    }

    private class MyAdapter extends ArrayAdapter<Yazi> {
        public MyAdapter(Context context, int resource, List<Yazi> objects) {
            super(context, resource, objects);
        }
        /**
         * Skips incoming articles whose id is already in the adapter, and edits the caller's list
         * in place. With adapter ids [9,7,12] and incoming [12,15], index 0 is dropped and only 15
         * is appended. A null list returns without notifying.
         */
        public void addObjects(List<Yazi> yazilar) {
            List<Integer> removingList = new ArrayList<Integer>(); //necessary to remove multiple items from another list
            if(yazilar != null){
	            for(int j = 0; j < yazilar.size(); j++){
                    Yazi yazi = yazilar.get(j);
	                for(int i =0; i < getCount(); i++){
	                    if(getItem(i).getId().equals(yazi.getId())){
	                        removingList.add(j);
	                        break;
	                    }
	                }
	            }
	
	            // Remove from the end so the remaining indices stay valid
	            for(int k = removingList.size() - 1; k >= 0; k--){
	                yazilar.remove((int) removingList.get(k));
	            }
	            if(yazilar.size() > 0){
	                addAll(yazilar);
	            }
            }else{
                return;
            }
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Yazi yazi = getItem(position);
            View row = convertView;

            ViewHolder holder;

            // Rows are inflated only when none is recycled; the holder keeps the title view so
            // later binds skip findViewById.
            if (row == null) {
                row = mInflater.inflate(R.layout.yazar_diger_item, null);
                ((ViewGroup) row).getChildAt(0).setBackgroundColor(YazarDetayFragment.this.getResources().getColor(isDay ? R.color.white : R.color.navy3));
                holder = new ViewHolder();
                
                holder.tvBaslik = (TextView) row.findViewById(R.id.yazar_diger_baslik);
                holder.tvBaslik.setTypeface(Main.typeface);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.tvBaslik.setText(yazi.getBaslik());
            return row;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }

    private static class ViewHolder {
        TextView tvBaslik;
    }

    /**
     * Loads the next page of the author's articles when the footer is tapped and appends it to the
     * list.
     */
    private class GetDataAsync extends AsyncTask<Void, Void, Yazar> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Yazar doInBackground(Void... params) {
            // The current list size is passed as the offset, so the next page starts after the
            // entries already held; the opened article at index 0 counts toward that size. After a
            // failed load there is no author to page through (the old list stays shown).
            if (mYazarDetay == null) {
                return null;
            }
            return mYazarJao.getYazar(mYazarDetay.getId(), mYazilar.size());
        }

        @Override
        protected void onPostExecute(Yazar yazar) {
            if (yazar != null) {
                ((MyAdapter)((HeaderViewListAdapter) mDigerList.getAdapter()).getWrappedAdapter()).addObjects(yazar.getYazilar());
            }
            super.onPostExecute(yazar);
        }
    }

    /**
     * Passing true shows a message chosen by connectivity and hides both share buttons; false
     * reverses this.
     */
    public void showError(boolean show) {
        int vis = show ? View.GONE : View.VISIBLE;
		errorText.setText(MainFragment.isInternetAvailable(this)?"Yüklenirken Hata Oluştu. Lütfen Yenileyin" : "İnternet Bağlantısı Yok!");
		errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        btnFace.setVisibility(vis);
        btnTwit.setVisibility(vis);
	}
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // A tracker exists only if setupAnalytics ran, that is, after a successful load with an
        // analytics id set.
        if(mgaTracker != null){
            mgaInstance.closeTracker(mgaTracker);
        }

    }

    /**
     * Runs after each successful load and sends one view named from the author id and the current
     * article id, then dispatches at once.
     */
    private void setupAnalytics(){
        if(Main.analytics_id != null) {
            mgaInstance = GoogleAnalytics.getInstance(this);
            mgaTracker = mgaInstance.getTracker(Main.analytics_id);
            mgaTracker.setStartSession(true);
            mgaTracker.setAppName(getString(R.string.app_name));
            mgaTracker.sendView("ralnoren_android_phone_Yazar_" + mYazarDetay.getId() + "_Yazı_" + mYaziId);
            GAServiceManager.getInstance().dispatch();
        }
    }
    /**
     * Fallback for isDestroyd on devices without Activity.isDestroyed; onDestroy sets it.
     */
    private boolean destroyed = false;
    private boolean isRefreshing;
    private ScrollView yaziScroll;
    private float imagewh;
    private TextView mainBaslik;

    private boolean isDestroyd(){
        // Activity.isDestroyed exists only from API 17, so API 16 and below use the local flag.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? isDestroyed() : destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
	@Override
	public void Refresh() {
		if (!isRefreshing) {
            new MyAsync().execute();
        }
	}
}
