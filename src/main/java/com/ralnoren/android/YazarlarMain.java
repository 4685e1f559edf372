/*
 * Shows Yazar items in a pull-to-refresh list whose rows carry the Adsoyad text, the Baslik of the
 * first Yazi and an image loaded by Universal Image Loader. onCreateView inflates and wires the
 * list, and onActivityCreated sizes the row images and starts the first MyAsync. MyAsync fetches
 * mYazarlar through YazarJao off the UI thread, then binds a fresh MyAdapter or shows error text,
 * ends the pull spinner and dismisses its dialog. A pull calls Refresh, which the shared
 * isRefreshing flag blocks while a load runs. An analytics tracker is opened in onStart and closed
 * in onStop.
 */
package com.ralnoren.android;

import android.content.Context;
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

import com.ralnoren.android.jao.YazarJao;
import com.ralnoren.android.objects.yazar.Yazar;
import com.ralnoren.android.objects.yazar.Yazi;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YazarlarMain extends Fragment implements Refreshable{
	private PullToRefreshListView mList; 
	private LayoutInflater mInflater;
	/**
	 * Replaced as a whole by each load on the worker thread and read on the UI thread in
	 * onPostExecute; loadItems hands this exact list to the adapter.
	 */
	private List<Yazar> mYazarlar;
	/**
	 * Set in onPreExecute of every MyAsync, including the first load, and cleared only in
	 * onPostExecute while the fragment is attached; it both blocks new pulls and decides whether
	 * onRefreshComplete is called.
	 */
	public boolean isRefreshing=false;
	private View mRoot;
	private ImageLoader mImageLoder;
	private Tracker mgaTracker;
    private GoogleAnalytics mgaInstance;
    /**
     * Side of the square row image in pixels, scaled from 80 at a 640 wide screen, so a width of
     * 1080 gives 135.
     */
    private float imagewh;
    /**
     * Read once in onCreate, so a theme change shows only in a newly created fragment.
     */
    private boolean isDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDay = Main.theme.equals(C.Theme.DAY);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.yazarlar_main, null);
		mInflater = inflater;
		// Needs mRoot set first, since the list is looked up inside it.
		createItems();
		return mRoot;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Computed before the first load starts, so every row the adapter later inflates gets a
		// set size; a width of 720 gives 90.
		imagewh = Main.width*80f / 640f;
		mImageLoder = ImageLoader.getInstance();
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
	private void createItems(){
		mList = (PullToRefreshListView) mRoot.findViewById(R.id.yazarlar_list);
		mList.setheaderTextTypeFace(Main.typeface);
		mList.settypeface(Main.typeface);
		// Only the day theme sets navy2 text colours; the night theme keeps the list's own
		// colours.
		if(isDay){
			int color = getResources().getColor(R.color.navy2);
			mList.settextColor(color);
			mList.setheaderTextColor(color);
		}

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a running load starts nothing; that task still ends the spinner
				// because isRefreshing is true.
				if(!isRefreshing){
					Refresh();
				}
			}
		});

	}
	private void loadItems(){
		// A new adapter on each successful load, so rows always show the latest list.
		mList.setAdapter(new MyAdapter(getActivity(), R.layout.yazarlar_list_item, mYazarlar));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the shown list's own row (position 0 is the pull-to-refresh header), as a refresh
				// may have replaced mYazarlar
				openDetail(((Yazar) parent.getItemAtPosition(position)).getYazilar().get(0).getId());
			}
		});
	}
	/**
	 * The id is that of the tapped Yazar's first Yazi; newInstance builds what startActivity
	 * launches from it.
	 */
	private void openDetail(String id){		
		startActivity(YazarDetayFragment.newInstance(id,getActivity()));
	}

	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}
	@Override
	public void onStop() {
		super.onStop();
		// mgaInstance is set together with mgaTracker in setupAnalytics, so it is non-null here.
		if(mgaTracker!=null){
			mgaInstance.closeTracker(mgaTracker);
		}
	}
	/**
	 * Runs on every onStart, so each start sends one view hit and dispatches it at once; with no
	 * analytics_id nothing is tracked.
	 */
	private void setupAnalytics(){
		if(Main.analytics_id!=null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Yazarlar");
			GAServiceManager.getInstance().dispatch();
		}
	}

	@Override
	public void Refresh() {
		// Offline, the spinner ends at once and no task runs, so isRefreshing stays false.
		if(MainFragment.isInternetAvailable(getActivity())){
			new MyAsync().execute();
		}else{
			mList.onRefreshComplete();
		}

	}
	private class MyAdapter extends ArrayAdapter<Yazar>{
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(Main.broken_image_id)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		public MyAdapter(Context context, int resource, List<Yazar> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each Yazar needs at least one Yazi, because the Baslik comes from
			// getYazilar().get(0).
			Yazar yazar = getItem(position);
			ViewHolder holder;
			View row = convertView;
			// Theme colour, image size and typefaces are set only when a row is inflated; recycled
			// rows keep them through the ViewHolder.
			if(row==null){
				row = mInflater.inflate(R.layout.yazarlar_list_item, null);
				((ViewGroup)row).getChildAt(0).setBackgroundColor(getResources().getColor(isDay? R.color.white:R.color.navy2));
				holder = new ViewHolder();
				holder.image = (ImageView) row.findViewById(R.id.image_yazar);
				holder.image.getLayoutParams().width = (int) imagewh;
				holder.image.getLayoutParams().height = (int) imagewh;
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.tvAdSoyad = (TextView) row.findViewById(R.id.yazar_isim_text);
				holder.tvAdSoyad.setTypeface(Main.typeface);
				holder.tvAdSoyad.setTextColor(getResources().getColor(!isDay? R.color.white :R.color.navy2));
				holder.tvBaslik = (TextView) row.findViewById(R.id.yazar_baslik_text);
				holder.tvBaslik.setTypeface(Main.typeface);
				row.setTag(holder);
			}else{
				holder = (ViewHolder) row.getTag();
			}
			holder.tvAdSoyad.setText(yazar.getAdsoyad());
			holder.tvBaslik.setText(yazar.getYazilar().get(0).getBaslik());
			// Clears the bitmap so a recycled row does not show the previous Yazar's image while
			// the new one loads.
			holder.image.setImageBitmap(null);
			mImageLoder.displayImage(yazar.getResim(), holder.image, options);
			return row;
		}

	}
	static private class ViewHolder{
		TextView tvAdSoyad , tvBaslik;
		ImageView image;
	}

	private class MyAsync extends AsyncTask<Void, Void,Void>{
		MyDialog pd;
		@Override
		protected void onPreExecute() {
			isRefreshing = true;
			pd = MyDialog.show(getActivity(), null,false,null);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread; the result reaches onPostExecute only through the field.
			mYazarlar = new YazarJao().getYazarlar();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A detached fragment has no views or activity to update, so the result is dropped,
			// and only the dialog is dismissed.
			if(!isDetached() && getActivity()!=null){
				// A null or empty result keeps the old adapter; the error text appears only when
				// the network is up.
				if(mYazarlar!=null && mYazarlar.size()>0){
					loadItems();
				}else{
					if(MainFragment.isInternetAvailable(getActivity())){
						MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu Lütfen Yenileyin");
					}
				}
				if(isRefreshing){
					mList.onRefreshComplete();
					isRefreshing=false;
				}
				if(pd.isShowing()){
					pd.dismiss();
				}
			}else if(pd.getWindow().getDecorView().isShown()){
				// still over the activity; a window that went with a destroyed activity is left
				pd.dismiss();
			}
		}

	}
}
