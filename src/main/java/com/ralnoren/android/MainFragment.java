/*
 * Builds the app shell: a header with menu and refresh buttons, a logo and an error line, plus the
 * sliding side menu. After the activity is created, a background task loads the General
 * configuration from the network when online, or else from JSON stored under the key "general" in
 * shared preferences. It also loads the logo bitmap from the network, a cached PNG or a bundled
 * drawable. If the configuration has menu, side lists and categories, the views are wired, the
 * content and menu fragments are installed, and release and token checks run. Otherwise a dialog
 * offers a retry through RefreshAsync or closes the activity. Header views are static fields
 * shared with static helpers such as showErrorText, so createItems must have run before those
 * helpers are called.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.general.General;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public  class MainFragment extends Fragment{
	/**
	 * Fragment placed into R.id.container by updateTab. It starts as a RalnoRen and is rebuilt by
	 * setContent only when contentId equals Anasayfa.
	 */
	protected Fragment mContent;
	static Fragment lastFragment;
	/**
	 * The only contentId value setContent acts on; any other value keeps the current mContent.
	 */
	public static final int Anasayfa = 111;
	public static int contentId;
	private MenuFragment mMenuFragment;
	private boolean isDay;
	protected Jao mJao;
	/**
	 * Static and reassigned on each createItems call, so the static showErrorText overloads can
	 * reach errorText without an instance; calling them before it is set gives a
	 * NullPointerException.
	 */
	public static TextView baslikText, errorText;
	public static ImageView logoImage;
    public static View app;
	private View mRoot;
	private LinearLayout btnSlide,btnRefresh;
	private ImageView btnImage, btnrImage;
	/**
	 * Run by the closed listener after the menu icon is restored, when it is non-null.
	 */
	public static Runnable mCloseRunnable;
    public static SlidingMenu.OnOpenedListener oplis;
    public static SlidingMenu.OnClosedListener closlis;
	/**
	 * Being static, a logo decoded by an earlier instance is shown by createItems in onCreateView,
	 * before this instance's task replaces it.
	 */
	protected static Bitmap logo, logobeyaz;
	/**
	 * Connectivity result written in the background task or in RefreshAsync.onPreExecute, and read
	 * later in that task's steps.
	 */
	private boolean internet;
	private SharedPreferences prefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContent = new RalnoRen();
		super.onCreate(savedInstanceState);
		isDay = Main.theme.equals(C.Theme.DAY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.mainfragment,null);
		app = mRoot.findViewById(R.id.application);
		app.setBackgroundColor(getResources().getColor(isDay ? R.color.grey3 : R.color.navy5));
		// Runs again in onPostExecute; this first call shows whatever logobeyaz already holds,
		// possibly null.
		createItems();
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starting needs the activity for shared preferences in onPreExecute.
		if (getActivity() != null) {
			Starting();
		}
	}
	public void Starting() {
    	new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            	// Preferences are obtained on the main thread before doInBackground uses them.
            	prefs = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
            }

            @Override
            protected Void doInBackground(Void... params) {
            	// If the activity is gone or the fragment is detached, nothing is loaded and
            	// onPostExecute decides from whatever Main.mGeneral already holds.
            	if (getActivity() != null && !isDetached()) {
            		internet = isInternetAvailable(getActivity());
            		mJao = new Jao();
            		if (internet) {
            			Main.mGeneral = mJao.getGeneral("http://www.citynews.example/app/bb.php",prefs,Main.getVersion(getActivity()), getActivity());
            		}
            		// Covers both offline runs and a null network result. When offline,
            		// Main.mGeneral is not assigned here, so a value from an earlier run is kept.
            		if (Main.mGeneral == null) {
            			String json = prefs.getString("general", null);
            			if (json != null) {
            				Gson gson = new Gson();
            				Main.mGeneral = gson.fromJson(json, General.class);
            			}
            		}
            		InputStream instream = null;
            		// The logo is downloaded only when online with a configuration; otherwise the
            		// else branch reads the cache.
            		if ((internet && Main.mGeneral != null ))
            			instream = Jao.getStream(Main.mGeneral.getLogo());
            		if (instream != null) {
            			logobeyaz = BitmapFactory.decodeStream(instream);
            			// If the fragment lost its activity while decoding, the stream is closed
            			// and the task stops before getCacheDir is used.
            			if (getActivity() == null || isDetached()) {
            				try {
            					instream.close();
            				} catch (Exception e) {
            					e.printStackTrace();
            				}
            				return null;
            			}
            			// The dir path is concatenated with no separator: a cache dir of
            			// ".../cache" gives a directory ".../cachelogo", holding logo.png.
            			File f = new File(getActivity().getCacheDir() + "logo");
            			try {
            				if (!f.exists())
            					f.mkdirs();
            				File f1 = new File(f, "logo.png");
            				if (!f1.exists())
            					f1.createNewFile();
            				FileOutputStream out = new FileOutputStream(f1);
            				// PNG is lossless, so the quality value 100 has no effect on the
            				// output.
            				logobeyaz.compress(Bitmap.CompressFormat.PNG, 100, out);
            				out.close();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		} else {
            			// Reached offline, without a configuration, or when the logo stream is
            			// null.
            			try {
                			// Reads the logo.png the write above saved, from the same path.
                			instream = new FileInputStream(getActivity().getCacheDir() + "logo/logo.png");
                			if (instream != null)
                				logobeyaz = BitmapFactory.decodeStream(instream);
                		} catch (Exception e) {
                			e.printStackTrace();
                		} finally {
                			// Falls back to the bundled header image when the cache file is
                			// missing or undecodable, only while the fragment is not detached.
                			if (logobeyaz == null && !isDetached()) {
                				logobeyaz = BitmapFactory.decodeResource(getResources(), R.drawable.beyaz_baslik);
                			}
                		}
            		}
            		
            		// Closes the stream from either branch; the early-return path above has
            		// already closed its own.
            		if (instream != null) {
            			try {
            				instream.close();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            	}
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            	// Skips all UI work if the activity is gone or the fragment is being removed.
            	if (getActivity() == null || isRemoving())
            		return;
            	// All five parts must be non-null for the shell to be built; any null leads to the
            	// retry dialog.
            	if (Main.mGeneral != null && Main.mGeneral.getMenu() != null && Main.mGeneral.getKategoriler() != null && Main.mGeneral.getMenu().getSag() != null && Main.mGeneral.getMenu().getSol() != null) {
            		Main.analytics_id = Main.mGeneral.getAnalytics();
            		// Rebinds the header views so the logo just loaded is displayed.
            		createItems();
            		configureLayout();
            		setClicks();
            		mJao = new Jao();
            		// Shows the content first; loadMenu then installs the side menu and hides the
            		// splash.
            		updateTab(mContent);
            		loadMenu();	
            		checkRelase();
            		chekToken();
            	} else {
            		showRefreshDialog();
            	}
            }
        }.execute();
    }
	
	/**
	 * Uses the "count" preference as a first-run marker. When it is 0, it is raised to 1 and a
	 * second getGeneral call is posted 30 seconds later. Example: on first launch 0 becomes 1 and
	 * the call is scheduled; on later launches 1 is read, nothing is scheduled and 1 is stored
	 * again.
	 */
	protected void chekToken() {
		prefs = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
		int count = prefs.getInt("count", 0);
		if (count == 0) {
			count++;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDetached()) {
						mJao.getGeneral("http://www.citynews.example/app/bb.php",prefs,Main.getVersion(getActivity()), getActivity());
					}
				}
			}, 30000);
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("count", count);
		editor.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Both overloads add to the back stack and use commitAllowingStateLoss, so a commit after
	 * onSaveInstanceState does not throw, but it may be lost on restore.
	 */
	protected void updateTab() {
		Main.fragmentManager
			.beginTransaction().addToBackStack(null)
			.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
			.replace(R.id.container, mContent, mContent.getTag())
			.commitAllowingStateLoss();
		
	}
	protected void updateTab(Fragment fragment) {
		Main.fragmentManager
			.beginTransaction().addToBackStack(null)
			.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right)
			.replace(R.id.container, fragment, fragment.getTag())
			.commitAllowingStateLoss();
	}
	
	/**
	 * Looks views up in mRoot, so it must run after inflation. Sizes scale from a 640-pixel-wide
	 * design: with Main.width 1080, the menu icon becomes 1080*30/640 = 50 by 1080*26/640 = 43
	 * pixels, and the logo 408 by 84.
	 */
	private void createItems() {
		//----------------Button
    	btnSlide = (LinearLayout)findViewById(R.id.btn_menu);
    	btnRefresh = (LinearLayout)findViewById(R.id.btn_refresh);
		btnImage = (ImageView)findViewById(R.id.img_menu);
		btnImage.getLayoutParams().width = (int) (Main.width * 30f / 640f);
		btnImage.getLayoutParams().height = (int)(Main.width * 26f / 640f);
		btnrImage = (ImageView)findViewById(R.id.img_refresh);
		btnrImage.getLayoutParams().width = (int) (Main.width * 29f / 640f);
		btnrImage.getLayoutParams().height = (int)(Main.width * 32f / 640f);
		//------------BaslikText
		baslikText = (TextView)findViewById(R.id.textBaslik);
		baslikText.setTypeface(Main.typeface);
		//-------------LOGO
		logoImage = (ImageView)findViewById(R.id.image_logo);
		logoImage.getLayoutParams().height = (int)(Main.width * 50f / 640f);
		logoImage.getLayoutParams().width = (int) (Main.width * 242f / 640f);
		logoImage.setImageBitmap(logobeyaz);
		//-------------Error Text
		errorText = (TextView)findViewById(R.id.errorText);
		errorText.setTypeface(Main.typeface);
		errorText.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Calls isInternetAvailable only for its side effect on the error text; the boolean result is
	 * discarded.
	 */
	private static void checkError(Activity context) {
		isInternetAvailable(context);
	}
	
	/**
	 * Posts to the UI thread through errorText's context cast to Activity, so it may be called
	 * from background threads; true hides the text, false shows a fixed message.
	 */
	private static void showErrorText(final boolean b) {
		((Activity)errorText.getContext()).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (b) {
					errorText.setVisibility(View.GONE);
				}
				else {
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("İnternet Bağlantısı Yok!");
				}				
			}
			
		});
	}
	/**
	 * Same as the private overload, but shows the caller's message when b is false.
	 */
	public static void showErrorText(final boolean b, final String msg) {
		((Activity)errorText.getContext()).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (b) {
					errorText.setVisibility(View.GONE);
				}
				else {
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(msg);
				}				
			}
			
		});
	}
	
	/**
	 * Restores the closed-menu icon size and drawable, using the same values as the closed
	 * listener.
	 */
	private void configureLayout(){
		btnImage.getLayoutParams().width = (int) (Main.width * 30f / 640f);
		btnImage.getLayoutParams().height = (int)(Main.width * 26f / 640f);
		btnImage.setImageDrawable((getResources().getDrawable(R.drawable.menu)));
	}

	/**
	 * The menu leaves 15% of the screen width visible; with Main.width 1080 the behind offset is
	 * 162 pixels.
	 */
	private void loadMenu() {
		mMenuFragment = new MenuFragment();
		Main.menu.setShadowWidth(12);
		Main.menu.setBehindOffset((int) (Main.width * 0.15));
	
		getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.addToBackStack(MenuFragment.class.getSimpleName())
			.replace(R.id.menu_frame, mMenuFragment,"menu")
			.commitAllowingStateLoss();

		// While the menu is open, the button shows a square 28/640-scaled close icon.
		oplis = new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				btnImage.getLayoutParams().width = (int) (Main.width * 28f / 640f);
				btnImage.getLayoutParams().height = (int) (Main.width * 28f / 640f);
				btnImage.setImageDrawable((getResources().getDrawable(R.drawable.btnx)));
			}
		};
		// On close, it restores the menu icon, runs mCloseRunnable, then rechecks connectivity to
		// update the error text.
		closlis = new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				btnImage.getLayoutParams().width = (int) (Main.width * 30f / 640f);
				btnImage.getLayoutParams().height = (int) (Main.width * 26f / 640f);
				btnImage.setImageDrawable((getResources().getDrawable(R.drawable.menu)));
				if (mCloseRunnable != null)
					mCloseRunnable.run();
				checkError(getActivity());
			}
		};
		Main.menu.setOnOpenedListener(oplis);
		Main.menu.setOnClosedListener(closlis);
		// The splash stays visible until the menu is installed, so it remains up while the retry
		// dialog is shown.
		Main.splash.setVisibility(View.GONE);
	}

	/**
	 * One listener serves both the container layout and the inner image of each button.
	 */
	private void setClicks() {
		ClickListener listener=new ClickListener();
		btnSlide.setOnClickListener(listener);
		btnImage.setOnClickListener(listener);
		btnRefresh.setOnClickListener(listener);
		btnrImage.setOnClickListener(listener);
	}
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu:
			case R.id.img_menu:
				toggleMenu();
				break;
			case R.id.btn_refresh:
			case R.id.img_refresh:
				// If Main.currentFragment is null or does not implement Refreshable, the exception
				// is caught and printed and nothing is refreshed.
				try {
					checkError(getActivity());
					((Refreshable)Main.currentFragment).Refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}		
		}	
	};
	
	private View findViewById(int res_id) {
		return mRoot.findViewById(res_id);
	}
	/**
	 * The toggle is posted to run 50 ms later on a Handler bound to the calling thread's looper.
	 */
	private void toggleMenu() {
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Main.menu.toggle();
			}
		}, 50);
	}
	
	/**
	 * Only versions of at most three characters are compared as floats. For example, "1.2" against
	 * a release_update of "1.3" shows the update dialog, while "1.2.3" is never compared.
	 */
	private void checkRelase() {
		if (Main.mGeneral != null) {
			String mVersion = Main.getVersion(getActivity());
			if (mVersion.length() <= 3) {
				if (Float.parseFloat(mVersion) < Float.parseFloat(Main.mGeneral.getRelease_update())) {
					this.showDialog();	
				}
			}
		} 
		
	}
	
	@SuppressLint("InlinedApi")
	private void showDialog(){
		// Yes opens this package's market details page; No just dismisses the dialog.
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
					startActivity(intent);
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		AlertDialog.Builder alert;
		// The THEME_DEVICE_DEFAULT constants exist from API 14, so older devices use the unthemed
		// builder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			alert = new AlertDialog.Builder(getActivity());
		} else {
			alert = new AlertDialog.Builder(getActivity(), isDay ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		alert.setIcon(android.R.drawable.ic_dialog_info)			
			.setTitle("Yeni Sürüm")
	 		.setMessage("Yeni sürüm mevcut yüklemek ister misiniz?")
	 		.setPositiveButton("Evet", listener)
	 		.setNegativeButton("Hayır", listener).create().show();
			
	}
	
	@SuppressLint("InlinedApi")
	private void showRefreshDialog(){
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					new RefreshAsync().execute();
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					getActivity().finish();
					break;
				}
			}
		};
		AlertDialog.Builder alert;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			alert = new AlertDialog.Builder(getActivity());
		} else {
			alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		alert.setIcon(android.R.drawable.ic_dialog_info)			
			.setTitle("Uyarı!")
	 		.setMessage("İnternet bağlantısı yok!")
	 		.setPositiveButton("Yenile", listener)
	 		.setNegativeButton("Kapat", listener).create().show();
			
	}
	
	/**
	 * The retry path mirrors Starting, but it always calls getGeneral, never reads stored JSON or
	 * the cached logo file, and does not call createItems or chekToken.
	 */
	private class RefreshAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        	prefs = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
			if (!isInternetAvailable(getActivity()))
				internet = false;
			else
				internet = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	// mJao is still null if Starting's background task exited before creating it.
        	if (mJao == null)
        		mJao = new Jao();
    		// getGeneral runs even when offline. If it returns null, no logo is loaded and
    		// onPostExecute asks to retry again, as it does offline.
    		Main.mGeneral = mJao.getGeneral("http://www.citynews.example/app/bb.php",prefs,Main.getVersion(getActivity()), getActivity());
    		if (Main.mGeneral != null) {
    			InputStream instream = null;
    			if (internet)
    				instream = Jao.getStream(Main.mGeneral.getLogo());
    			// Without a stream, it uses the bundled header image instead of the cached PNG
    			// that Starting reads.
    			if (instream != null)
        			logobeyaz = BitmapFactory.decodeStream(instream);
        		else
        			logobeyaz = BitmapFactory.decodeResource(getResources(), R.drawable.beyaz_baslik);
        		if (instream != null) {
        			try {
        				instream.close();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
    		}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	// Offline, the dialog reappears even if a configuration was loaded.
        	if (!internet || Main.mGeneral == null) {
    			showRefreshDialog();
    		} else {
    			// Rebuilds mContent from contentId before it is shown by updateTab.
    			setContent();
    			mMenuFragment = new MenuFragment();
    			configureLayout();
    			setClicks();
    			mJao = new Jao();
    			updateTab(mContent);
    			loadMenu();	
    			checkRelase();
            }
        }
    }
	// Checks connectivity and shows or hides the error text accordingly
		public static boolean isInternetAvailable(Activity context) {
			if (context != null) {
				ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
				if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
					if (activeNetwork != null && activeNetwork.isAvailable()) {
						showErrorText(true);
						return true;
					}
				}
				showErrorText(false,"İnternet Bağlantısı Yok");
				return false;
			} 
			return true;
		}
		/**
		 * Only Anasayfa creates a new RalnoRen; other ids leave mContent as it is.
		 */
		private void setContent() {
			switch (contentId) {
			case Anasayfa:
				mContent = new RalnoRen();
				break;
			default:
				break;
			}
			
		}
}
