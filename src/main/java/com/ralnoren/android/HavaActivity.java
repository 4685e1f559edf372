/*
 * Shows a weather screen for one location. onCreate binds the views and starts MyAsync, which
 * fetches a Hava object through Jao on a worker thread. On success, loadItems fills the top page,
 * picks a background colour from the icon name and rotates the wind arrow. It then builds a
 * two-page vertical pager whose second page holds hourly and daily rows inside a FoldingLayout
 * that unfolds as the pager scrolls. mHava, mBackground and mImageLoader are shared between these
 * steps, so setBackGroundColor and the mImageLoader assignment must precede row building.
 * Analytics open in onStart and close in onStop.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.hava.Daily_forecast;
import com.ralnoren.android.objects.hava.Hava;
import com.ralnoren.android.objects.hava.Hourly_forecast;
import com.ralnoren.android.views.FoldingLayout;
import com.ralnoren.android.views.VerticalViewPager;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.List;

public class HavaActivity extends Activity {
	/**
	 * Suffix appended to temperatures by loadItems, loadHourly and loadDaily.
	 */
	private String deg = "°";
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
	 * null there is treated as a failed load.
	 */
	public Hava mHava;
	private TextView yer, date, high, low, feelslike, feelsliket, temp,
			condition, relative_humidity, relative_humidityt, visibility_km,
			visibility_kmt, windkph, windkpht;
	private ImageView center_image, ruzgar_ok;
	private Button mBtnBack, mBtnRef;
	/**
	 * ARGB colour set by setBackGroundColor; it is used as the root background, the row text
	 * colour and the icon tint, so rows built before it is set would use a stale value.
	 */
	private int mBackground;
	private LinearLayout mList, mDailyLinear ;
	private VerticalViewPager mpager;
	public View mSecondView, mFirstView;
	private FoldingLayout mFolding;
	private View mRoot;
	public ImageLoader mImageLoader;
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;
	private TextView errorText;
	private DisplayImageOptions options;
	public static final boolean IS_JBMR2 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
	/**
	 * True from onPreExecute until onPostExecute, so the refresh button cannot start a second
	 * overlapping fetch.
	 */
	protected boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		setContentView(R.layout.hava);
		mRoot = findViewById(R.id.hava_root);
		createItems();
		// Started after createItems because onPostExecute touches errorText and the views that
		// createItems binds.
		new MyAsync().execute();
		super.onCreate(savedInstanceState);

	}

	/**
	 * Binds views, applies Main.typeface, sizes the centre icon and inflates both pager pages,
	 * which stay detached until mPageAdapter adds them.
	 */
	private void createItems() {
		date = (TextView) findViewById(R.id.txtTarih);
		date.setTypeface(Main.typeface);
		yer = (TextView) findViewById(R.id.txtYer);
		yer.setTypeface(Main.typeface);
		temp = (TextView) findViewById(R.id.temp);
		temp.setTypeface(Main.typeface);
		high = (TextView) findViewById(R.id.high);
		high.setTypeface(Main.typeface);
		low = (TextView) findViewById(R.id.low);
		low.setTypeface(Main.typeface);
		feelslike = (TextView) findViewById(R.id.feelslike);
		feelslike.setTypeface(Main.typeface);
		feelsliket = (TextView) findViewById(R.id.feelsliket);
		feelsliket.setTypeface(Main.typeface);
		condition = (TextView) findViewById(R.id.condition);
		condition.setTypeface(Main.typeface);
		relative_humidity = (TextView) findViewById(R.id.relative_humidity);
		relative_humidity.setTypeface(Main.typeface);
		visibility_km = (TextView) findViewById(R.id.visibility_km);
		visibility_km.setTypeface(Main.typeface);
		windkph = (TextView) findViewById(R.id.wind_kph);
		windkph.setTypeface(Main.typeface);
		relative_humidityt = (TextView) findViewById(R.id.relative_humidityt);
		relative_humidityt.setTypeface(Main.typeface);
		visibility_kmt = (TextView) findViewById(R.id.visibility_kmt);
		visibility_kmt.setTypeface(Main.typeface);
		windkpht = (TextView) findViewById(R.id.wind_kpht);
		windkpht.setTypeface(Main.typeface);

		center_image = (ImageView) findViewById(R.id.image_hava_merkez);
		// Square icon about 30/64 of Main.width, e.g. 1080 * 30 / 64 = 506.25, truncated to 506
		// px, with the height copied on the next lines.
		center_image.getLayoutParams().width = (int) (Main.width * 30 / 64.0f);
		center_image.setScaleType(ImageView.ScaleType.FIT_XY);
		center_image.getLayoutParams().height =center_image.getLayoutParams().width;
		
		ruzgar_ok = (ImageView) findViewById(R.id.ruzgar_ok);

		mBtnBack = (Button) findViewById(R.id.back_button);
		mBtnRef = (Button) findViewById(R.id.refresh_button);

		mpager = (VerticalViewPager) findViewById(R.id.vertical_pager);
		// The adapter has exactly two pages, so a limit of 2 keeps both attached while either is
		// shown.
		mpager.setOffscreenPageLimit(2);

		mFirstView = this.getLayoutInflater().inflate(R.layout.hava_pager_first, null);
		// Looked up in the activity layout, not in mFirstView.
		errorText = (TextView) findViewById(R.id.errorText);
		
		mSecondView = this.getLayoutInflater().inflate(R.layout.hava_pager_folding_item, null);
		
		mFolding = (FoldingLayout) mSecondView.findViewById(R.id.havaFold);
		mList = (LinearLayout) mSecondView.findViewById(R.id.havaHourlyList);
		mDailyLinear = (LinearLayout) mSecondView.findViewById(R.id.hava_scroll_daily_child);

		// Used only for hourly and daily row icons; memory and disk caching plus the Displayer
		// tint each decoded icon.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new Displayer())
		.build();
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		
		mBtnRef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Presses while a fetch is running are ignored.
				if (!isRefreshing) {
					new MyAsync().execute();
				}
			}

		});
		
		

	}
	
	
	// Tints loaded icons with the current background colour.
	private class Displayer implements BitmapDisplayer{
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware,
				LoadedFrom loadedFrom) {
			// getPixel/setPixel editing needs a mutable bitmap, and copying also leaves the
			// loader's cached bitmap untouched; the tint is whatever mBackground holds at display
			// time.
			imageAware.setImageBitmap(convertBitmapColors(bitmap.copy(Bitmap.Config.ARGB_8888, true), mBackground));
		}
		
	}

	/**
	 * Runs on the UI thread from onPostExecute and only with a non-null mHava; a refresh calls it
	 * again and rebuilds the rows and the adapter.
	 */
	@SuppressLint("NewApi")
	public void loadItems() {
		// The centre icon uses the loader's default options, so it is not tinted.
		ImageLoader.getInstance().displayImage(String.format("http://static.cityportal.example/app/bb/havadurumu/%s_b.png", mHava.getIcon()), center_image);
		mFolding.setOrientation(FoldingLayout.Orientation.VERTICAL);
		// One fold per daily forecast entry, e.g. 7 days give 7 folds.
		mFolding.setNumberOfFolds(mHava.getDaily_forecast().size());
		mFolding.setBackgroundColor(Color.TRANSPARENT);
		mFolding.setAnchorFactor(0); 
		setBackGroundColor();
		// Must be assigned before loadHourly and loadDaily, which call displayImage on it.
		mImageLoader = ImageLoader.getInstance();
		date.setText(mHava.getDate());
		yer.setText("Bursa,Türkiye");
		temp.setText(mHava.getTemp() + deg);
		high.setText(mHava.getHigh() + deg);
		low.setText(mHava.getLow() + deg);
		feelslike.setText(mHava.getFeelslike() + deg);
		condition.setText(mHava.getCondition());
		relative_humidity.setText(mHava.getRelative_humidity());
		visibility_km.setText(mHava.getVisibility_km() + " Km");
		windkph.setText(mHava.getWind_kph() + " Km");
		mRoot.setBackgroundColor(mBackground);
		
		// setRotation exists only above Gingerbread MR1; older devices rotate through an image
		// matrix about the view centre. Float.parseFloat throws if the wind degrees are null or
		// non-numeric.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ruzgar_ok.setRotation(Float.parseFloat(mHava.getWind_degrees()));
		} else {
			Matrix matrix = new Matrix();
			ruzgar_ok.setScaleType(ImageView.ScaleType.MATRIX);
			matrix.postRotate(Float.parseFloat(mHava.getWind_degrees()),
					ruzgar_ok.getWidth() / 2f, ruzgar_ok.getHeight() / 2f);
			ruzgar_ok.setImageMatrix(matrix);
		}

		mpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mpager.setAdapter(new mPageAdapter());
		mpager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View v, float position) {
				
				// Only a page containing R.id.handler fades, e.g. position -0.5 gives alpha 0.5;
				// any other page is treated as the folding forecast page.
				final View vh = v.findViewById(R.id.handler);
				if (vh != null) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						vh.setAlpha(1 - Math.abs(position));
					} 
				}else{
					// Unfold the forecast page in step with the scroll offset
					final float listH = mList.getMeasuredHeight();
					final float foldH = mFolding.getMeasuredHeight();
					// Example: listH 200, foldH 800 and position 1 give (0.25 + 1) * 1 = 1.25, and
					// position 0 gives 0. A foldH of 0 makes float division yield Infinity or NaN
					// rather than throw.
					final float factor = ((listH / foldH) + 1.f) * Math.abs(position);
					mFolding.setFoldFactor(factor);
				}
			}
			
		});
		
		loadHourly();
		loadDaily();
		// Clears an error left by an earlier failed fetch and reveals the bottom bar.
		errorText.setVisibility(View.GONE);
		findViewById(R.id.bottomLinear).setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds every hourly row on each load; icons are squares of Main.width * 4 / 64, e.g. 1080
	 * gives 67 px.
	 */
	private void loadHourly() {
		mList.removeAllViews();
		for (Hourly_forecast item : mHava.getHourly_forecast()) {
			View view = this.getLayoutInflater().inflate(R.layout.hava_horizontal_item, null);
			ViewHolderHour holder = new ViewHolderHour();
			holder.textSaat = (TextView)view.findViewById(R.id.havaHourText);
			holder.textSaat.setTypeface(Main.typeface);
			holder.textSaat.setTextColor(mBackground);
			holder.textTemp = (TextView)view.findViewById(R.id.havaCelsText);
			holder.textTemp.setTypeface(Main.typeface);
			holder.textTemp.setTextColor(mBackground);
			holder.icon = (ImageView)view.findViewById(R.id.havaHourImage);
			view.setTag(holder);
			holder.icon.getLayoutParams().width = (int) (Main.width*4 / 64.0f);
			holder.icon.getLayoutParams().height = (int) (Main.width*4 / 64.0f);
			holder.textSaat.setText(item.getTime());
			holder.textTemp.setText(item.getTemp() + deg);
			
			mImageLoader.displayImage(
					String.format("http://static.cityportal.example/app/bb/havadurumu/%s_b.png",item.getIcon()),holder.icon,options);
			mList.addView(view);
		}
	}
	
	/**
	 * Each row is added with height 0 and weight 1, so the rows share mDailyLinear's height
	 * equally.
	 */
	private void loadDaily() {
		mDailyLinear.removeAllViews();
		boolean isfirst = true;
		BitmapDrawable bde = null;
		BitmapDrawable bde1 = null;
		for (Daily_forecast item: mHava.getDaily_forecast()) {
			View view = this.getLayoutInflater().inflate(R.layout.hava_vertical_item, null, false);
			ViewHolderDay holder = new ViewHolderDay();
			holder.textDay= (TextView)view.findViewById(R.id.havaDayText);
			holder.textDay.setTypeface(Main.typeface);
			holder.textDay.setTextColor(mBackground);
			holder.textMinTemp = (TextView)view.findViewById(R.id.havaCelsMinText);
			holder.textMinTemp.setTextColor(mBackground);
			holder.textMinTemp.setTypeface(Main.typeface);
			holder.textMaxTemp = (TextView)view.findViewById(R.id.havaCelsMaxText);
			holder.textMaxTemp.setTypeface(Main.typeface);
			holder.textMaxTemp.setTextColor(mBackground);
			holder.icon = (ImageView)view.findViewById(R.id.havaDayImage);
			view.setTag(holder);
			holder.icon.getLayoutParams().width = (int) (Main.width*4 / 64.0f);
			holder.icon.getLayoutParams().height = (int) (Main.width*4 / 64.0f);
			holder.textDay.setText(item.getDay());
			holder.textMaxTemp.setText(item.getHigh() + deg);
			holder.textMinTemp.setText(item.getLow() + deg);
			// Build the tinted arrow drawables once and share them across rows
			if (isfirst) {
				Drawable bdw = holder.textMaxTemp.getCompoundDrawables()[0];
				Rect bounds = bdw.getBounds();
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ok_icon);
				// Copied as mutable ARGB_4444 so convertBitmapColors can write pixels.
				bmp = convertBitmapColors(bmp.copy(Bitmap.Config.ARGB_4444, true), mBackground);
				bde = new BitmapDrawable(getResources(), bmp );
				
				bde.setBounds(bounds);
				
				Drawable bdw1 = holder.textMinTemp .getCompoundDrawables()[0];
				Rect bounds1 = bdw1 .getBounds();
				Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.asagi_ok_icon);
				bmp1 = convertBitmapColors(bmp1.copy(Bitmap.Config.ARGB_4444, true), mBackground);
				bde1 = new BitmapDrawable(getResources(), bmp1);
				bde1.setBounds(bounds1);
				isfirst = false;
			}
			holder.textMaxTemp.setCompoundDrawables(bde,null, null,null);
			holder.textMinTemp.setCompoundDrawables(bde1, null,null, null);
			mImageLoader.displayImage(
					String.format("http://static.cityportal.example/app/bb/havadurumu/%s_b.png", item.getIcon()),holder.icon,options);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
			mDailyLinear.addView(view,params);
		
			
		}
	}

	
	private class HourlyAdapter extends ArrayAdapter<Hourly_forecast> {
		public HourlyAdapter(Context context, int resource,
				List<Hourly_forecast> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Hourly_forecast item = getItem(position);
			View view = convertView;
			ViewHolderHour holder = null;
			// Reuses a recycled row and its tagged holder; otherwise it inflates a new row with
			// horizontal padding of 5 * Main.scale.
			if (view != null && view.getTag() != null) {
				holder = (ViewHolderHour) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.hava_horizontal_item, parent, false);
				final int p = (int) (5 * Main.scale);
				view.setPadding(p, 0, p, 0);
				holder = new ViewHolderHour();
				holder.textSaat = (TextView)view.findViewById(R.id.havaHourText);
				holder.textSaat.setTypeface(Main.typeface);
				holder.textSaat.setTextColor(mBackground);
				holder.textTemp = (TextView)view.findViewById(R.id.havaCelsText);
				holder.textTemp.setTypeface(Main.typeface);
				holder.textTemp.setTextColor(mBackground);
				holder.icon = (ImageView)view.findViewById(R.id.havaHourImage);
				view.setTag(holder);
			}
			holder.icon.getLayoutParams().width = (int) (Main.width*4 / 64.0f);
			holder.icon.getLayoutParams().height = (int) (Main.width*4 / 64.0f);
			holder.textSaat.setText(item.getTime());
			holder.textTemp.setText(item.getTemp());
			mImageLoader.displayImage(
					String.format("http://static.cityportal.example/app/bb/havadurumu/%s_b.png",item.getIcon()),holder.icon);
			
			return view;
		}

	}

	/**
	 * Stored as the row's tag so rows need no further findViewById calls.
	 */
	private static class ViewHolderHour {
		TextView textSaat, textTemp;
		ImageView icon;
		
	}
	
	private static class ViewHolderDay {
		TextView textDay, textMaxTemp, textMinTemp;
		ImageView icon;
		
	}

	/**
	 * Serves the two prebuilt views, mFirstView at position 0 and mSecondView at 1. The page
	 * object is the view itself, so isViewFromObject is an identity check.
	 */
	private class mPageAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(View collection, int position) {

			View view = null;
			switch (position) {
			case 0:
				((VerticalViewPager) collection).addView(mFirstView, 0);
				view = mFirstView;
				break;
			case 1:
				((VerticalViewPager) collection).addView(mSecondView, 1);
				view = mSecondView;
				break;
			}
			return view;
		}
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((VerticalViewPager) collection).removeView((View) view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Each icon name that matches sets its own colour; an icon name not listed (such as a night
	 * variant) gets the colour of "unknown".
	 */
	private void setBackGroundColor() {
		// Starts at the "unknown" colour. The checks are independent ifs on distinct names, so at
		// most one overrides it, e.g. "clear" gives 0xFF3498DB. A null icon throws
		// NullPointerException.
		mBackground = 0xFF34495E;
		if (mHava.getIcon().equals("chanceflurries")) {
			mBackground = 0xFF001F30;
		}
		if (mHava.getIcon().equals("chancerain")) {
			mBackground = 0xFF060913;
		}
		if (mHava.getIcon().equals("chancesleet")) {
			mBackground = 0xFF060913;
		}
		if (mHava.getIcon().equals("chancesnow")) {
			mBackground = 0xFFD2C7CB;
		}
		if (mHava.getIcon().equals("chancetstorms")) {
			mBackground = 0xFF00040D;
		}
		if (mHava.getIcon().equals("clear")) {
			mBackground = 0xFF3498DB;
		}
		if (mHava.getIcon().equals("cloudy")) {
			mBackground = 0xFF7F8C8D;
		}
		if (mHava.getIcon().equals("flurries")) {
			mBackground = 0xFF001F30;
		}
		if (mHava.getIcon().equals("fog")) {
			mBackground = 0xFFCACACA;
		}
		if (mHava.getIcon().equals("hazy")) {
			mBackground = 0xFF95A5A6;
		}
		if (mHava.getIcon().equals("mostlycloudy")) {
			mBackground = 0xFF7F8C8D;
		}
		if (mHava.getIcon().equals("mostlysunny")) {
			mBackground = 0xFFF39C12;
		}
		if (mHava.getIcon().equals("partlycloudy")) {
			mBackground = 0xFF7F8C8D;
		}
		if (mHava.getIcon().equals("partlysunny")) {
			mBackground = 0xFFF39C12;
		}
		if (mHava.getIcon().equals("sleet")) {
			mBackground = 0xFF2C3E50;
		}
		if (mHava.getIcon().equals("rain")) {
			mBackground = 0xFF253257;
		}
		if (mHava.getIcon().equals("snow")) {
			mBackground = 0xFFD2C7CA;
		}
		if (mHava.getIcon().equals("sunny")) {
			mBackground = 0xFFF1C40F;
		}
		if (mHava.getIcon().equals("tstorms")) {
			mBackground = 0xFF00040D;
		}
		if (mHava.getIcon().equals("unknown")) {
			mBackground = 0xFF34495E;

		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Opens tracking on every start; onStop closes the tracker.
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		// mgaTracker and mgaInstance are set together in setupAnalytics, so a non-null tracker
		// implies a non-null instance.
		if (mgaTracker != null) {
			mgaInstance.closeTracker(mgaTracker);
		}
	}

	private void setupAnalytics() {
		// Without an analytics id both fields stay null and nothing is sent.
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(this);
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("cityportal_android_phone_HavaDurumu");
			GAServiceManager.getInstance().dispatch();
			
		}
	}
	
	/**
	 * onPreExecute shows a dialog on the UI thread, doInBackground fetches on a worker, and
	 * onPostExecute updates views and dismisses the dialog on the UI thread.
	 */
	private class MyAsync extends AsyncTask<Void, Void, Void> {
		private MyDialog pd;
		@Override
		protected void onPreExecute() {
			isRefreshing = true;
			pd = MyDialog.show(HavaActivity.this, null, true, null);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Overwrites any earlier result. If this returns null, the error text shows while the
			// previously built views remain.
			mHava = new Jao().getHava();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			isRefreshing = false;
			if (mHava != null) {
				loadItems();
			}else{
				// Picks one message when MainFragment reports internet available and the other
				// when it does not.
				errorText.setText((MainFragment.isInternetAvailable(HavaActivity.this))?"Yüklenirken Hata Oluştu. Lütfen Yenileyin":"İnternet Bağlantısı Yok!");
				errorText.setVisibility(View.VISIBLE);
			}
			// Dismisses only while the dialog is still showing.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	// Recolours every non-transparent pixel to the given colour, keeping its alpha.
	private Bitmap convertBitmapColors(Bitmap bmp, int ARGBcolor) {
		// Needs a mutable bitmap and visits width * height pixels, e.g. 4096 for 64x64. A pixel
		// with alpha 0x80 tinted with 0xFF3498DB becomes 0x803498DB; fully transparent pixels are
		// left as they are.
		for (int i = 0; i < bmp.getWidth(); i++) {
			for (int j = 0; j < bmp.getHeight(); j++) {
				int renk = bmp.getPixel(i, j);
				int alpha = Color.alpha(renk);
				if (alpha != 0) {
					int c = Color.argb(alpha,
							Color.red(ARGBcolor),
							Color.green(ARGBcolor),
							Color.blue(ARGBcolor));
					bmp.setPixel(i, j, c);
				}
			}
		}
		return bmp;
	}

}
