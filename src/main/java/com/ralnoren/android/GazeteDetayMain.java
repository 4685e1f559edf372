/*
 * Hosts a FragmentGazeteDetay in the galeri_kategori_container, passing it the launching intent's
 * extras as its arguments and swapping it in with slide animations under FragmentGazeteDetay.TAG.
 * onResume calls MyDialog.dismisss.
 */
package com.ralnoren.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class GazeteDetayMain extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) { 
		setContentView(R.layout.galeri_kategori_mainfragment);
		super.onCreate(savedInstanceState);
		FragmentGazeteDetay fhd = new FragmentGazeteDetay();
		fhd.setArguments(this.getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
		.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
		.replace(R.id.galeri_kategori_container, fhd, FragmentGazeteDetay.TAG)
		.commit();
	}
	
	protected void onResume() {
		super.onResume();
		MyDialog.dismisss();
	}
	protected void onPause() {
		super.onPause();
		
	}
}
