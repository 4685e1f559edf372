/*
 * Lists pharmacies in a pull-to-refresh list. onCreate reads the theme, onActivityCreated wires
 * the pull listener and starts MyAsync, and MyAsync fetches an Eczaneler object from Jao in the
 * background. On the main thread it then either adds the date header and a MyAdapter, or shows an
 * error, and in both cases ends the pull animation and dismisses the dialog. Each row takes day or
 * night colours from isDay. Tapping the name opens a map search, and tapping a number places a
 * call; the phone helpers split a dash-separated string into an area code and one or two numbers.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.eczane.Eczane;
import com.ralnoren.android.objects.eczane.Eczaneler;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class EczanelerFragment extends Fragment implements Refreshable {

	private View mRoot;

	private LayoutInflater mInflater;

	/**
	 * Written in doInBackground and read in onPostExecute, where null is treated as a failed
	 * fetch.
	 */
	private Eczaneler mEczaneler;

	private PullToRefreshListView mList;

	/**
	 * Guards the pull listener so that a pull during a running load starts nothing.
	 */
	private boolean isRefreshing = false;

	private boolean isDay;

	/* Analytics */

	private GoogleAnalytics mgaInstance;

	private Tracker mgaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Theme is read once per fragment creation; changing Main.theme later does not restyle
		// already created rows.
		isDay = Main.theme.equals(C.Theme.DAY);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.yazarlar_main, null);
		mInflater = inflater;

		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before the task, because onPostExecute calls mList.onRefreshComplete().
		createItems();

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

	// Analytics
	@Override
	public void onStart() {
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mgaTracker != null)
			mgaInstance.closeTracker(mgaTracker);
	}

	private void setupAnalytics() {

		if (Main.analytics_id != null) {
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView(C.ANALYTICS_BASE + "Eczaneler");
			GAServiceManager.getInstance().dispatch();
		}

	}

	// End of Analytics

	private void createItems() {

		mList = (PullToRefreshListView) mRoot.findViewById(R.id.yazarlar_list);

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh() then checks connectivity before starting a fetch.
				if (!isRefreshing)
					Refresh();
			}
		});

	}

	private void loadItems() {

		TextView header = (TextView) mInflater.inflate(
				R.layout.eczane_header, null);

		// The header shows the date string of the fetched data set.
		header.setText(mEczaneler.getTarih());

		header.setTypeface(Main.typeface);

		ListView mListView = mList.getRefreshableView();

		// The date header is added only while the list holds exactly one header view; after the
		// first add the count is 2, so repeated loads do not stack copies.
		if (mListView.getHeaderViewsCount() == 1)
			mListView.addHeaderView(header);

		mListView.setFadingEdgeLength(0);
		// Turns off edge fading and the overscroll glow on the inner list.
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// A fresh adapter over the newly parsed list replaces the previous one on each successful
		// load.
		mList.setAdapter(new MyAdapter(getActivity(), R.layout.eczane_item,
				mEczaneler.getEczaneler()));
		
	}
	
	@SuppressLint("InlinedApi")
	public void showRefresh() {

		// The error text is shown only when the device is online, meaning the fetch returned null
		// despite connectivity; when offline, this method shows nothing.
		if (MainFragment.isInternetAvailable(getActivity())) {

			MainFragment.showErrorText(false, C.ERROR_MSG);

		}
	}

	private class MyAsync extends AsyncTask<Void, Void, Void> {

		private MyDialog pd;

		@Override
		protected void onPreExecute() {

			// Set before the dialog is shown, so a pull that arrives during startup is ignored.
			isRefreshing = true;

			pd = MyDialog.show(getActivity(), null, true, null);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			mEczaneler = new Jao().getEczaneler();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Cleared before the activity check, so a result that is dropped does not block later
			// refreshes.
			isRefreshing = false;

			// Views are touched only while the fragment has its activity; once it is removed, the
			// result is dropped.
			if (getActivity() != null) {
				// A null result means the fetch failed, so the error path runs instead of building
				// rows.
				if (mEczaneler != null)
					loadItems();
				else
					showRefresh();

				// Ends the pull animation on both success and failure, so the spinner never stays
				// stuck after a completed task.
				mList.onRefreshComplete();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} else if (pd != null && pd.getWindow().getDecorView().isShown()) {
				// still over the activity; a window that went with a destroyed activity is left
				pd.dismiss();
			}
		}
	}

	@Override
	public void Refresh() {
		// When offline no task starts, but the pull animation is still ended so it does not keep
		// spinning.
		if (MainFragment.isInternetAvailable(getActivity()))
			new MyAsync().execute();
		else
			mList.onRefreshComplete();
	}

	private class MyAdapter extends ArrayAdapter<Eczane> {

		public MyAdapter(Context context, int resource, List<Eczane> objects) {

			super(context, resource, objects);
		}

		/**
		 * Uses a ViewHolder: theming, icons and typefaces are applied only when a row is first
		 * inflated, while text, tags and listeners are rebound for every position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			Eczane ecz = getItem(position);

			View v = convertView;

			if (v == null) {

				v = mInflater.inflate(R.layout.eczane_item, null);

				((ViewGroup) v).getChildAt(0).setBackgroundColor(
						getResources().getColor(
								isDay ? R.color.white : R.color.navy2));

				holder = new ViewHolder();

				holder.image = (ImageView) v.findViewById(R.id.icon_ecz);
				holder.image
						.setImageDrawable(getResources().getDrawable(
								isDay ? R.drawable.eczane_ic_day
										: R.drawable.eczane_ic_night));

				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

				holder.tvAd = (TextView) v.findViewById(R.id.text_ecz_ad);
				holder.tvAd.setTypeface(Main.typeface);
				holder.baslik = v.findViewById(R.id.baslik);

				holder.tvAdres = (TextView) v.findViewById(R.id.text_ecz_adres);
				holder.tvAdres.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				holder.tvAdres.setTypeface(Main.typeface);

				holder.tvTel = (TextView) v.findViewById(R.id.text_ecz_tel);
				holder.tvTel.setTypeface(Main.typeface);
				holder.tvTel1 = (TextView) v.findViewById(R.id.text_ecz_tel1);
				holder.tvTel1.setTypeface(Main.typeface);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// The tag carries the pharmacy name for MapListener; a new listener is attached on
			// each bind.
			holder.baslik.setTag(ecz.getEczane());
			holder.baslik.setOnClickListener(new MapListener());

			holder.tvAd.setText(ecz.getEczane());
			holder.tvAdres.setText(ecz.getAdres());

			// Display text and dial string are the same: for "12-345-678" both are "012-345".
			holder.tvTel.setText(getTel1(ecz.getTelefon()));
			holder.tvTel.setTag(getTel1(ecz.getTelefon()));
			holder.tvTel.setOnClickListener(new CallListener());

			// A third dash-separated segment means a second number. For "12-345-678", tvTel1 shows
			// "-678" while its tag, used for dialling, is "012-678".
			if (ecz.getTelefon().split("-").length > 2) {
				holder.tvTel1.setText(getTel2(ecz.getTelefon()));
				holder.tvTel1.setTag(getTel2ForCall(ecz.getTelefon()));
				holder.tvTel1.setOnClickListener(new CallListener());
			} else {
				// clear a second number left over from a recycled row
				holder.tvTel1.setText("");
				holder.tvTel1.setTag(null);
				holder.tvTel1.setOnClickListener(null);
			}

			return v;
		}

	}

	/**
	 * Caches row subviews so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView tvAd;
		TextView tvAdres;
		TextView tvTel;
		TextView tvTel1;

		View baslik;
	}

	/**
	 * Joins the area code and first number with a leading 0: "12-345-678" gives "012-345". With
	 * fewer than two segments, for example "12", the index error is swallowed and "0" is returned.
	 */
	private String getTel1(String tel) {
		String[] s = tel.split("-");
		String ret = "0";
		try {
			ret = "0" + s[0] + "-" + s[1];
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Joins the area code with the third segment for dialling: "12-345-678" gives "012-678"; with
	 * fewer than three segments it returns "0".
	 */
	private String getTel2ForCall(String tel) {
		String[] s = tel.split("-");
		String ret = "0";
		try {
			ret = "0" + s[0] + "-" + s[2];
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Returns only the third segment with a leading dash, for display beside the first number:
	 * "12-345-678" gives "-678".
	 */
	private String getTel2(String tel) {
		String[] s = tel.split("-");
		String ret = "0";
		try {
			ret = "-" + s[2];
		} catch (Exception e) {
		}
		return ret;
	}

	private class CallListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + v.getTag()));
			startActivity(callIntent);
		}
	}

	private class MapListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent map = new Intent(Intent.ACTION_VIEW);
			// The name from the view's tag fills the %s in C.ECZANE_MAP_URL.
			map.setData(Uri.parse(String.format(C.ECZANE_MAP_URL,
					v.getTag())));
			startActivity(map);
		}

	}
}
