/*
 * Shows a pull-to-refresh list whose items come from a background fetch through
 * Jao().getAstroloji(). MyAsync sets isRefreshing and shows a dialog, fetches on a worker thread,
 * then on the UI thread ends the pull indicator, dismisses the dialog, and calls loadItems only
 * when the returned list from getQ() is non-empty. loadItems installs the adapter and a click
 * listener that expands or collapses an item's text and records the state in that item's mExpanded
 * flag, which getView reads back when rows are recycled. createItems must run in onCreateView
 * before the first MyAsync starts in onActivityCreated, because onPostExecute and loadItems use
 * mList.
 */
package com.ralnoren.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.astroloji.Q;
import com.ralnoren.android.tools.Animator;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Astroloji extends Fragment implements Refreshable {

	private View mRoot;
	private LayoutInflater mInflater;
	private PullToRefreshListView mList;
	private ImageLoader mImageLoder;
	private DisplayImageOptions options;
	private com.ralnoren.android.objects.astroloji.Astroloji astroloji;
	/**
	 * Theme flag captured once in onCreate; every color choice in this class reads it, so a theme
	 * change is seen only after the fragment is recreated.
	 */
	public boolean isDay;

	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	/**
	 * Side length in pixels of the square item icon, scaled from a 640-pixel-wide layout.
	 */
	private float imagewh;
	/**
	 * True from onPreExecute until onPostExecute, which lets a pull gesture skip starting a second
	 * fetch.
	 */
	public boolean isRefreshing= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isDay = Main.theme.equals(C.Theme.DAY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.yazarlar_main, null);
		mInflater = inflater;
		createItems();
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Example: Main.width 1080 gives 1080 * 80 / 640 = 135 pixels; getView later truncates it
		// to int.
		imagewh = (Main.width * 80f / 640f);

		mImageLoder = ImageLoader.getInstance();
		// The first load starts here; by now onCreateView has set mList and mInflater, which the
		// task's completion and the adapter use.
		new MyAsync().execute();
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

	private void createItems() { 
		mList = (PullToRefreshListView) mRoot.findViewById(R.id.yazarlar_list);
		mList.setheaderTextTypeFace(Main.typeface);	
		mList.settypeface(Main.typeface);
		// Only day mode recolors the list header and text to navy2; otherwise the list keeps its
		// own defaults.
		if(isDay){
			int color= getResources().getColor(R.color.navy2);
			mList.settextColor(color);
			mList.setheaderTextColor(color);
		}

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a fetch is running the gesture does nothing here; the running task's
				// onPostExecute calls onRefreshComplete, which ends the indicator.
				if(!isRefreshing)
					Refresh();
			}
		});

	}

	private void loadItems() {
		// An empty URI shows empty_photo and a failed load shows Main.broken_image_id; caching in
		// memory and on disk lets recycled rows redisplay icons without refetching.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		// The adapter wraps the same list that the click listener writes mExpanded into, so
		// expanded state survives row recycling.
		mList.setAdapter(new MyAdapter(getActivity(), R.layout.yazarlar_list_item, astroloji.getQ()));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The toggle direction comes from the current visibility of the tapped row's text,
				// not from the stored flag.
				ViewHolder holder= (ViewHolder) view.getTag();
				// position is offset by one for the pull-to-refresh header
				if(holder.tvYorum.getVisibility()==View.GONE){
					// The target height must be set before expand so the animation knows how tall
					// the wrapped text is.
					Animator.setHeightForWrapContent(getActivity(), holder.tvYorum);
					Animator.expand(holder.tvYorum);
					astroloji.getQ().get(position-1).mExpanded=true;
				}else{
					Animator.collapse(holder.tvYorum);
					astroloji.getQ().get(position-1).mExpanded=false;
				}
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		// A tracker exists only if setupAnalytics passed its null check, and that same branch set
		// mgaInstance.
		if(mgaTracker!=null){
			mgaInstance.closeTracker(mgaTracker);
		}
	}
	/**
	 * With no Main.analytics_id nothing is created, so onStop skips the close.
	 */
	private void setupAnalytics() {
		if(Main.analytics_id!=null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Astroloji");
			GAServiceManager.getInstance().dispatch();
		}
	}


	private class MyAdapter extends ArrayAdapter<Q> {

		/**
		 * Each adapter has its own listener, but the set of already shown URIs it checks is static
		 * and shared.
		 */
		AnimateFirstDisplayListener mLoadingListener= new AnimateFirstDisplayListener();

		public MyAdapter(Context context, int resource, List<Q> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Q burc = getItem(position);
			View row = convertView;
			ViewHolder holder;

			// Styling runs once per inflated row; a recycled convertView reuses its ViewHolder and
			// only gets new data below.
			if (row == null) {
				row = mInflater.inflate(R.layout.astroloji_list_item, null);
				((ViewGroup)row).getChildAt(0).setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				holder = new ViewHolder();

				holder.image = (ImageView) row.findViewById(R.id.image_astroloji);
				// The icon is forced to an imagewh square, and FIT_XY stretches the bitmap to fill
				// it.
				holder.image.getLayoutParams().width= (int) imagewh;
				holder.image.getLayoutParams().height= (int) imagewh;
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.tvBurcadi = (TextView) row.findViewById(R.id.astroloji_baslik_text);
				holder.tvBurcadi.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				
				holder.tvTarih = (TextView) row.findViewById(R.id.astroloji_tarih_text);
				holder.tvTarih.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				
				holder.tvAyAraligi = (TextView) row.findViewById(R.id.astroloji_ay_araligi_text);
				holder.tvYorum = (TextView) row.findViewById(R.id.astroloji_yorum_text);

				holder.tvAyAraligi.setTypeface(Main.typeface);
				// OR keeps the existing paint flags and adds subpixel text positioning.
				holder.tvAyAraligi.setPaintFlags(holder.tvAyAraligi.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				
				holder.tvBurcadi.setTypeface(Main.typeface);
				holder.tvBurcadi.setPaintFlags(holder.tvBurcadi.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				
				holder.tvTarih.setTypeface(Main.typeface);
				holder.tvTarih.setPaintFlags(holder.tvTarih.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				
				holder.tvYorum.setTypeface(Main.typeface);
				holder.tvYorum.setPaintFlags(holder.tvYorum.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
				holder.tvYorum.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.tvBurcadi.setText(burc.getBaslik());
			// Every row shows the same date, taken from the container object rather than from the
			// item.
			holder.tvTarih.setText(astroloji.getTarih());
			holder.tvAyAraligi.setText(burc.getBurcayi());
			holder.tvYorum.setText(burc.getYorum());

			// Visibility is reset on each bind because a recycled row may still show the previous
			// item's expanded state.
			if(burc.mExpanded)
				holder.tvYorum.setVisibility(View.VISIBLE);
			else
				holder.tvYorum.setVisibility(View.GONE);

			// Loading is asynchronous; the listener fades the bitmap in on its first display.
			mImageLoder.displayImage(burc.getIcon(), holder.image, options,mLoadingListener);



			return row;
		}
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		 /**
		  * Static and synchronized, so one record per process and across all adapters; each
		  * distinct URI fades in only the first time and is remembered after that.
		  */
		 static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		 @Override
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			 // A null bitmap gets no animation and is not recorded, so a later successful load
			 // still fades in.
			 if (loadedImage != null) {
				 ImageView imageView = (ImageView) view;
				 boolean firstDisplay = !displayedImages.contains(imageUri);
				 if (firstDisplay) {
					 // 500 ms fade-in.
					 FadeInBitmapDisplayer.animate(imageView, 500); 
					 displayedImages.add(imageUri);
				 } 
			 } 
	     }
	}
	private static class ViewHolder {
		ImageView image;
		TextView tvBurcadi,tvTarih,tvAyAraligi,tvYorum;
	}
	private class MyAsync extends AsyncTask<Void, Void, Void> {
		private MyDialog pd;
		protected void onPreExecute() {
			// Set before the worker starts so any pull gesture during the fetch is ignored.
			isRefreshing= true;
			pd = MyDialog.show(getActivity(), null, true, null);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and replaces the shared field; the result may be null, which
			// onPostExecute checks.
			astroloji= new Jao().getAstroloji();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result); 
			// Ends the pull indicator and clears the flag so the next pull can start a fetch.
			if(isRefreshing){
				mList.onRefreshComplete();
				isRefreshing=false;
			}
			if(pd!=null&&pd.isShowing())
				pd.dismiss();
			// The list is rebuilt only if the fragment is still attached and data arrived;
			// otherwise the error text appears only when the network is available, so offline
			// failures leave the list unchanged.
			if(!isDetached()&&getActivity()!=null&&astroloji!=null&&astroloji.getQ()!=null&&astroloji.getQ().size()!=0)
				loadItems();
			else
				if(getActivity()!=null&&MainFragment.isInternetAvailable(getActivity()))
					MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu! Yenileyin.");
		
		}
	}


	@Override //Pull Refresh
	public void Refresh() {
		if(MainFragment.isInternetAvailable(getActivity()))
			new MyAsync().execute(); 
		else
			mList.onRefreshComplete();
	}



}
