/*
 * Hosts the detail fragment in a themed container and hands it the launching intent's extras as
 * its arguments. On re-creation, a saved position overwrites the intent's startPos before the
 * fragment is built. The current position is shared through a static field, and the screen
 * finishes on resume if the shared Main state is gone.
 */
package com.ralnoren.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class HaberDetayMain extends FragmentActivity {
	/**
	 * Static, so any code can record the shown position; -1 means none, and in that case nothing
	 * is saved.
	 */
	public static int mCurrentPos = -1;
	public boolean onFirstItem = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		setContentView(R.layout.haber_kategori_mainfragment);
		
		findViewById(R.id.application).setBackgroundResource((Main.theme.equals(C.Theme.DAY)) ? 
				R.color.grey3 : 
				R.color.navy5
				);

		// startPos is rewritten before the fragment copies the extras, so a restored position
		// takes the place of the one in the original intent.
		if (savedInstanceState != null && savedInstanceState.containsKey("position"))
			getIntent().putExtra("startPos", savedInstanceState.getInt("position"));
		super.onCreate(savedInstanceState);
		
		FragmentHaberDetay fhd = new FragmentHaberDetay();
		fhd.setArguments(getIntent().getExtras());
		
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
		.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
		.replace(R.id.haber_kategori_container, fhd, FragmentHaberDetay.TAG)
		.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyDialog.dismisss();
		
		// With the shared Main state gone, this screen cannot show its content, so it closes.
		if (Main.mGeneral == null)
			finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mCurrentPos != -1)
			outState.putInt("position", mCurrentPos);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
