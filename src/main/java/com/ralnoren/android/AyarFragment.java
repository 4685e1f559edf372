/*
 * Builds the settings menu screen: four text rows and a logo are colored by theme and sized as
 * fractions of the screen width. Clicks on the rows all go through one listener that dispatches by
 * view id. Each choice replaces the R.id.container fragment with a settings sub-screen and
 * switches the shared MainFragment header from the logo to a text title. createItems, called from
 * onCreateView, looks the views up; loadItems, called later from onActivityCreated, attaches the
 * listener to them. An analytics tracker opens in onStart and closes in onStop.
 */
package com.ralnoren.android;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class AyarFragment extends Fragment {


	private View mRoot;
	private TextView okumaText,bildirimText,hakkindaText,aSKText;
	private ImageView mimage;
	/**
	 * Set in onCreate, before createItems reads it for colors and the logo choice.
	 */
	private boolean isDay;

	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	/**
	 * One listener serves every row; notify and main_kategori share a branch and differ only by
	 * the id passed along.
	 */
	private View.OnClickListener mListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reading:
				openReadingFragment();
				break;
			case R.id.notify:
			case R.id.main_kategori:
				openAnasayfaBildirim(v.getId());
				break;
			case R.id.about:
				openAboutFragment();
				break; 
			// Ids not listed here are ignored.
			default:
				break;
			} 
		}	
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDay = Main.theme.equals(C.Theme.DAY);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRoot= inflater.inflate(R.layout.ayarlar, null);
		createItems();

		return mRoot; 
	} 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadItems();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}



	private void createItems() {		 
		bildirimText= (TextView) fvbid(R.id.notify);
		bildirimText.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
		// Rows are 60/640 of the screen width; for example, width 720 gives 67.5, which the cast
		// truncates to 67 pixels.
		bildirimText.getLayoutParams().height= (int) (Main.width*60f/640f);
		bildirimText.setTypeface(Main.typeface); 
		bildirimText.setPaintFlags(bildirimText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		bildirimText.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
		bildirimText.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		
		okumaText= (TextView) fvbid(R.id.reading);
		okumaText.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
		okumaText.getLayoutParams().height= (int) (Main.width*60f/640f);
		okumaText.setTypeface(Main.typeface); 
		okumaText.setPaintFlags(okumaText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG); 
		okumaText.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));

		aSKText= (TextView) fvbid(R.id.main_kategori);	 
		aSKText.setTypeface(Main.typeface); 
		aSKText.setPaintFlags(aSKText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		aSKText.getLayoutParams().height= (int) (Main.width*60f/640f);
		aSKText.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
		aSKText.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));

		hakkindaText= (TextView) fvbid(R.id.about);
		hakkindaText.setTypeface(Main.typeface); 
		hakkindaText.setPaintFlags(hakkindaText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		hakkindaText.getLayoutParams().height= (int) (Main.width*60f/640f);
		hakkindaText.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
		hakkindaText.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));

		mimage= (ImageView) fvbid(R.id.bb_logo) ;
		mimage.setImageDrawable(getResources().getDrawable(isDay?R.drawable.bb_logo:R.drawable.bb_logo_b));
		// Logo box is 505x104 in 640-wide units; width 720 gives 568 by 117 pixels.
		mimage.getLayoutParams().width= (int) (Main.width*505f/640f);
		mimage.getLayoutParams().height= (int) (Main.width*104f/640f);


	}







	/**
	 * Runs after createItems, so all four fields are already set.
	 */
	private void loadItems() {
		bildirimText.setOnClickListener(mListener);
		okumaText.setOnClickListener(mListener);
		aSKText.setOnClickListener(mListener);
		hakkindaText.setOnClickListener(mListener);
	}


	/**
	 * Looks only inside mRoot, so it is usable only after onCreateView inflates the layout.
	 */
	private View fvbid(int id) {
		return mRoot.findViewById(id);
	}



	protected void openReadingFragment() {
		Fragment frag= new OkumaFragment();
		// All three menu targets use the same container and tag, so each replaces whatever is
		// currently shown there.
		Main.fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.container, frag,"kategori_ayar").commit();
		// The header shows a text title in place of the logo while a sub-screen is open.
		MainFragment.baslikText.setText("Okuma Ayarları");
		MainFragment.logoImage.setVisibility(View.GONE);
		MainFragment.baslikText.setVisibility(View.VISIBLE);
	}

	protected void openAboutFragment() {
		Fragment frag= new Hakkinda();
		Main.fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.container, frag,"kategori_ayar").commit();
		MainFragment.baslikText.setText("Hakkında");
		MainFragment.logoImage.setVisibility(View.GONE);
		MainFragment.baslikText.setVisibility(View.VISIBLE);
	}


	private void openAnasayfaBildirim(int from) {
		Fragment frag= new AnasayfaBildirimFragment(); 
		Bundle args= new Bundle();
		// The clicked view id is handed to the new fragment under the key "from".
		args.putInt("from", from); 
		frag.setArguments(args);
		Main.fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.container, frag,"kategori_ayar").commit();
		// R.id.notify selects the notification-settings title; the only other id routed here,
		// main_kategori, gets the category-settings title.
		MainFragment.baslikText.setText(from==R.id.notify?"Bildirim Ayarları":"Anasayfa Kategori Ayarları");
		MainFragment.logoImage.setVisibility(View.GONE);
		MainFragment.baslikText.setVisibility(View.VISIBLE); 
	}


	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Non-null only if setupAnalytics created a tracker in onStart.
		if(mgaTracker!=null){
			mgaInstance.closeTracker(mgaTracker);
		}
	}
	private void setupAnalytics() {
		// Skipped entirely without an analytics id, leaving the tracker null.
		if(Main.analytics_id!=null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Ayarlar");

			GAServiceManager.getInstance().dispatch();
		}
	}



}
