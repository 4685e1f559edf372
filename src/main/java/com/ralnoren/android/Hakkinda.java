/*
 * Shows an "about" screen listing contact entries fetched in the background with
 * Jao().getIletisim(). onCreateView inflates the layout and sizes the logo from the screen width;
 * onActivityCreated starts the fetch, and onPostExecute hands the list to loadItems, which
 * installs MyCostumAdapter and the row click handler. The first row opens a mail chooser addressed
 * to the second line of its description, and the third row shows two phone numbers split on "-",
 * each of which places a call when tapped. Row colours follow the day or night theme read in
 * onCreate, and the analytics tracker is opened in onStart and closed in onStop.
 */
package com.ralnoren.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.general.Iletisim;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class Hakkinda extends Fragment{
	private View mRoot;
	private List<Iletisim> infos;
	private ListView progList;
	private Typeface type;
	public boolean isDay;
	private LayoutInflater mInflater;
	
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;
	private ImageView imageLogo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment creation; every row colour choice in getView depends on it.
		isDay = Main.theme.equals(C.Theme.DAY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.prog_iletisim_layout, null);
		imageLogo = (ImageView)mRoot.findViewById(R.id.image_logo);
		// Keeps the logo at a 237:148 ratio of the screen width, e.g. width 1080 gives
		// 1080*237/640 = 399.9 → 399 wide and 1080*148/640 = 249.75 → 249 high.
		imageLogo.getLayoutParams().width = (int)(Main.width*237.0f/640.0f);
		imageLogo.getLayoutParams().height = (int)(Main.width*148.0f/640.0f);
		// On API levels below 10 in night theme the logo is dimmed through setAlpha (the int form
		// of ImageView, as View's float form needs API 11).
		if(!isDay&&Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD_MR1)imageLogo.setAlpha(128);
		// Kept so that the adapter can inflate rows with the fragment's inflater.
		mInflater = inflater;
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progList = (ListView) mRoot.findViewById(R.id.list_prog_iletisim);
		// A transparent selector hides the pressed highlight on rows.
		progList.setSelector(R.color.transparent);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// Runs off the main thread; infos is read only after the task finishes, in
				// onPostExecute on the main thread.
				infos = new Jao().getIletisim();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Skips binding if the fragment was removed while loading, or the load failed.
				if(getActivity()!=null&&infos!=null)loadItems();
			}
		}.execute();
	}

	private void loadItems() {
		type = Main.typeface;
		progList.setAdapter(new MyCostumAdapter(getActivity(),
				R.layout.program_iletisim_item, infos));
		progList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first row reacts to a plain row click; the phone row handles taps on
				// its own number views.
				switch (position) {
				case 0:
					Intent email = new Intent(Intent.ACTION_SEND);
					// getmail yields null when the first entry's description has no second line.
					email.putExtra(Intent.EXTRA_EMAIL,
							new String[] { getmail(infos.get(0).getDesc()) });
					email.setType("text/plain");
					startActivity(Intent.createChooser(email, "Şununla Gönder :"));
					break;

				default:
					break;
				}
			}
		});
		// Setting a listener makes the root clickable, so taps on empty areas are consumed by it
		// rather than passed on.
		mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

	}

	private class MyCostumAdapter extends ArrayAdapter<Iletisim> {
		public MyCostumAdapter(Context context, int textViewResourceId,
				List<Iletisim> objects) {
			super(context, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Iletisim info = getItem(position);

			View row = convertView;
			// Recycled rows are reused, so every view state set below must be set again for each
			// position.
			if (null == row) {
				row = mInflater.inflate(R.layout.program_iletisim_item, null);
			}

			LinearLayout ll = (LinearLayout) row
					.findViewById(R.id.hakkinda_inner_linear);
			ll.setBackgroundColor(getResources().getColor(
					isDay ? R.color.white : R.color.navy2));
			// The left padding scales with screen density, e.g. Main.scale 2.0 gives 20 px.
			ll.setPadding((int)(10 * Main.scale), 0, 0, 0);
			
			TextView label = (TextView) row.findViewById(R.id.prog_top_text);
			label.setTextColor(getResources().getColor(
					isDay ? R.color.navy2 : R.color.white));
			label.setText(info.getTitle());
			label.setTypeface(type);
			// The third row is the phone row; its description must contain a "-" so that phones
			// has two entries, e.g. "111-222" gives "111" and "222".
			if(position==2){
				final String[] phones = getphones(info.getDesc());
				
				// One listener serves both number views and picks the number from the id of the
				// view tapped; ACTION_CALL dials straight away instead of opening the dialer.
				View.OnClickListener lis = new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent call = new Intent(Intent.ACTION_CALL);
						switch (arg0.getId()) {
						case R.id.prog_bottom_text:
							call.setData(Uri.parse("tel:"+phones[0]));
							break;
						case R.id.prog_bottom_text1:
							call.setData(Uri.parse("tel:"+phones[1]));
							break;
						default:
							break;
						}

						
						startActivity(call);
					}
				};
				
				TextView label1 = (TextView) row.findViewById(R.id.prog_bottom_text);
				label1.setText(phones[0]);
				label1.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				label1.setTypeface(type);
				label1.setOnClickListener(lis);
				TextView label_2 = (TextView) row.findViewById(R.id.prog_bottom_text_);
				// Row views hidden by default in the layout are shown for the phone row only;
				// other rows hide them again.
				label_2.setVisibility(View.VISIBLE);
				label_2.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				
				TextView label2 = (TextView) row.findViewById(R.id.prog_bottom_text1);
				label2.setVisibility(View.VISIBLE);
				label2.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				label2.setText(phones[1]);
				label2.setTypeface(type);
				label2.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				label2.setOnClickListener(lis);
			}
			else{
				TextView label2 = (TextView) row.findViewById(R.id.prog_bottom_text);
				label2.setText(info.getDesc());
				label2.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				label2.setTypeface(type);
				// a recycled phone row loses its second number and call listener
				label2.setOnClickListener(null);
				label2.setClickable(false);
				row.findViewById(R.id.prog_bottom_text_).setVisibility(View.GONE);
				row.findViewById(R.id.prog_bottom_text1).setVisibility(View.GONE);
			}
			
			// The image view is hidden on every row.
			ImageView img = (ImageView)row.findViewById(R.id.prog_image);
			img.setVisibility(View.GONE);

			return row;
		}
	}

	private String[] getphones(String desc) {
		// Spaces around the dash stay, e.g. "111 - 222" gives "111 " and " 222".
		return desc.split("-");
	}

	// The e-mail address is on the second line of the description
	private String getmail(String string) {
		String mail = null;
		try {
			// Any failure, such as a null description or no second line, leaves mail null; e.g.
			// "title\naddress" yields "address".
			mail = string.split("\n")[1];
		} catch (Exception e) {
		}
		return mail;
	}

	@Override
	public void onStart(){
		super.onStart();
		setupAnalytics();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    if (mgaTracker != null)
	        mgaInstance.closeTracker(mgaTracker);
	}
	
	private void setupAnalytics(){
		// Nothing is tracked when no analytics id is set; otherwise the same fixed screen name is
		// sent on every start.
		if(Main.analytics_id!=null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
		    mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("ralnoren_android_phone_Hakkında");
			GAServiceManager.getInstance().dispatch();
		}
	}
}
