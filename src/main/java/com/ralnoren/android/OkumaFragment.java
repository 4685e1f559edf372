/*
 * Reading-settings screen that switches between day and night themes and sets the font size, with
 * a WebView preview of sample text. createItems, called from onCreateView, sizes the views against
 * screen width and applies the current theme; loadItems, called from onActivityCreated, wires the
 * buttons and the SeekBar and draws the preview. Switching theme writes the shared Main.theme and
 * Main.broken_image_id, recolours this screen and MainFragment.app, and replaces the menu
 * fragment. onStart opens an analytics tracker that onStop closes, and onStop also saves the theme
 * and font size to the "read_prefs" preferences.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OkumaFragment extends Fragment {

	private TextView txtFont, txtRenk;
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;
	private SeekBar fontSeek;
	private Button toggleDay, togleNight;
	private View mRoot, renkRoot, webRoot, fontRoot;
	private WebView sampleWeb;
	/**
	 * Mirrors Main.theme. It is set in createItems, setDay and setNight, and is the value saved as
	 * "is_day".
	 */
	private boolean isDay;
	private ImageView mimage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.okuma_ayarlari, null);
		createItems();
		return mRoot;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		loadItems();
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

	@Override
	public void onStop() {
		// A tracker exists only if setupAnalytics found an analytics id.
		if (mgaTracker != null)
			mgaInstance.closeTracker(mgaTracker);

		// The application context is passed so the write does not depend on the activity. The
		// blocking commit() runs on a background thread, and isDay and Main.fontSize are read when
		// doInBackground runs, not when onStop is called.
		new AsyncTask<Context, Void, Void>() {

			SharedPreferences prefs;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Context... params) {
				prefs = params[0].getSharedPreferences("read_prefs",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("is_day", isDay);
				edit.putInt("font_size", Main.fontSize);
				edit.commit();
				return null;
			}
		}.execute(getActivity().getApplicationContext());

		super.onStop();
	}

	private void createItems() {
		toggleDay = (Button) mRoot.findViewById(R.id.radioDay);
		// Both toggle buttons are width/8 by width/10; at width 1080 they are 135 by 108 px.
		toggleDay.getLayoutParams().width = (int) (Main.width / 8f);
		toggleDay.getLayoutParams().height = (int) (Main.width / 10f);

		txtRenk = (TextView) mRoot.findViewById(R.id.txt_renk);
		txtFont = (TextView) mRoot.findViewById(R.id.txt_vol);

		txtRenk.setTypeface(Main.typeface);
		txtFont.setTypeface(Main.typeface);

		togleNight = (Button) mRoot.findViewById(R.id.radioNight);
		togleNight.getLayoutParams().width = (int) (Main.width / 8f);
		togleNight.getLayoutParams().height = (int) (Main.width / 10f);

		fontSeek = (SeekBar) mRoot.findViewById(R.id.seekFont);
		sampleWeb = (WebView) mRoot.findViewById(R.id.sampleWeb);

		renkRoot = mRoot.findViewById(R.id.okumaRoot);
		// The colour and font rows are 6/64 of the screen width and the preview is 50/64; at width
		// 1080 that is 101 and 843 px.
		renkRoot.getLayoutParams().height = (int) (6.f * Main.width / 64f);

		fontRoot = mRoot.findViewById(R.id.seek_linear);
		fontRoot.getLayoutParams().height = (int) (6.f * Main.width / 64f);

		webRoot = mRoot.findViewById(R.id.webLinear);
		webRoot.getLayoutParams().height = (int) (50.f * Main.width / 64f);

		isDay = Main.theme.equals(C.Theme.DAY);

		mimage = (ImageView) mRoot.findViewById(R.id.bb_logo);
		mimage.getLayoutParams().width = (int) (505f * Main.width / 640f);
		mimage.getLayoutParams().height = (int) (104f * Main.width / 640f);

		// Applying the theme here also reloads the preview and calls loadMenu, so every time this
		// screen is created the menu fragment is rebuilt once.
		if (isDay) {
			setDay();
		} else {
			setNight();
		}

	}

	private void loadItems() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap on the button that is already selected does nothing. setDay and setNight
				// clear the other button's selection.
				switch (v.getId()) {
				case R.id.radioNight:
					if (!v.isSelected()) {
						v.setSelected(true);
						setNight();
					}
					break;

				case R.id.radioDay:
					if (!v.isSelected()) {
						v.setSelected(true);
						setDay();
					}
					break;

				}
			}
		};

		toggleDay.setOnClickListener(listener);
		togleNight.setOnClickListener(listener);

		// The SeekBar position is the font size minus 10, so font 16 shows as progress 6 and the
		// smallest font is 10. The progress is set before the listener is attached, so this line
		// does not trigger a reload.
		fontSeek.setProgress(Main.fontSize - 10);
		fontSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every change re-renders the preview through the shared Main.fontSize.
				Main.fontSize = progress+10;
				reloadWebView();
			}
		});
		reloadWebView();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void reloadWebView() {
		// The text and background colours swap between themes.
		String textcolor = isDay? "#263645" : "#FFFFFF";
		String bgcolor = !isDay? "#263645" : "#FFFFFF";
		// The placeholders are filled in order: body background, cell font size in px, text
		// colour, cell background, and the sample string.
		String html = "<html> <head> <meta charset=\"utf-8\"><title>Bursadabugün</title><style>body{background-color:%s}"	+
					  "td{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light; background-color:%s}</style></head><body><table>"+
					  "<tr><td>%s</td></tr> </table>  </body></html>";
		sampleWeb.setDrawingCacheBackgroundColor(isDay ? Color.WHITE : 0xff263645);
		String content = String.format(html, bgcolor, Main.fontSize, textcolor, bgcolor, getResources().getString(R.string.loremipsum));
		
		
		sampleWeb.getSettings().setJavaScriptEnabled(true);
		sampleWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		try {
			// Blanks the view before loading new data. clearView is used below API 18 and loading
			// about:blank from API 18 on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
				sampleWeb.clearView();
			else
				sampleWeb.loadUrl("about:blank");

			// URLEncoder turns spaces into '+', which loadData would show literally, so they are
			// turned back into spaces.
			sampleWeb.loadData(
					URLEncoder.encode(content, "UTF-8").replaceAll("\\+", " "),
					"text/html; charset=utf-8", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Fallback path that uses the encode overload without a charset argument.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
				sampleWeb.clearView();
			else
				sampleWeb.loadUrl("about:blank");

			sampleWeb.loadData(
					URLEncoder.encode(content).replaceAll("\\+", " "),
					"text/html;charset=utf-8", "UTF-8");
		}

		// Keeps the preview from taking focus away from the controls.
		sampleWeb.setFocusable(false);
		sampleWeb.setFocusableInTouchMode(false);

		sampleWeb.requestLayout();
	}

	protected void setNight() {
		// Main.theme is set first because loadMenu builds a MenuFragment that reads it.
		Main.theme = C.Theme.NIGHT;
		isDay = false;
		
		mimage.setImageDrawable(getResources().getDrawable(
				R.drawable.bb_logo_b));
		MainFragment.app.setBackgroundColor(getResources().getColor(
				R.color.navy5));
		fontRoot.setBackgroundColor(getResources().getColor(R.color.navy2));
		renkRoot.setBackgroundColor(getResources().getColor(R.color.navy2));
		webRoot.setBackgroundColor(getResources().getColor(R.color.navy2));
		txtFont.setTextColor(getResources().getColor(R.color.white));
		txtRenk.setTextColor(getResources().getColor(R.color.white));
		togleNight.setSelected(true);
		toggleDay.setSelected(false);
		Main.broken_image_id = R.drawable.broken_image_night;
		mRoot.setBackgroundColor(getResources().getColor(R.color.navy5));
		fontSeek.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_drawable_b));

		reloadWebView();
		// The menu is rebuilt with a fresh MenuFragment so its colours match the new theme.
		// MenuFragment reads Main.theme in onCreate, so theme has to be set first.
		loadMenu();
	}

	protected void setDay() {
		Main.theme = C.Theme.DAY;
		isDay = true;
		MainFragment.app.setBackgroundColor(getResources().getColor(
				R.color.grey3));
		mimage.setImageDrawable(getResources().getDrawable(
				R.drawable.bb_logo));
		fontRoot.setBackgroundColor(getResources().getColor(R.color.white));
		renkRoot.setBackgroundColor(getResources().getColor(R.color.white));
		txtFont.setTextColor(getResources().getColor(R.color.navy2));
		txtRenk.setTextColor(getResources().getColor(R.color.navy2));
		webRoot.setBackgroundColor(getResources().getColor(R.color.white));
		togleNight.setSelected(false);
		toggleDay.setSelected(true);
		Main.broken_image_id = R.drawable.broken_image;
		mRoot.setBackgroundColor(getResources().getColor(R.color.grey2));
		fontSeek.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_drawable));

		reloadWebView();
		loadMenu();
	}

	/**
	 * Commits a new MenuFragment into R.id.menu_frame with a plain commit(), so it reads the theme
	 * that has just been set.
	 */
	private void loadMenu() {
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
		Main.menu
				.setDrawingCacheBackgroundColor(getResources().getColor(
						isDay ? R.color.grey2 : R.color.navy5));

	}

	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	/**
	 * Does nothing without Main.analytics_id. Otherwise it opens a session, sends this screen's
	 * view name, and dispatches the queued hits at once.
	 */
	private void setupAnalytics() {
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_OkumaAyarları");
			GAServiceManager.getInstance().dispatch();
		}
	}

}
