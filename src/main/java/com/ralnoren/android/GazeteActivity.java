/*
 * Shows one Gazete image in a zoomable view with two share buttons, where a single tap goes back.
 * onCreate builds everything from the "json" argument: it inflates the layout, sets mGazete and
 * starts the image load. This lets onStart's analytics call read mGazete's id and the buttons read
 * its sef. Analytics are set up in onStart only when Main.analytics_id is non-null, and the
 * tracker is closed in onStop.
 */
package com.ralnoren.android;

import android.app.Fragment;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnoren.android.adapters.AnimateFirstDisplayListener;
import com.ralnoren.android.objects.gazete.Gazete;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GazeteActivity extends Fragment
{
	private DisplayImageOptions options;
	private GoogleAnalytics mgaInstance;
	/**
	 * Both analytics fields stay null while Main.analytics_id is null, which is why onStop checks
	 * the tracker before closing it.
	 */
	private Tracker mgaTracker;
	private AnimateFirstDisplayListener mloadListener;
	private Button faceBtn;
	private Button twitBtn;
	private ImageViewTouch mImage;
	private Gazete mGazete;
	private View mRoot;

	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mRoot;
	}
	public void onCreate(Bundle savedInstanceState) { 
		
		Bundle extras  = this.getArguments();
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Main.broken_image_id)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		mloadListener =new AnimateFirstDisplayListener();
		// Inflated here, as onCreateView runs after onCreate and only returns mRoot.
		mRoot = getActivity().getLayoutInflater().inflate(R.layout.gazete_detay, null);
		mImage= (ImageViewTouch)  mRoot.findViewById(R.id.image);
		faceBtn =(Button) mRoot.findViewById(R.id.face_button);
		faceBtn.setOnClickListener(mListener);
		twitBtn =(Button) mRoot.findViewById(R.id.twit_button);
		twitBtn.setOnClickListener(mListener);
		// FIT_IF_BIGGER shrinks only images larger than the view and leaves smaller ones at their
		// own size. The identity matrix starts the view unzoomed.
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		mImage.setScaleType(ImageView.ScaleType.MATRIX);
		mImage.setImageMatrix(new Matrix());
		// mGazete is assigned inside the call, before its image URL is read.
		// AnimateFirstDisplayListener receives the load callbacks.
		ImageLoader.getInstance().displayImage(( mGazete = new Gson().fromJson(extras.getString("json"),Gazete.class)).getResim(), mImage,options,mloadListener);

		mImage.setSingleTapListener( 
				new ImageViewTouch.OnImageViewTouchSingleTapListener() {

					public void onSingleTapConfirmed() {
						getActivity().onBackPressed();
					}
				} );
		
		super.onCreate(savedInstanceState);
		
	}	
	
	public void onStart(){
		super.onStart();
		setupAnalytics();
	}
	
	public void onStop(){
		super.onStop();
		if(mgaTracker != null ){
			mgaInstance.closeTracker(mgaTracker);
		}
	}

	private void setupAnalytics() {
		if(Main.analytics_id  != null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			// The screen name ends with the item id, so id 42 sends
			// ralnoren_android_phone_Gazeteler_42. dispatch then sends the queued hits right away.
			mgaTracker.sendView("ralnoren_android_phone_Gazeteler_"+mGazete.getId() );
			GAServiceManager.getInstance().dispatch();
		}
		
	}

	private View.OnClickListener mListener =new View.OnClickListener() {

		public void onClick(View v) {
			// A single listener serves both buttons; it picks the FaceTwit method by view id and
			// passes mGazete's sef.
			switch (v.getId()) {
			case R.id.face_button:
				FaceTwit.shareOnFaceBook(getActivity(), mGazete.getSef());
				break;
			case R.id.twit_button:
				FaceTwit.shareOnTwitter(getActivity(), mGazete.getSef());
				break;
			default:
				break;
			}
		}
	};
}
