/*
 * Lists every Haber category in Main.mGeneral with a check icon and lets the user toggle one flag
 * per item. With the "from" argument equal to R.id.main_kategori it toggles whether the category
 * shows on the main page; otherwise it toggles the notification flag. onCreateView reads the theme
 * and the list, and onActivityCreated reads the argument and binds an adapter. Clicks change the
 * shared Haber objects in place. onPause saves Main.mGeneral on a background thread and, for
 * R.id.notify, registers the stored token. onStart runs after onActivityCreated, so from_id is
 * already set when the analytics screen name is chosen.
 */
package com.ralnoren.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.general.Haber;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class AnasayfaBildirimFragment extends ListFragment {
	private Jao mjao;
	private List<Haber> mHaberler;
	private View mRoot;
	private LayoutInflater mInflater;
	/**
	 * True for the day theme; set in createItems so onCreateView can pick the background color.
	 */
	private boolean isDay;
	/**
	 * View id from the "from" argument; it selects the adapter, the flag toggled on click, the
	 * analytics screen name and whether onPause registers.
	 */
	private int from_id;
	/**
	 * Drawable ids for a set or unset flag; the day theme uses the night icon for "set" and the
	 * plain icon for "unset", and the night theme the reverse.
	 */
	private int true_ic_id;
	private int false_ic_id;
	private Tracker mgaTracker;
	private GoogleAnalytics mgaInstance;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater=inflater;
		mRoot=inflater.inflate(R.layout.anasayfa_bildirim_ayar_list, null);
		// Must run before the next line, which reads isDay.
		createItems();
		mRoot.setBackgroundColor(getResources().getColor(isDay?R.color.grey3:R.color.navy5));
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mjao is only used in onPause, so creating it after the adapter is bound is enough.
		loadItems();
		mjao=new Jao();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Prefs and context are read on the main thread so the background task doesn't call
		// getActivity.
		final SharedPreferences prefs=getActivity().getSharedPreferences("my_preferences", android.content.Context.MODE_PRIVATE);
		final Context context=getActivity().getApplicationContext();
		new AsyncTask<Context, Void, Void>() {

			@Override
			protected Void doInBackground(Context... params) {
				// Saves the whole Main.mGeneral, including the flags toggled on this screen.
				mjao.saveGeneral(prefs, Main.mGeneral);
				
				// Only the notification screen registers, passing the stored token or "" when none
				// is saved.
				if (from_id==R.id.notify)
					ServerUtilities.register(params[0],prefs.getString("token",""));
				
				return null;
			}
			
		}.execute(context);
		
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void createItems() {
		isDay=Main.theme.equals(C.Theme.DAY);
		// With no Main.mGeneral, mHaberler stays null and loadItems binds no adapter.
		if (Main.mGeneral!=null) {
			mHaberler=Main.mGeneral.getKategoriler().getHaber();
		}
	}
	
	private void loadItems() {
		
		if (Main.mGeneral!=null) {
			from_id=(getArguments().getInt("from"));
			
			true_ic_id=isDay?R.drawable.check_icon_night:R.drawable.check_icon;
			false_ic_id=isDay?R.drawable.check_icon:R.drawable.check_icon_night;
			
			ArrayAdapter<Haber> adp;
			
			// Any id other than main_kategori gets the notification adapter, but clicks only act
			// for the two ids in mListener.
			if (from_id==R.id.main_kategori)
				adp=new MyAdapter(getActivity(), R.layout.ansayfa_bildirim_item, mHaberler);
			else
				adp=new NotiAdapter(getActivity(), R.layout.ansayfa_bildirim_item, mHaberler);
			
			getListView().setAdapter(adp);
			getListView().setOnItemClickListener(mListener );
		}
	}
	
	private AdapterView.OnItemClickListener mListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes the same list the adapter wraps; the tag is the ViewHolder set in
			// getView.
			Haber hbr=mHaberler.get(position);
			ImageView image=((ViewHolder)view.getTag()).mimage;
			switch (from_id) {
			case R.id.main_kategori:
				// The icon is updated directly on the clicked row without notifyDataSetChanged;
				// recycled rows redraw from the flag in getView.
				hbr.setShowsInMain(hbr.isShowsInMain()?false:true);
				image.setImageDrawable(getResources().getDrawable((hbr
						.isShowsInMain() ? true_ic_id
						: false_ic_id)));
				
				break;
		
			case R.id.notify:
				hbr.setNotice(hbr.isNotice()?false:true);
				image.setImageDrawable(getResources().getDrawable((hbr
						.isNotice() ? true_ic_id
						: false_ic_id)));
				break;
			}
		

		}
		
		
	};
	private class NotiAdapter extends ArrayAdapter<Haber> {

		public NotiAdapter(Context context, int resource, List<Haber> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Haber hbr = getItem(position);
			View row = null;
			// Night colors are applied only when a row is inflated; recycled rows keep them
			// through convertView.
			if (convertView == null) {
				row = mInflater.inflate(R.layout.ansayfa_bildirim_item, null);

				ViewHolder holder = new ViewHolder();
				holder.mtext = (TextView) row.findViewById(R.id.text_baslik);
				holder.mtext.setTypeface(Main.typeface);
				holder.mtext.setPaintFlags(holder.mtext.getPaintFlags()
						| Paint.SUBPIXEL_TEXT_FLAG);
				holder.mimage = (ImageView) row.findViewById(R.id.image_onay);
				if (!isDay) {
					row.findViewById(R.id.items_root).setBackgroundColor(getResources().getColor(R.color.navy2));
					holder.mtext.setTextColor(getResources().getColor(R.color.white));
				}
				row.setTag(holder);

			} else {
				row = convertView;
			}

			ViewHolder holder = (ViewHolder) row.getTag();

			holder.mtext.setText(hbr.getTitle());
			holder.mimage.setImageDrawable(getResources().getDrawable((hbr
					.isNotice() ? true_ic_id
					: false_ic_id)));
		
			return row;
		}

	}
	private class MyAdapter extends ArrayAdapter<Haber> {
		private int item_height;
		public MyAdapter(Context context, int resource, List<Haber> objects) {
			super(context, resource, objects);
			// Scales 60 px from a 640-wide design, e.g. a width of 1080 gives 64800/640 = 101 px
			// after truncation.
			item_height=(int)(Main.width*60/640);
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Haber hbr = getItem(position);
			View row = null;
			if (convertView == null) {
				row = mInflater.inflate(R.layout.ansayfa_bildirim_item, null);

				ViewHolder holder = new ViewHolder();
				holder.mtext = (TextView) row.findViewById(R.id.text_baslik);
				holder.mtext.setTypeface(Main.typeface);
				holder.mtext.setPaintFlags(holder.mtext.getPaintFlags()
						| Paint.SUBPIXEL_TEXT_FLAG);
				holder.mimage = (ImageView) row.findViewById(R.id.image_onay);
				if (!isDay) {
					View itemsRoot=row.findViewById(R.id.items_root);
					itemsRoot.setBackgroundColor(getResources().getColor(R.color.navy2));
					// The fixed row height is applied only in the night theme.
					itemsRoot.getLayoutParams().height=item_height;
					holder.mtext.setTextColor(getResources().getColor(R.color.white));
				}
				row.setTag(holder);

			} else {
				row = convertView;
			}

			ViewHolder holder = (ViewHolder) row.getTag();

			holder.mtext.setText(hbr.getTitle());
			holder.mimage.setImageDrawable(getResources().getDrawable((hbr
					.isShowsInMain() ? true_ic_id
					: false_ic_id)));
		
			return row;
		}

	}
	private class ViewHolder {
		TextView mtext;
		ImageView mimage;
	}

	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}
	@Override
	public void onStop() {
	super.onStop();
	// A tracker exists only when Main.analytics_id was non-null in onStart.
	if (mgaTracker!=null)
		mgaInstance.closeTracker(mgaTracker);
	}
	private void setupAnalytics(){
		if (Main.analytics_id!=null){
			mgaInstance=GoogleAnalytics.getInstance(getActivity());
			mgaTracker =mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			String view="";
			// Any other from_id sends an empty screen name.
			switch (from_id) {
			case R.id.notify:
				view="ralnoren_android_phone_BildirimAyarlar\u0131";
				break;
			case R.id.main_kategori:
				view="ralnoren_android_phone_KategoriAyarlar\u0131";
				break;

			default:
				break;
			}
			mgaTracker.sendView(view);
			// Dispatches at once instead of waiting for the periodic dispatch.
			GAServiceManager.getInstance().dispatch();
		}
	}
}
