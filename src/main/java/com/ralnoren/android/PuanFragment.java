/*
 * Shows a standings table of Puan rows: one name column and eight numeric columns, with widths
 * worked out from the screen size held in Main. onActivityCreated finds the nine header views,
 * styles them for the day or night theme, sizes them and starts myAsyncTaskPuan, which loads the
 * list through Jao in the background and then sets a new AdapterPuan on the list view. The eight
 * narrow headers are kept in texts, so onConfigurationChanged can resize them together with
 * baslik1 when the orientation changes. isRefreshing stays set while a load runs so that Refresh
 * does not start another one, and analytics is opened on start and closed on stop.
 */
package com.ralnoren.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import com.ralnoren.android.objects.fixture.Puan;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

public class PuanFragment extends Fragment implements Refreshable
{
	public boolean isRefreshing;
	ListView puan_tablosu_listview;
	AdapterPuan puanAdapter;
	private View mRoot;
	private List<Puan> puanlar;
	private LayoutInflater mInflater;
	/**
	 * Copied from Main.scale in onCreate; it scales the 8-unit padding taken off the name column.
	 */
	float scale;
	/**
	 * Width of the name column: a third of the span minus scale * 8. For example, width 720 and
	 * scale 2 give 240 - 16 = 224.
	 */
	private int baslik_w;
	/**
	 * Width of each of the eight numeric columns: two thirds of the span split eight ways. For
	 * example, width 720 gives 480 / 8 = 60.
	 */
	private int puan_w;
	private TextView baslik1;
	Typeface face;
	/**
	 * Both sizes are read once in onActivityCreated; onConfigurationChanged uses width in portrait
	 * and height in landscape, so both keep the values read at creation.
	 */
	private int width;
	private int height;
	/**
	 * The eight numeric header views, filled in onActivityCreated; onConfigurationChanged resizes
	 * these together with baslik1.
	 */
	private ArrayList<TextView> texts=new ArrayList<TextView>();
	private boolean isDay;
	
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		scale = Main.scale;
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mInflater = inflater;
		mRoot = inflater.inflate(R.layout.puan_tablosu, null);
		return mRoot;
	}

	/**
	 * Rows take the new widths the next time getView binds them, because getView reads baslik_w
	 * and puan_w on every call. Any orientation other than portrait or landscape leaves the widths
	 * as they were.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		switch (newConfig.orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			baslik_w = (int) (width * (1f / 3));
			baslik_w = (int) (baslik_w - scale * 8);// minus padding
			puan_w = (int) (width * (2f / 3) / 8);
			baslik1.getLayoutParams().width = baslik_w;
			for (TextView text : texts)
			{
				text.getLayoutParams().width = puan_w;
			}
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			// For example, height 1280 and scale 2 give 426 - 16 = 410 for the name column and 853
			// / 8 = 106 for each numeric column.
			baslik_w = (int) (height * (1f / 3));
			baslik_w = (int) (baslik_w - scale * 8);// minus padding
			puan_w = (int) (height * (2f / 3) / 8);
			baslik1.getLayoutParams().width = baslik_w;
			for (TextView text : texts)
			{
				text.getLayoutParams().width = puan_w;
			}
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// These values feed both the first sizing below and later orientation changes.
		width = (int) (Main.width);
		height = (int) (Main.height);
		baslik_w = (int) (width * (1f / 3));
		baslik_w = (int) (baslik_w - scale * 8);// minus padding
		puan_w = (int) (width * (2f / 3) / 8);
		puan_tablosu_listview = (ListView) mRoot
				.findViewById(R.id.listView_puan_tablosu);
		puan_tablosu_listview.setDividerHeight(0);
		face = Main.typeface;
		baslik1 = (TextView) mRoot
				.findViewById(R.id.lig_adi_puan_anasayfa);
		TextView baslik2 = (TextView) mRoot
				.findViewById(R.id.galibiyet_puan_anasayfa);
		TextView baslik3 = (TextView) mRoot
				.findViewById(R.id.attigi_puan_anasayfa);
		TextView baslik4 = (TextView) mRoot
				.findViewById(R.id.averaj_puan_anasayfa);
		TextView baslik5 = (TextView) mRoot
				.findViewById(R.id.beraberlik_puan_anasayfa);
		TextView baslik6 = (TextView) mRoot
				.findViewById(R.id.maglubiyet_puan_anasayfa);
		TextView baslik7 = (TextView) mRoot
				.findViewById(R.id.oynanan_puan_anasayfa);
		TextView baslik8 = (TextView) mRoot
				.findViewById(R.id.puan_puan_anasayfa);
		TextView baslik9 = (TextView) mRoot
				.findViewById(R.id.yedigi_puan_anasayfa);
		// Each header gets the shared typeface and the theme background: white by day, navy2 by
		// night.
		baslik1.setTypeface(face);
		baslik1.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik2.setTypeface(face);
		baslik2.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik3.setTypeface(face);
		baslik3.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik4.setTypeface(face);
		baslik4.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik5.setTypeface(face);
		baslik5.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik6.setTypeface(face);
		baslik6.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik7.setTypeface(face);
		baslik7.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik8.setTypeface(face);
		baslik8.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		baslik9.setTypeface(face);
		baslik9.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
		texts.add(baslik2);
		texts.add(baslik3);
		texts.add(baslik4);
		texts.add(baslik5);
		texts.add(baslik6);
		texts.add(baslik7);
		texts.add(baslik8);
		texts.add(baslik9);
		// These widths match the ones getView gives the row cells, so header and row columns line
		// up.
		baslik1.getLayoutParams().width = baslik_w;
		baslik2.getLayoutParams().width = puan_w;
		baslik3.getLayoutParams().width = puan_w;
		baslik4.getLayoutParams().width = puan_w;
		baslik5.getLayoutParams().width = puan_w;
		baslik6.getLayoutParams().width = puan_w;
		baslik7.getLayoutParams().width = puan_w;
		baslik8.getLayoutParams().width = puan_w;
		baslik9.getLayoutParams().width = puan_w;

		// Started only once the list view and headers exist, because onPostExecute sets the
		// adapter on puan_tablosu_listview.
		new myAsyncTaskPuan().execute();

	}

	/**
	 * Returns the inflater saved in onCreateView, which AdapterPuan uses to inflate rows; it is
	 * null until the view has been created.
	 */
	public LayoutInflater getLayoutInflater()
	{
		return mInflater;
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
			mgaTracker.sendView("ralnoren_android_phone_PuanDurumu");
			GAServiceManager.getInstance().dispatch();
		}
	}

	/**
	 * Binds one Puan per row with no view holder, so each call looks up all nine cells and applies
	 * theme colours, typeface and width again.
	 */
	private class AdapterPuan extends ArrayAdapter<Puan>
	{

		public AdapterPuan(Context context, int textViewResourceId,
				List<Puan> puanlar)
		{
			super(context, textViewResourceId, puanlar);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Puan puan = getItem(position);
			View row = convertView;
			// An exception during binding is printed, and the row is returned as far as it was
			// filled, so one bad item does not stop the list; if inflation itself threw, the row
			// returned is null.
			try
			{
				if (row == null)
				{
					// Passing the parent with attach set to false gives the row proper layout
					// params without adding it to the list.
					row = getLayoutInflater().inflate(R.layout.puan_tablosu_row, parent,
							false);

				}

				TextView takim_adi = (TextView) row.findViewById(R.id.takim_adi);
				takim_adi.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				takim_adi.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				// Position 3 with team name X shows as "3. X".
				takim_adi.setText(puan.getPosition() + ". " + puan.getTeamName());
				takim_adi.setTypeface(face);
				takim_adi.getLayoutParams().width = baslik_w;

				TextView mac_sayisi = (TextView) row
						.findViewById(R.id.mac_sayisi);
				mac_sayisi.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				mac_sayisi.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				mac_sayisi.setText(puan.getPlayed());
				mac_sayisi.setTypeface(face);
				mac_sayisi.getLayoutParams().width = puan_w;

				TextView galibiyet = (TextView) row
						.findViewById(R.id.galibiyet);
				galibiyet.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				galibiyet.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				galibiyet.setText(puan.getWon());
				galibiyet.setTypeface(face);
				galibiyet.getLayoutParams().width = puan_w;
				
				TextView beraberlik = (TextView) row
						.findViewById(R.id.beraberlik);
				beraberlik.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				beraberlik.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				beraberlik.setText(puan.getDraw());
				beraberlik.setTypeface(face);
				beraberlik.getLayoutParams().width = puan_w;

				TextView maglubiyet = (TextView) row
						.findViewById(R.id.maglubiyet);
				maglubiyet.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				maglubiyet.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				maglubiyet.setText(puan.getLost());
				maglubiyet.setTypeface(face);
				maglubiyet.getLayoutParams().width = puan_w;

				TextView atilan_gol = (TextView) row
						.findViewById(R.id.atilan_gol);
				atilan_gol.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				atilan_gol.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				atilan_gol.setText(puan.getGoalScored());
				atilan_gol.setTypeface(face);
				atilan_gol.getLayoutParams().width = puan_w;

				TextView yenilen_gol = (TextView) row
						.findViewById(R.id.yenilen_gol);
				yenilen_gol.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				yenilen_gol.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				yenilen_gol.setText(puan.getGoalAgainst());
				yenilen_gol.setTypeface(face);
				yenilen_gol.getLayoutParams().width = puan_w;

				TextView pt = (TextView) row.findViewById(R.id.puan);
				pt.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				pt.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				pt.setText(puan.getPoints());
				pt.setTypeface(face);
				pt.getLayoutParams().width = puan_w;

				TextView averaj = (TextView) row.findViewById(R.id.averaj);
				averaj.setBackgroundColor(getResources().getColor(isDay?R.color.white:R.color.navy2));
				averaj.setTextColor(getResources().getColor(isDay?R.color.navy2:R.color.white));
				// getAverage goes through String.valueOf, while the other fields are passed to
				// setText as they come.
				averaj.setText(String.valueOf(puan.getAverage()));
				averaj.setTypeface(face);
				averaj.getLayoutParams().width = puan_w;
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return row;
		}
	}

	private class myAsyncTaskPuan extends AsyncTask<Void, Void, Void>
	{

		private MyDialog pd;

		@Override
		protected void onPostExecute(Void result)
		{
			// Builds the table only while the fragment has its activity and the load gave a list;
			// otherwise the table shown stays.
			if (getActivity() != null && puanlar != null)
			{
				puanAdapter = new AdapterPuan(getActivity(),
						R.layout.puan_tablosu_row, puanlar);
				puan_tablosu_listview.setAdapter(puanAdapter);
			}
			super.onPostExecute(result);
			// Cleared whether or not the list was replaced, so a failed load can be retried
			// through Refresh.
			isRefreshing = false;
			// a window that went with a destroyed activity is left
			if (pd.isShowing() && pd.getWindow().getDecorView().isShown())
			{
				pd.dismiss();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// Set on the UI thread before the dialog opens, so a Refresh call at any point after
			// this sees it.
			isRefreshing = true;
			pd = MyDialog.show(getActivity(), null, false,
					null);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Only assigns the field on the background thread; a null result leaves the old
			// adapter in place.
			puanlar = new Jao().getPuanlar();
			return null;
		}

	}

	@Override
	public void Refresh()
	{
		// Does not check the connection and has no pull indicator to close; it only stops a second
		// load while one is running.
		if (!isRefreshing)
			new myAsyncTaskPuan().execute();
	}
}
