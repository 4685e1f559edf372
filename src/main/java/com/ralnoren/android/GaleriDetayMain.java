/*
 * Activity that hosts FragmentGaleriDetay, passing its intent extras to it as arguments and
 * sliding it into the container; on each resume it dismisses MyDialog.
 */
package com.ralnoren.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class GaleriDetayMain extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the transaction so that the container view exists.
		setContentView(R.layout.galeri_kategori_mainfragment);
		super.onCreate(savedInstanceState);

		FragmentGaleriDetay fhd = new FragmentGaleriDetay();
		fhd.setArguments(getIntent().getExtras());

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
				.replace(R.id.galeri_kategori_container, fhd, "FRAGMENT_GALERI_DETAY").commit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the MyDialog dialog whenever the screen comes back to the front.
		MyDialog.dismisss();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
