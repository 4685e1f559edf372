/*
 * Shows one Gazete page: a zoomable image, a spinner, share buttons and an error layout that
 * retries the load when tapped. newInstance stores the item as JSON together with a position.
 * onCreateView only inflates the layout, and createItems, run from onActivityCreated and again by
 * Refresh, finds the views, parses the item and starts the load. The static refreshText and
 * refreshlayout are reassigned by each instance's createItems, so the load callbacks look up their
 * own views through mRoot. A failed load shows the error views only when setCurrent has marked
 * this page as current.
 */
package com.ralnoren.android;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoren.android.objects.gazete.Gazete;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GazetePageFragment  extends Fragment implements Refreshable
{
	/**
	 * These are static, so they point at the views of whichever instance ran createItems most
	 * recently. The click listener and onConfigurationChanged act on these.
	 */
	public static TextView refreshText;
	public static RelativeLayout refreshlayout;
	private DisplayImageOptions options;
	private Button faceBtn;
	private Button twitBtn;
	private Gazete mGazete;
	private ImageViewTouch mImage;
	private View mRoot;
	/**
	 * Set through setCurrent; it gates the error display in the load failure callback.
	 */
	public boolean mICurrent = false;
	public boolean iLoaded =false;
	private ImageView spinimage;

	/**
	 * On completion this hides the spinner and fades the bitmap in over 500 ms, but only the first
	 * time this listener instance sees that URI. On failure it fills and shows the static error
	 * views.
	 */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			spinimage.setBackgroundResource(0);
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
			iLoaded = true;
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			iLoaded =false;

			refreshText.setText("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun");
			refreshText.setTextColor(R.color.navy2);	
			refreshText.setVisibility(View.VISIBLE);
			refreshlayout.setVisibility(View.VISIBLE);
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.gazete_detay, null);
		return mRoot;
	}
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}	
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		createItems();
	}


	private void createItems() {
		refreshText = (TextView)mRoot.findViewById(R.id.errorText);
		refreshlayout =(RelativeLayout)mRoot.findViewById(R.id.refreshLayout);
		refreshText.setTypeface(Main.typeface);
		refreshText.setText("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun");
		// The height is Main.width times 48/72, so a width of 720 gives 480.
		refreshText.getLayoutParams().height = (int) (Main.width*48f/72f);
		// Tapping the error layout runs the whole setup again through Refresh.
		refreshlayout.setOnClickListener( new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Refresh();

			}
		});
		spinimage = (ImageView) mRoot.findViewById(R.id.spinnerImageView);
		spinimage.setBackgroundResource(R.anim.spinner);
		((AnimationDrawable) spinimage.getBackground()).start();


		Bundle extras  = this.getArguments();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Main.broken_image_id)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		mloadListener =new AnimateFirstDisplayListener();
		setmImage((ImageViewTouch)  mRoot.findViewById(R.id.image));
		// The tag is "image_" plus the position, e.g. image_2. If the key is missing, getInt
		// yields 0.
		getmImage().setTag("image_" + extras.getInt("position"));

		faceBtn =(Button) mRoot.findViewById(R.id.face_button);
		faceBtn.setOnClickListener(mListener);
		twitBtn =(Button) mRoot.findViewById(R.id.twit_button);
		twitBtn.setOnClickListener(mListener);
		// FIT_TO_SCREEN scales the image to the view, and the identity matrix starts it unzoomed.
		getmImage().setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		getmImage().setScaleType(ImageView.ScaleType.MATRIX);
		getmImage().setImageMatrix(new Matrix());
		// mGazete is set inside the call, from the "json" argument, before its image URL is
		// loaded.
		ImageLoader.getInstance().displayImage(( mGazete = new Gson().fromJson(extras.getString("json"),Gazete.class)).getResim(), 
				getmImage(),options,new ImageLoadingListener() {

			public void onLoadingCancelled(String imageUri, View view) {


			}

			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				spinimage.setBackgroundResource(0);
				iLoaded =true;
				// Hides this page's error layout, so a retry that succeeds removes the message
				// left by an earlier failure.
				mRoot.findViewById(R.id.refreshLayout).setVisibility(View.GONE);

			}

			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				iLoaded =false;

				if(mICurrent ){
					// This page's own text, as the static one belongs to the page built last.
					TextView text = (TextView) mRoot.findViewById(R.id.errorText);
					text.setText("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun");
					text.setTextColor(text.getResources().getColor(R.color.navy2));	
					text.setVisibility(View.VISIBLE);
					mRoot.findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
				}
			}

			public void onLoadingStarted(String imageUri, View view) {
			}
		});

		getmImage().setSingleTapListener( 
				new ImageViewTouch.OnImageViewTouchSingleTapListener() {

					// A single tap on the image acts like the back button.
					public void onSingleTapConfirmed() {
						getActivity().onBackPressed();
					}
				} );


	}
	private View.OnClickListener mListener =new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.face_button:
				// Sharing is skipped when there is no item or no sef value.
				if(mGazete != null && mGazete.getSef() != null){
					FaceTwit.shareOnFaceBook(getActivity(), mGazete.getSef());
				}
				break;
			case R.id.twit_button:
				if(mGazete != null && mGazete.getSef() != null){
					FaceTwit.shareOnTwitter(getActivity(), mGazete.getSef());
				}
				break;
			default:
				break;
			}
		}
	};

	public void onStart(){
		super.onStart();
	}

	public void onStop(){
		super.onStop();
	}
	public static GazetePageFragment newInstance(Gazete mGazete, int pos)
	{
		Bundle args = new Bundle();
		args.putInt("position", pos);
		args.putString("json", new Gson().toJson(mGazete));
		GazetePageFragment gpf = new GazetePageFragment();
		gpf.setArguments(args);
		return gpf;
	}

	/**
	 * Keeps the 48/72 ratio on Main.width in portrait and Main.height in landscape; for example,
	 * 1280 gives 853. It acts on the static refreshText.
	 */
	public void onConfigurationChanged (Configuration newConfig){
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			refreshText.getLayoutParams().height =(int) (Main.width*48f/72f);
		}else{
			refreshText.getLayoutParams().height = (int)(Main .height*48f/72f);
		}
		super.onConfigurationChanged(newConfig);
	}

	public void Refresh() {
		// Hides this page's error layout before rebuilding; it comes back only if the new load
		// fails again.
		mRoot.findViewById(R.id.refreshLayout).setVisibility(View.GONE);
		// createItems finds the views again, restarts the spinner, parses the arguments again and
		// starts a new load.
		createItems();

	}
	public void setCurrent(boolean cuur) {
		mICurrent = cuur;
	}
	public ImageViewTouch getmImage() {
		return mImage;
	}
	/**
	 * Clearing the bitmap while storing the view means a retry shows a blank view until the new
	 * image arrives.
	 */
	public void setmImage(ImageViewTouch mImage) {
		this.mImage = mImage;
		this.mImage.setImageBitmap(null);

	}
	private AnimateFirstDisplayListener mloadListener;

}
