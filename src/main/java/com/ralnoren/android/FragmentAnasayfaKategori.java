/*
 * Builds a home page section as a vertical stack with one row per category, each row holding a
 * vertical title and a horizontally scrolling list of that category's news. The last cell of each
 * list asks HaberJao for more items, and any other cell opens the detail activity with the list it
 * belongs to. Tapping a title replaces the main container with a pager for that category. The
 * category list comes from the constructor or, after the fragment is re-created, from the JSON
 * kept in its arguments.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralnoren.android.adapters.MainAdapter;
import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.objects.anasayfa.Kategorus;
import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.kategorihaber.KategoriHaber;
import com.ralnoren.android.views.HorizontalView;
import com.ralnoren.android.views.VerticalTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAnasayfaKategori extends Fragment {

	
	private ImageLoader mImageFetcher;
	private LayoutInflater mInflater;
	private View mRoot;
	/**
	 * The click listeners find their adapter by category id, so two categories with the same id
	 * would share the adapter added last.
	 */
	private Map<String, MainAdapter> adapters = new HashMap<String, MainAdapter>();
	private boolean isDay;
	
	public FragmentAnasayfaKategori(){
		
	}
	/**
	 * Rows are built only from this list. It is also kept as JSON in the arguments, so a fragment
	 * the system re-creates with the no-argument constructor reads it back in onCreate.
	 */
	public FragmentAnasayfaKategori( List<Kategorus> kategoriler){		
		this.kategoriler = kategoriler;
		Bundle args = new Bundle();
		args.putString("kategoriler", new Gson().toJson(kategoriler));
		setArguments(args);
	}

	private List<Kategorus> kategoriler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is set only when the list-taking constructor ran; a fragment re-created by the
		// system has only its arguments.
		if (kategoriler == null && getArguments() != null)
			kategoriler = new Gson().fromJson(getArguments().getString("kategoriler"), new TypeToken<List<Kategorus>>(){}.getType());
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mRoot = inflater.inflate(R.layout.anasayfa_kategori, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Built but never attached to any view
		View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        int action = event.getAction();
		        switch (action) {
		        case MotionEvent.ACTION_DOWN :
		            v
		                .getParent()
		                .requestDisallowInterceptTouchEvent(true);
		            break;
		        case MotionEvent.ACTION_UP :
		            v
		                .getParent()
		                .requestDisallowInterceptTouchEvent(false);
		
		            break;
		        case MotionEvent.ACTION_MOVE :
		            // The first historical Y minus the current Y: a finger moving from 100 to 130
		            // gives -30, outside the ±20 band, so the parent may intercept again.
		            int fark = (int) (event.getHistoricalY(0) - event.getY());
		
		            // Small vertical moves keep the parent from intercepting
		            if ((fark >= -20) && (fark <= 20)) {
		                break;
		            }
		            v
		                .getParent()
		                .requestDisallowInterceptTouchEvent(false);
		
		            break;
		        }
		
		        // The event is passed on to the view's own handling, and returning true reports it
		        // as consumed.
		        v.onTouchEvent(event);
		        return true;
		    }
		};
		mImageFetcher = ImageLoader.getInstance();
		MainAdapter adapter;
		for (Kategorus kategori : kategoriler) {
			// The displayed name is looked up by id in the shared general data rather than taken
			// from the Kategorus object.
			String kategoriName =Main.mGeneral.getKategoriler().getKategoriName( kategori.getId()); 
			adapter = new MainAdapter(getActivity().getApplicationContext(), R.layout.horizontal_list_item, kategori.getHaber(),
					mInflater, mImageFetcher,R.id.imageView,R.id.imageDesc);
			
			View myrow = mInflater.inflate(R.layout.anasayfa_scroll_layout, null);
			VerticalTextView textbaslik = (VerticalTextView) myrow.findViewById(R.id.verticalBaslik);
			textbaslik.setText(kategoriName);
			textbaslik.setTypeface(Main.typeface);
			textbaslik.setTextColor(getResources().getColor(R.color.red1));
			textbaslik.setTag(kategori);
			textbaslik.setOnClickListener(mListener);
			
			View vtRoot = myrow.findViewById(R.id.vtRoot);
			// The title column is 60/640 of the screen width: 1080 px gives 101 px.
			vtRoot.getLayoutParams().width = (int) (Main.width *60f/640f);
			vtRoot.setBackgroundColor(getResources().getColor(isDay ? R.color.white : R.color.navy2));
			
			HorizontalView mlist = (HorizontalView) myrow.findViewById(R.id.kategoriScroll);
			mlist.setAdapter(adapter);
			adapters.put(kategori.getId(), adapter);
			mlist.setOnItemClickListener(new ItemClickListener(kategori.getId()));
			((ViewGroup) mRoot).addView(myrow);
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onPause() {
		// The loader is a shared singleton, so this clears cached bitmaps for every screen that
		// uses it, not only this one.
		mImageFetcher.clearMemoryCache();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		private String kategoriId;
		public ItemClickListener(String kategoriId) {
			this.kategoriId = kategoriId;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			MainAdapter adapter = adapters.get(kategoriId);
			// The last position is treated as the load-more cell. A tap there fetches only when
			// the adapter's daha flag is set, and any other position opens that item's detail.
			if (pos == adapter.getCount() - 1) {
				if (adapter.daha)
					new GetKategoriAsync(adapter, kategoriId).execute();
			} else {
				opendetail(adapter, pos);
			}
		}
	}
	
	private void opendetail(MainAdapter adapter, int pos) {
		Bundle args = new Bundle();
		HaberDetayMain.mCurrentPos = -1;
		args.putInt("Size", adapter.getObjects().size());
		args.putInt("startPos", pos);
		// The detail activity gets the adapter's whole list as JSON plus the start position, so it
		// can page through the same items shown in the row.
		args.putString("haberler", new Gson().toJson(adapter.getObjects()));
		Intent intent = new Intent(getActivity(), HaberDetayMain.class);
		intent.putExtras(args);
		startActivity(intent);
	}
	private class GetKategoriAsync extends AsyncTask<Void, Void, Void> {
		
		private KategoriHaber khaber;
		private MainAdapter adapter;
		private String kategoriId;

		public GetKategoriAsync(MainAdapter adapter, String kategoriId) {
			this.adapter = adapter;
			this.kategoriId = kategoriId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// count - 1 excludes the load-more cell, so it equals the number of items already
			// shown: with 11 cells the next fetch starts at offset 10.
			khaber = new HaberJao().getKategoriHaber(kategoriId, adapter.getCount() - 1, 0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// khaber is never null (getKategoriHaber always returns an object); after a failed fetch its
			// list is null, and addObject ignores a null list.
			adapter.addObject(khaber.getHaber());
			super.onPostExecute(result);
		}

	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
				case R.id.verticalBaslik:
					Kategorus kategori = (Kategorus) v.getTag();
					List<Haber> haberler = Main.mGeneral.getKategoriler().getHaber();
					Haber hbr = Main.mGeneral.getKategoriler().getHaberById(kategori.getId());
					
					
					// indexOf gives -1 when no entry matches the category's haber, and that value
					// is passed to the pager unchanged.
					Fragment frag = HaberKategoriPager.newInstance(haberler.size(), haberler.indexOf(hbr), new Gson().toJson(haberler));
					openDetail(frag, "haberkategori", Main.mGeneral.getKategoriler().getKategoriName(kategori.getId()));
					
					break;

				default:
					break;
			}
			
		}
	};
	
	private void openDetail(Fragment f, String tag, String tittle) {
		// The transaction is committed without being added to the back stack, so it replaces this
		// fragment in the container.
		Main.fragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right)
				.replace(R.id.container, f, tag).commit();

		MainFragment.baslikText.setText(tittle);
		// When a title is given, the logo is hidden and the title text is shown; a null title
		// shows the logo instead.
		MainFragment.logoImage.setVisibility(tittle != null ? View.GONE : View.VISIBLE);
		MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE : View.GONE);
	}
}
