/*
 * Shows a season fixture as an always-expanded list with one group per week and one row per match,
 * each row showing the date, both teams, their logos and the score. Once the activity exists, the
 * layout is wired up and an AsyncTask loads the fixture off the UI thread into mFixtur. The
 * adapter then reads that field on the UI thread. Refresh starts the same task again unless one is
 * already running, which the shared isRefreshing flag tracks. Analytics tracking opens in onStart
 * and closes in onStop.
 */
package com.ralnoren.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.FixtureJao;
import com.ralnoren.android.objects.fixture.Fikstur;
import com.ralnoren.android.objects.fixture.Hafta;
import com.ralnoren.android.objects.fixture.Mac;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Refresh is called from outside the fragment, so isRefreshing is public.
 */
public class FiksturFragment extends Fragment implements Refreshable{

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private GoogleAnalytics mgaInstance;
	private Tracker mgaTracker;
	
	private boolean isDay;
	
	public boolean isRefreshing;
	
	/**
	 * This is written by the background task and read by the adapter; it stays null until the
	 * first load finishes.
	 */
	private Fikstur mFixtur;
	
	private ExpandableListView mExplist;
	
	private LayoutInflater mInflater;
	private View mRoot;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fixture, null);
		mInflater = inflater;
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		// The list and image options must exist before the task's onPostExecute calls loadItems,
		// so this runs first.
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
	
	
	private void createItems(){
		// The root from R.layout.fixture must be a LinearLayout whose first child is the
		// expandable list; otherwise the cast throws.
		mExplist = (ExpandableListView) (((LinearLayout)mRoot).getChildAt(0));
		
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(Main.broken_image_id)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	}
	
	private void loadItems(){
		
		// A fresh adapter is built on each load, so a refresh replaces every row rather than
		// merging with the old data.
		mExplist.setAdapter(new MyAdapter());
		
		for (int i = 0; i < mFixtur.getHaftalar().size(); i++) {
			mExplist.expandGroup(i);
		}
		// The round is a 1-based string while group indices are 0-based: "5" selects group 4. A
		// non-numeric round throws here, and onPostExecute's catch turns that into the error text.
		mExplist.setSelectedGroup(Integer.parseInt(mFixtur.getRound())-1);
		mExplist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		      @Override
		      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		         // Returning true consumes the click, so a group cannot be collapsed and every
		         // week expanded above stays open.
		         return true;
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
		
		// The tracker exists only if setupAnalytics found a non-null analytics id; otherwise there
		// is nothing to close.
		if(mgaTracker != null)
			mgaInstance.closeTracker(mgaTracker);
	}
	private void setupAnalytics(){
		// Without an id nothing is tracked, and mgaTracker stays null for onStop.
		if(Main.analytics_id != null){
			mgaInstance = GoogleAnalytics.getInstance(getActivity());
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(getString(R.string.app_name));
			mgaTracker.sendView("newsportal_android_phone_Fikstür");
			GAServiceManager.getInstance().dispatch();
		}
	}

	@Override
	public void Refresh() {
		// isRefreshing is set in onPreExecute on the UI thread, so further calls while a load is
		// running are ignored.
		if (!isRefreshing)
			new MyAsync().execute();
	}
	
	
	private class MyAsync extends AsyncTask<Void, Void, Void>{
		private MyDialog pd;
		@Override
		protected void onPreExecute() {
			isRefreshing = true;
			// The dialog reference is kept so onPostExecute can dismiss it.
			pd = MyDialog.show(getActivity(), null, true, null);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the UI thread, and nothing reads the field until onPostExecute.
			mFixtur = new FixtureJao().getFixture();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			// After detaching there is no list or activity to update, so the result is dropped.
			if(isDetached())
				return;
		
			try{
				
				
				// An empty week list makes get(0) throw IndexOutOfBoundsException, which lands in
				// the catch below and shows the same error as a null result. The error is shown
				// only when a connection is available.
				if(mFixtur != null && mFixtur.getHaftalar() != null && mFixtur.getHaftalar().get(0) != null)
					loadItems();
				else
					if(MainFragment.isInternetAvailable(getActivity()))
							MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu. Lütfen Yenileyin");
			}
			catch(Exception ex){
			
				if(MainFragment.isInternetAvailable(getActivity()))
					MainFragment.showErrorText(false, "Yüklenirken Hata Oluştu. Lütfen Yenileyin");
			}
	
			
			// The dialog may already be gone, for example dismissed by the user, so it is checked
			// before dismissing.
			if (pd != null && pd.isShowing())
				pd.dismiss();
		
			isRefreshing = false;
		}
	}
	
	public class MyAdapter extends BaseExpandableListAdapter{
		
		private int imageWH;
		private int relW;
		private int textcolor;
		private int bgColor;
		
		public MyAdapter(){
			// Sizes scale with the screen width stored in Main.width: at 640 px the logos are
			// 640*10/64 = 100 px square and each team column is 640*18/64 = 180 px wide.
			imageWH = (int) (Main.width*10/64f);
			relW = (int) (Main.width*18/64f);
			
			// Text and background use the same two colours, swapped by theme: navy text on white
			// by day, white text on navy otherwise.
			textcolor = getResources().getColor(isDay ? R.color.navy2 : R.color.white);
			bgColor = getResources().getColor(!isDay ? R.color.navy2 : R.color.white);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Groups are weeks from getHaftalar and children are the matches in each week's
			// getMaclar.
			return mFixtur.getHaftalar().get(groupPosition).getMaclar().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions; hasStableIds returns false, so the list does not rely on
			// them across data changes.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final Mac mac = (Mac) getChild(groupPosition, childPosition);
			
			View row = convertView;
			ChildHolder holder;
			// Sizes and colours depend only on the theme and screen width, so they are set once
			// when a row is inflated and stay on recycled rows.
			if(row == null){       	
				row = mInflater.inflate(R.layout.fikstur_child_item, parent, false);
				holder = new ChildHolder();
                
				holder.tarih = (TextView) row.findViewById(R.id.fix_text_tarih);
				
				holder.home = (TextView) row.findViewById(R.id.fix_text_home);
				holder.away = (TextView) row.findViewById(R.id.fix_text_away);
				holder.score = (TextView) row.findViewById(R.id.fix_text_score);
				
				holder.score.setTextColor(textcolor);
				holder.home.setTextColor(textcolor);
				holder.away.setTextColor(textcolor);
				
                holder.image_home = (ImageView) row.findViewById(R.id.fix_image_home);
                holder.image_home.getLayoutParams().height = imageWH;
                holder.image_home.getLayoutParams().width = imageWH;
                
                holder.image_away = (ImageView) row.findViewById(R.id.fix_image_away);
                holder.image_away.getLayoutParams().height = imageWH;
                holder.image_away.getLayoutParams().width = imageWH;
                
                row.findViewById(R.id.home_rel).getLayoutParams().width = relW;
                row.findViewById(R.id.away_rel).getLayoutParams().width = relW;
                
            	((LinearLayout) row).getChildAt(0).setBackgroundColor(bgColor);
            	
                row.setTag(holder);              
            }
            else{
            	holder = (ChildHolder) row.getTag();
            }
			
			 holder.tarih.setText(mac.getDate() + " " + mac.getTime());
			 String score = " - ";
			 if (!mac.IsCompleted() || !"1".equals(mac.getStatus())){
				 score = String.format("%s - %s", mac.getHomeTeamScore(), mac.getAwayTeamScore());
			 }
			 holder.score.setText(score);
			 
			 holder.home.setText(mac.getHomeTeam());
			 holder.away.setText(mac.getAwayTeam());
			 // A recycled row still holds the previous match's logos, so they are cleared before
			 // the new images load.
			 holder.image_home.setImageBitmap(null);
			 holder.image_away.setImageBitmap(null);
			 
			 // Logos are fetched by team id with the options from createItems: the empty-photo
			 // image for an empty URI, the broken-image drawable on failure, and memory and disk
			 // caching.
			 mImageLoader.displayImage(String.format("http://static.newsportal.example/images/takimlar/%s.png", mac.getHomeTeamId()), holder.image_home, options);
			 mImageLoader.displayImage(String.format("http://static.newsportal.example/images/takimlar/%s.png", mac.getAwayTeamId()), holder.image_away, options);
			 
			 
			return row;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return ((Hafta)getGroup(groupPosition)).getMaclar().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mFixtur.getHaftalar().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mFixtur.getHaftalar().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A week numbered 3 is titled "3. Hafta".
			String baslik = ((Hafta)getGroup(groupPosition)).getNo() + ". Hafta";
			
			View row = convertView;
			GroupHolder holder;
            if(row == null){  	
               	row = mInflater.inflate(R.layout.fikstur_group_item, parent, false);
                holder = new GroupHolder();
                // The title is taken to be the first child of the group layout's root
                // LinearLayout.
                holder.baslik = (TextView) ((LinearLayout) row).getChildAt(0);
                row.setTag(holder);
            }
            else
            	holder = (GroupHolder) row.getTag();
                
            holder.baslik.setText(baslik);
			return row;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	/**
	 * These holders keep each row's views in the row tag, so recycled rows skip findViewById.
	 */
	private static class GroupHolder{
		TextView baslik;
	}
	private static class ChildHolder{
		TextView home;
		TextView away;
		TextView score;
		TextView tarih;
		ImageView image_home;
		ImageView image_away;
	}
}
