/*
 * Hosts the app's main screen and keeps static state that other screens read: screen size and
 * density, the typeface, theme, font size, broken-image drawable and the sliding menu. onCreate
 * must run first. It configures the shared ImageLoader, reads the reading preferences, measures
 * the display, and installs MainFragment and the left sliding menu. onAttachFragment tracks which
 * fragment is showing, and the back and menu keys use it to close the menu, leave for the home
 * screen or return to the home fragment. Other screens call checkSplash after starting activities,
 * and it limits how often a splash ad is shown.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralnoren.android.objects.general.General;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Main extends FragmentActivity{
	
	/**
	 * Time the last splash ad was shown; 0 means none yet, which lets the first call show one at
	 * once.
	 */
	public static long lastClickMilis = 0;
	public static FragmentManager fragmentManager;
	public static android.support.v4.app.Fragment currentFragment;
	public static float width , scale;
	protected static float height, metric;
	protected static float logow,logoh;
	public static View splash;
	protected static float logo_aspect;
	public static Typeface typeface;
	public static C.Theme theme = C.Theme.DAY;
	public static int fontSize;
	public static int broken_image_id;
	public static SlidingMenu menu;
	protected static General mGeneral;
	public static boolean isStoped = false ;
	public static View mRoot;
	private Fragment mContent;
	public static boolean isOpened = false;
	public static String analytics_id;
	
	
	Runnable mRefreshRunnable;
	@Override
	public void onCreate(Bundle SavedInstanceState) {
		
		isStoped = false;
		
		super.onCreate(SavedInstanceState);
		// Configured before any fragment calls displayImage on the shared loader, which needs a
		// configuration first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		fragmentManager = getSupportFragmentManager();
		isOpened = false;
		SharedPreferences read_prefs = getSharedPreferences("read_prefs",
				MODE_PRIVATE);
		// The theme defaults to day and the font size to 14 when the preferences have never been
		// written.
		theme = read_prefs.getBoolean("is_day", true) ? C.Theme.DAY
				: C.Theme.NIGHT;
		fontSize = read_prefs.getInt("font_size", 14);
		// Fragments pass this id as their failure image, so it has to be set before they load
		// images.
		broken_image_id = theme.equals(C.Theme.DAY) ? R.drawable.broken_image
				: R.drawable.broken_image_night;
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = mInflater.inflate(R.layout.main, null);
		setContentView(mRoot);
		createDisplayMatrics();

		typeface = Typeface.createFromAsset(getAssets(),
				"HelveticaNeueLight.ttf");

		mContent = new MainFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tabs_fragment, mContent).commit();

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindScrollScale(0.0f);
		menu.setShadowDrawable(R.drawable.shadow);

		menu.setFadeDegree(0.1f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);

		// cache
		menu.setDrawingCacheEnabled(true);
		// opaque
		menu.setDrawingCacheBackgroundColor(theme.equals(C.Theme.DAY)?getResources().getColor(R.color.grey2):getResources().getColor(R.color.navy5));
		// Uses the same day or night colour as the menu's cache background, so the two opaque
		// layers match.
		mRoot.setBackgroundColor(theme.equals(C.Theme.DAY)?getResources().getColor(R.color.grey2):getResources().getColor(R.color.navy5));
	
		
		
		splash = findViewById(R.id.splash_view);

		ImageView image_logo = (ImageView) findViewById(R.id.splash_image);

		// The splash logo is 78.125% of the screen width wide and 0.67 of that tall. A 1080-pixel
		// screen gives 843 by 564 after each int truncation.
		image_logo.getLayoutParams().width = (int) (getResources()
				.getDisplayMetrics().widthPixels * .78125f);

		image_logo.getLayoutParams().height = (int) (image_logo
				.getLayoutParams().width * .67f);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean wasConsumed;
		if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
			menu.toggle();
			wasConsumed = true;
		} else {
			wasConsumed = super.onKeyUp(keyCode, event);
		}
		return wasConsumed;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
	private void createDisplayMatrics() {

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		scale = getApplicationContext().getResources().getDisplayMetrics().density;

		int version_int = Build.VERSION.SDK_INT;
		// getSize is used from API 13 on; older versions fall back to getWidth and getHeight.
		if (version_int >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point pt = new Point();
			display.getSize(pt);
			width = pt.x;
			height = pt.y;
		} else {// version_int <13
			height = display.getHeight();
			width = display.getWidth();
		}

		// Ratio of the width to a 320 dp baseline; for example, 1080 pixels at density 3 gives
		// 1080/960 = 1.125.
		metric = width / (scale * 320);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	
			// The "anasayfa" tag marks the home fragment. Any other attached fragment, the menu
			// included, clears the flag.
			if("anasayfa".equals(fragment.getTag()))
				onAnasayfa = true;
			else
				onAnasayfa = false;
			// Fragments tagged "menu" or "GaleriGrid" are not recorded as the current fragment.
			if(!"menu".equals(fragment.getTag()) && !"GaleriGrid".equals(fragment.getTag()))
				currentFragment = fragment;
	}

	public void onBackPressed() {
		// Back first closes an open menu. On the home fragment it sends the user to the launcher
		// instead of finishing. Otherwise it replaces the content with a new home fragment.
		if(menu.isMenuShowing())
			menu.toggle(true);
		else if(onAnasayfa){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			

		}else openDetail(new RalnoRen(),"anasayfa",null);
	}

	private void openDetail(Fragment f, String tag, String tittle) {

		fragmentManager
				.beginTransaction()
				.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right)
				.replace(R.id.container, f, tag).commit();

		
		// A null title shows the logo and hides the title text, as when going back home.
		MainFragment.baslikText.setText(tittle);		
		MainFragment.logoImage.setVisibility(tittle != null ? View.GONE : View.VISIBLE);
		MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE : View.GONE);
		
		// Drops any pending close action that MainFragment holds.
		MainFragment.mCloseRunnable = null;
	}

	private boolean onAnasayfa;
	@Override
	protected void onDestroy() {
		// Cached images on disk last only as long as this activity, because the cache is wiped
		// when it is destroyed.
		ImageLoader.getInstance().clearDiskCache();
		super.onDestroy();
	}
	
	public static String getVersion(Context context) {
	    String myVersionName = "";
	    try {
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        myVersionName = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return myVersionName;
	}
	
	public static void checkSplash(FragmentActivity act){
		// Nothing happens until mGeneral holds splash ad settings. The timeout is in seconds, so a
		// value of 30 means more than 30000 ms must pass between ads.
		if(mGeneral != null && mGeneral.getAds() != null && mGeneral.getAds().getSplashscreen() != null)
			if(lastClickMilis == 0 || ((System.currentTimeMillis() - lastClickMilis) > ( mGeneral.getAds().getSplashscreen().getTimeout() * 1000 ) )){
				lastClickMilis = System.currentTimeMillis();
				Intent i = new Intent(act, SplashAd.class);
					
				act.startActivity(i);
				
			}
	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// The resumed fragments have read the stopped flag; the activity is visible again.
		isStoped = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Set after the stop so other code can tell that the activity is not visible.
		isStoped = true;
	}
}
