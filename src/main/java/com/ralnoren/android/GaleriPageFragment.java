/*
 * Shows one gallery image in a zoomable view with a loading spinner and a caption panel.
 * newInstance packs the image data into the arguments. onCreate reads them back, onCreateView
 * inflates and sizes the views through createItems, and onActivityCreated starts the load through
 * loadItems, so createItems must run before loadItems. The loader callbacks record iLoaded. On
 * failure, only the page marked by setCurrent shows the static refresh views held on
 * FragmentGaleriDetay. Refresh runs both steps again on the existing root view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoren.android.objects.galeri.Resim;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GaleriPageFragment extends Fragment implements Refreshable
{
	private Resim mResim;
	public  ImageViewTouch mImage;
	private Matrix imageMatrix;

	private LinearLayout scrollParent;
	private TextView spotText;
	private ImageLoader mFatcher;
	private String mOzet = null;
	private int mPos;
	/**
	 * Set through setCurrent; only while it is true does a failed load show the shared refresh
	 * layout.
	 */
	public boolean mICurrent = false;
	/**
	 * Set true when the image load completes and false when it fails.
	 */
	public boolean iLoaded = false;
	private DisplayImageOptions options;
	private boolean mSpot = false;
	private View mRoot;
	private ImageView spinimage;

	/**
	 * Stores the Resim as a JSON string under "image", next to the summary and the position, so
	 * onCreate can rebuild all three from the arguments.
	 */
	public static GaleriPageFragment newInstance(Resim resim,String Ozet,int pos)
	{
		Bundle args = new Bundle();
		args.putString("image", new Gson().toJson(resim));
		args.putString("ozet",Ozet);
		args.putInt("position", pos);
		GaleriPageFragment gpf = new GaleriPageFragment();
		gpf.setArguments(args);


		return gpf;
	}
	/**
	 * Relies on the arguments set by newInstance; all three keys are read before the views exist.
	 */
	public void onCreate(Bundle savedInstanceState) { 
		mFatcher = ImageLoader.getInstance();
		mResim = new Gson().fromJson(this.getArguments().getString("image"),Resim.class);
		mOzet = this.getArguments().getString("ozet");
		mPos = this.getArguments().getInt("position");
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.galeri_detay, null);
		createItems();
		return mRoot;
	}	
	public void onActivityCreated (Bundle savedInstanceState){
		loadItems();
		super.onActivityCreated(savedInstanceState);
	}
	public void onPause(){
		super.onPause();
	}
	public void onResume(){
		super.onResume();
	}
	public void onStart(){
		super.onStart();
	}
	public void onStop(){
		super.onStop();
	}
	/**
	 * Picks Main.width or Main.height by orientation for the image width, and the other value
	 * divided by three for the caption panel. For example, with width 720 and height 1280,
	 * portrait gives an image of 720 and a panel of 426, while landscape gives 1280 and 240.
	 */
	public void onConfigurationChanged (Configuration newConfig){
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mImage.getLayoutParams().width = (int)Main.width;
			scrollParent.getLayoutParams().height =(int) (Main.height/3f);
		}else{
			mImage.getLayoutParams().width = (int) Main.height;
			scrollParent.getLayoutParams().height =(int) (Main.width/3f);
		}
		super.onConfigurationChanged(newConfig);
	}	
	/**
	 * Starts the spinner animation, clears the image and applies the same orientation-based sizes
	 * as onConfigurationChanged. The image view is tagged "image_" plus the position, e.g. image_3
	 * for position 3.
	 */
	private void createItems(){

		spinimage = (ImageView) mRoot.findViewById(R.id.spinnerImageView);
		spinimage.setBackgroundResource(R.anim.spinner);
		AnimationDrawable spinner = (AnimationDrawable) spinimage.getBackground();
		spinner.start();


		mImage = (ImageViewTouch) mRoot.findViewById(R.id.image);
		mImage.setTag("image_" + mPos);
		mImage.getLayoutParams().width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (int)Main.width : (int)Main.height;
		mImage.setAdjustViewBounds(true);
		// Clearing the bitmap here means a Refresh starts from an empty view instead of the old
		// image.
		mImage.setImageBitmap(null);
		scrollParent = (LinearLayout)mRoot.findViewById(R.id.scroll_Parent);
		scrollParent.getLayoutParams().height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (int) (Main.height/3f) : (int) (Main.width/3f);
		spotText = (TextView) mRoot.findViewById(R.id.galeriSpotText);
		spotText.setTypeface(Main.typeface);


	}
	private void loadItems(){
		imageMatrix = new Matrix();
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		mImage.setImageMatrix(imageMatrix);
		// An empty URI shows empty_photo and a failure shows Main.broken_image_id. Loaded images
		// are kept in memory and on disk, so a reload after Refresh may be served from cache.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		// Any spot value other than the literal "false" counts as a caption, and it then takes
		// priority over mOzet below.
		mSpot =  !mResim.getSpot().equals("false");

		mImage.setSingleTapListener( 
				new ImageViewTouch.OnImageViewTouchSingleTapListener() {
					@Override
					public void onSingleTapConfirmed() {
						// toggles the caption area and the top bar
						scrollParent.setVisibility(FragmentGaleriDetay.baslikView ? View.GONE : View.VISIBLE);
						FragmentGaleriDetay.topView.setVisibility(!FragmentGaleriDetay.baslikView? View.VISIBLE : View.GONE);
						// When the static flag is false, both the panel and the top bar become
						// visible; when it is true, both are hidden. Flipping the flag afterwards
						// makes the next tap do the opposite.
						FragmentGaleriDetay.baslikView=!FragmentGaleriDetay.baslikView;



					}
				} );

		// The load runs asynchronously, so the callbacks below fire after loadItems has already
		// returned.
		mFatcher.displayImage(mResim.getResim(), mImage, options, new ImageLoadingListener() {

			public void onLoadingCancelled(String imageUri, View view) {


			}

			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// Removing the background drawable takes the spinner animation off the screen.
				spinimage.setBackgroundResource(0);
				iLoaded =true;

			}

			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

				iLoaded =false;
				spinimage.setBackgroundResource(0);

				// The refresh views are static on FragmentGaleriDetay and shared by every page, so
				// only the current page writes to them. The layout is also tagged with Boolean
				// false.
				if(mICurrent ){
					FragmentGaleriDetay.refreshText.setText("Yüklenirken Hata Oluştu. Yenilemek İçin Dokunun");
					FragmentGaleriDetay.refreshText.setTextColor(FragmentGaleriDetay.refreshText.getResources().getColor(R.color.navy2));
					FragmentGaleriDetay.refreshlayout.setVisibility(View.VISIBLE);
					FragmentGaleriDetay.refreshlayout.setTag(Boolean.valueOf(false));
				}

			}

			public void onLoadingStarted(String imageUri, View view) {

			}
		});

		// The spot text wins, and mOzet is used only when there is no spot. With neither, the text
		// view keeps whatever it already had.
		if(mSpot){
			spotText.setText(mResim.getSpot());
		}else if(mOzet !=null){
			spotText.setText(mOzet);
		}
	}

	public LinearLayout getScrollParent() {
		return scrollParent;
	}
	public void setScrollParent(LinearLayout scrollParent) {
		this.scrollParent = scrollParent;
	}
	/**
	 * Reuses the views under the existing mRoot: createItems restarts the spinner and clears the
	 * bitmap, then loadItems sets a new tap listener and reloads.
	 */
	public void Refresh() {
		createItems();
		loadItems();

	}
	public void setCurrent(boolean current) {
		mICurrent =current;
	}
}
