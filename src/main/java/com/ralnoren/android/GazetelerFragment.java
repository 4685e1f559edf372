/*
 * Shows a pull-to-refresh grid of items whose thumbnails are loaded and scaled by the image
 * loader, and opens a detail screen when one is tapped. onCreateView inflates the layout and wires
 * the grid listeners. onActivityCreated computes the cell width and starts the first background
 * fetch. MyAsync's onPostExecute stores a non-empty result in the shared list and rebuilds the
 * adapter. The isRefreshing flag, set for the length of a fetch, keeps pulls from starting a
 * second one, and the analytics tracker is opened in onStart and closed in onStop.
 */
package com.ralnoren.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralnoren.android.adapters.AnimateFirstDisplayListener;
import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.gazete.Gazete;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.List;

public class GazetelerFragment extends Fragment implements Refreshable {
	private LayoutInflater mInflater;
	private PullToRefreshGridView mGrid;
	private View mRoot;
	/**
	 * Stays null until the first fetch returns a non-empty list, and is only replaced by a later
	 * non-empty result.
	 */
	private List<Gazete> gazeteler;
	/**
	 * Width in pixels of one of the two grid columns, set in onActivityCreated before any
	 * thumbnail is scaled.
	 */
	private int mItemWidth;
	/**
	 * True from onPreExecute until onPostExecute, so a pull made while a fetch is running starts
	 * no second fetch.
	 */
	private boolean isRefreshing = false;
	
	// image loader
	private ImageLoader mImageLoader;

    private GoogleAnalytics mgaInstance;
    private Tracker mgaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The layout is inflated with no parent, so mRoot must be set before createItems looks up
		// the grid in it.
		mRoot = inflater.inflate(R.layout.gazeteler, null);
		createItems();
		
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Two columns share the screen width minus 30 density-scaled pixels of spacing; for
		// example, width 720 and scale 2 give (720 - 60) / 2 = 330.
		mItemWidth = (int) ((Main.width - (30 * Main.scale)) / 2);
		
		// image loader
		mImageLoader = ImageLoader.getInstance();
		
		// start async
		new MyAsync().execute();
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
		mGrid = (PullToRefreshGridView) mRoot.findViewById(R.id.gazete_grid);
		mGrid.setheaderTextTypeFace(Main.typeface);
		
		// day night theme
		if (Main.theme.equals(C.Theme.DAY)) {
			mGrid.setheaderTextColor(getResources().getColor(R.color.navy2));
		}
		
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull during a running fetch is ignored here rather than queuing another one.
				if (!isRefreshing) Refresh();
			}
		});
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), GazeteDetayMain.class);
				// The whole current list goes to the detail screen as JSON, with the tapped index,
				// so that screen can start at that item.
				i.putExtra("json", new Gson().toJson(gazeteler));
				i.putExtra("startPos", position);
				startActivity(i);
			}
		});
	}
	
	private void loadItems () {
		// A new adapter is built over the current list on every successful load.
		mGrid.setAdapter(new MyAdapter(getActivity(), R.layout.gazete_item, gazeteler));
	}
	
	private class MyAdapter extends ArrayAdapter<Gazete> {
		private DisplayImageOptions options;
		private AnimateFirstDisplayListener mloadListener;
		
		public MyAdapter(Context context, int resource, List<Gazete> objects) {
			super(context, resource, objects);
			
			// A missing URL shows the empty photo and a failed load shows the broken image,
			// results are cached in memory and on disk, and every bitmap is drawn through
			// Displayer, which scales it.
			this.options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(Main.broken_image_id)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new Displayer())
			.build();
			
			mloadListener = new AnimateFirstDisplayListener();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Gazete gazete = getItem(position);
			View row;
			ImageView image;
			ProgressBar progress;
			row = convertView;
			// Holder pattern: a new row's tag holds its ImageView and that view's tag holds its
			// ProgressBar, so a recycled row gets both back without findViewById.
			if (row == null) {
				row = mInflater.inflate(R.layout.gazete_item, null);
				image = (ImageView) row.findViewById(R.id.image_gazete);
				image.setAdjustViewBounds(true);
				progress = (ProgressBar) row.findViewById(R.id.progress);
				
				image.setTag(progress);
				row.setTag(image);
			}else {
				image = (ImageView) row.getTag();
				progress = (ProgressBar) image.getTag();
			}
			// A recycled row may show an earlier item's state, so the progress bar is turned back
			// on for each bind.
			progress.setVisibility(View.VISIBLE);

			mImageLoader.displayImage(gazete.getTh(), image, options, mloadListener);

			return row;
		}
	}
	
	private class Displayer implements BitmapDisplayer {
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Height keeps the aspect ratio at the column width, computed in float: a 600x900
			// bitmap with width 330 gives 900 * 330 / 600 = 495.
			int nh = (int) ((float) bitmap.getHeight() * mItemWidth / bitmap.getWidth());
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, mItemWidth, nh, true);
			imageAware.setImageBitmap(bmp);
		}
	}

	private class MyAsync extends AsyncTask<Void, Void, Void> {
		private MyDialog pd;
		private List<Gazete> yeniler;

		@Override
		protected void onPreExecute() {
			// The flag is set before the dialog shows, so pulls are ignored for the whole fetch.
			isRefreshing = true;
			pd = MyDialog.show(getActivity(), null, true, null);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute puts the list in the shared field only when it
			// came, so until then a tap still gets the list the grid shows.
			yeniler = new Jao().getGazeteler();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isRefreshing = false;
			// A fragment removed meanwhile has no activity or usable grid, so UI updates are skipped.
			if (getActivity() != null) {
				// A null or empty result keeps the old list on screen; the error text is shown
				// only when the device is online.
				if (yeniler != null && yeniler.size() > 0) {
					gazeteler = yeniler;
					loadItems();
				}
				else if (MainFragment.isInternetAvailable(getActivity())) 
					MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu. Lütfen Yenileyin");
				
				// The pull indicator is ended whether the fetch worked or not.
				mGrid.onRefreshComplete();
				
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}
		}		
	}	

	@Override
	public void onStart() {
		super.onStart();
		// Analytics is set up again on each start, to match the tracker that onStop closes.
		setupAnalytics();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// google analytics
		if (mgaTracker != null)
			mgaInstance.closeTracker(mgaTracker);
	}
	
	private void setupAnalytics() {
		// With no analytics id set, no tracker is made and no view is sent.
		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Gazeteler");
			(GAServiceManager.getInstance()).dispatch();
		}
	}

	@Override
	public void Refresh() {
		// When offline, no fetch starts; only the pull indicator is ended so the grid does not
		// stay in its refreshing state.
		if (MainFragment.isInternetAvailable(getActivity())) 
			new MyAsync().execute();
		else
			mGrid.onRefreshComplete();
	}
}
