/*
 * Shows a pull-to-refresh list of Piyasa items that are fetched in the background through Jao, and
 * records a screen view with the analytics tracker. onCreateView inflates the layout and wires the
 * pull listener, onActivityCreated starts the first MyAsync load, and each later pull goes through
 * Refresh, which starts MyAsync only when a connection exists. The task stores its result in
 * mPiyasalar and, back on the UI thread, passes it to loadItems, which builds a new MyAdapter.
 * isRefreshing is shared between the listener and the task, so a pull made while a load is running
 * starts nothing.
 */
package com.ralnoren.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.piyasa.Piyasa;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class Piyasalar extends Fragment implements Refreshable
{

	private View mRoot;
	private PullToRefreshListView mList;
	private List<Piyasa> mPiyasalar;
	private LayoutInflater mInflater;
	private boolean isDay;
	/**
	 * Set by MyAsync before its load and cleared once the result is back; the pull listener checks
	 * it so that overlapping pulls never run a second task.
	 */
	public boolean isRefreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is read once, here, so rows keep the day or night colours chosen at creation.
		isDay = Main.theme.equals(C.Theme.DAY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without a parent, so createItems can find the list straight away, before the
		// view is attached.
		mRoot = inflater.inflate(R.layout.yazarlar_main, null);
		mInflater = inflater;
		createItems();
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The first load runs every time the activity is created and, unlike Refresh, does not
		// check for a connection first.
		new MyAsync().execute();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void createItems()
	{
		mList = (PullToRefreshListView) mRoot
				.findViewById(R.id.yazarlar_list);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull made while a task runs is ignored; its indicator is cleared only when
				// that task's onPostExecute runs.
				if (!isRefreshing)
					Refresh();
			}
		});

	}

	private void loadItems()
	{
		// Every successful load installs a fresh adapter, so the list shows only the most recent
		// result.
		mList.setAdapter(new MyAdapter(getActivity(),
				R.layout.yazarlar_list_item, mPiyasalar));
	}

	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;

	@Override
	public void onStart()
	{
		super.onStart();
		setupAnalytics();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// mgaTracker stays null when no analytics id is set, so stop then does nothing; otherwise
		// setupAnalytics makes a tracker on each start and this closes it.
		if (mgaTracker != null)
		{
			mgaInstance.closeTracker(mgaTracker);
		}
	}

	private void setupAnalytics()
	{
		if (Main.analytics_id != null)
		{
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Piyasalar");
			GAServiceManager.getInstance().dispatch();
		}
	}

	/**
	 * Holds the three text views of a row, so a recycled row skips findViewById.
	 */
	private static class ViewHolder
	{
		TextView tvTittle;
		TextView tvPrice;
		TextView tvPercent;
	}

	private class MyAdapter extends ArrayAdapter<Piyasa>
	{
		/**
		 * Stays null until getView inflates the first row and reads it from that row's layout;
		 * asagi_ok is loaded once per adapter.
		 */
		private Drawable yukari_ok;
		private Drawable asagi_ok = getResources().getDrawable(
				R.drawable.asagi_ok_piyasa);

		public MyAdapter(Context context, int resource, List<Piyasa> objects)
		{
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Piyasa piyasa = getItem(position);
			View row = convertView;
			ViewHolder holder;
			if (row == null)
			{
				// Background, title and price colours depend only on isDay, so they are set once
				// when a row is inflated; the percent colour depends on the item and is set on
				// every call below.
				row = mInflater.inflate(R.layout.piyasa_list_item, null);
				((ViewGroup) row).getChildAt(0).setBackgroundColor(
						getResources().getColor(
								isDay ? R.color.white : R.color.navy2));
				holder = new ViewHolder();
				holder.tvTittle = (TextView) row
						.findViewById(R.id.piyasa_tittle);
				holder.tvTittle.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				holder.tvPrice = (TextView) row.findViewById(R.id.piyasa_price);
				holder.tvPrice.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				holder.tvPercent = (TextView) row
						.findViewById(R.id.piyasa_percent);
				holder.tvTittle.setTypeface(Main.typeface);
				holder.tvPrice.setTypeface(Main.typeface);
				holder.tvPercent.setTypeface(Main.typeface);

				// the layout's left drawable is the "up" arrow; the "down" arrow takes its bounds
				yukari_ok = holder.tvPercent.getCompoundDrawables()[0];
				// setCompoundDrawables draws with a drawable's current bounds, so without this the
				// down arrow would have empty bounds and would not appear.
				asagi_ok.setBounds(yukari_ok.getBounds());

				row.setTag(holder);
			}
			else
				holder = (ViewHolder) row.getTag();

			holder.tvTittle.setText(piyasa.getTitle());
			holder.tvPrice.setText(piyasa.getPrice());
			holder.tvPercent.setText(piyasa.getPercent());

			// "up" gives the up arrow in green, "notr" gives no arrow in the plain text colour,
			// and any other value gives the down arrow in red; icon and colour are reset each time
			// because a recycled row keeps those of its previous item.
			if (piyasa.getSign().equals("up"))
			{
				holder.tvPercent.setCompoundDrawables(yukari_ok, null, null,
						null);
				holder.tvPercent.setTextColor(getResources().getColor(
						R.color.piyasa_yesil));
			}
			else if (piyasa.getSign().equals("notr"))
			{
				holder.tvPercent.setCompoundDrawables(null, null, null, null);
				holder.tvPercent.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
			}
			else
			{
				holder.tvPercent.setCompoundDrawables(asagi_ok, null, null,
						null);
				holder.tvPercent.setTextColor(getResources().getColor(
						R.color.red1));
			}

			return row;
		}
	}

	private class MyAsync extends AsyncTask<Void, Void, Void>
	{

		private MyDialog pd;

		@Override
		protected void onPreExecute()
		{
			// The dialog covers the load and is closed in onPostExecute in every branch where it
			// is still on screen.
			pd = MyDialog.show(getActivity(), null, true, null);
			isRefreshing = true;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs on a background thread and only assigns the field; the UI is touched only in
			// onPostExecute.
			mPiyasalar = new Jao().getPiyasalar();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// isRefreshing was set in onPreExecute, so this also closes the indicator after the
			// first load, not only after pulls.
			if (isRefreshing)
			{
				mList.onRefreshComplete();
				isRefreshing = false;
			}
			// The fragment may have left its activity while the load ran. Then the list is left
			// alone and only the dialog is closed.
			if (!isDetached() && getActivity() != null)
			{
				// A null or empty result keeps the old adapter; the error text appears only when a
				// connection exists, so failures while offline show nothing.
				if (mPiyasalar != null && mPiyasalar.size() > 0)
				{
					loadItems();
				}
				else
				{
					if (MainFragment.isInternetAvailable(getActivity()))
						MainFragment.showErrorText(false,
								"Y\u00fcklenirken Hata Olu\u015ftu. L\u00fctfen Yenileyin");
				}

				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
			}
			else if (pd != null && pd.getWindow().getDecorView().isShown())
			{
				// still over the activity; a window that went with a destroyed activity is left
				pd.dismiss();
			}
		}

	}

	/**
	 * Without a connection no task starts and the pull indicator is closed at once; isRefreshing
	 * is left unchanged.
	 */
	@Override
	public void Refresh()
	{
		if (MainFragment.isInternetAvailable(getActivity()))
			new MyAsync().execute();
		else
		{
			mList.onRefreshComplete();
		}
	}

}
