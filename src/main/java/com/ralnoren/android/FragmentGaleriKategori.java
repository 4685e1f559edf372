/*
 * Builds a vertical stack of horizontal gallery lists from the Galeri given to the constructor: a
 * populer row first, then one row per category. Each row has its own GaleriAdapter, kept in
 * adapters under the row's key. Tapping the last item of a row fetches more entries in
 * GetKategoriAsync and appends them to that adapter. Tapping any other item starts
 * GaleriDetayMain. Tapping a category title replaces the container with a GaleriKategoriPager and
 * updates MainFragment's title bar.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralnoren.android.adapters.GaleriAdapter;
import com.ralnoren.android.jao.GaleriJao;
import com.ralnoren.android.objects.galeri.Galeri;
import com.ralnoren.android.objects.galeri.Kategorus;
import com.ralnoren.android.objects.general.Galerus;
import com.ralnoren.android.views.HorizontalView;
import com.ralnoren.android.views.VerticalTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGaleriKategori extends Fragment {

	/**
	 * Kept from onCreateView so onActivityCreated can inflate the rows.
	 */
	private LayoutInflater mInflater ;

	private ImageLoader myImageFetcher;
	private View gridRoot;
	/**
	 * Set only by the one-argument constructor; when it is null, no rows are built.
	 */
	private Galeri mGaleri;
	
	/**
	 * Keyed "populer" for the first row and by category id for the others; each ItemClickListener
	 * finds its adapter here by the same key.
	 */
	private Map<String, GaleriAdapter> adapters;
	private boolean isDay;
	
	public FragmentGaleriKategori() {
		adapters = new HashMap<String, GaleriAdapter>();
	}
	
	public FragmentGaleriKategori(Galeri gal) {
		adapters = new HashMap<String, GaleriAdapter>();
		mGaleri = gal;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Picks every row's title strip background: white for the DAY theme, navy2 otherwise.
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		gridRoot = inflater.inflate(R.layout.anasayfa_kategori, null);
		return gridRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		// Vertical movement limit in pixels, 6/128 of Main.height; for example, a height of 1280
		// gives 60.
		final int ref = (int) (Main.height * 6.0F / 128.0F);
		
		// keeps the touch in the horizontal list until the finger moves vertically past ref
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			private float lastY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = event.getY();
					// Claiming the gesture on down stops the parent from intercepting the
					// horizontal scroll.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					
					int fark = (int) (lastY - event.getY()); 
					// The distance is measured from the down point, since lastY is not updated on
					// move; past ref in either direction, the parent may take over and scroll
					// vertically.
					if (fark < -ref || fark > ref)
						v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				
				// The event still reaches the list's own handler, and returning true consumes it
				// here.
				v.onTouchEvent(event);
				return true;
			}
		};
		// The shared ImageLoader is given to every adapter; its memory cache is cleared in
		// onDetach.
		myImageFetcher = ImageLoader.getInstance();
		
		if (mGaleri!=null)
		{
			
			
			List<com.ralnoren.android.objects.galeri.Galerus> populer = mGaleri.getPopuler();
			
			// The populer row is built only when that list is non-null, and it is always added
			// above the category rows.
			if (populer!=null)
			{
				String populerName = "Popüler";
				GaleriAdapter adapter = new GaleriAdapter(
						getActivity().getApplicationContext(),
						R.layout.horizontal_list_galeri_item, populer, mInflater, 
						myImageFetcher, R.id.imageView,	R.id.imageDesc,	0,
						0, R.id.imageBakilmaDesc, R.id.imagefotoDesc);
				
				// "-1" stands as this row's category id, and opendetail passes it on as "_ID".
				adapter.setKategori_id("-1");
				View myrow = mInflater.inflate(
						R.layout.anasayfa_scroll_layout, null);

				VerticalTextView textbaslik = (VerticalTextView) myrow
						.findViewById(R.id.verticalBaslik);

				textbaslik.setText(populerName);
				textbaslik.setTextColor(getResources().getColor(R.color.red1));
				View vtRoot = myrow.findViewById(R.id.vtRoot);
				// The title strip is 60/640 of Main.width; for example, 720 gives 67.5, which is
				// cut to 67.
				vtRoot.getLayoutParams().width = (int) (Main.width * 60.0F / 640.0F);
				vtRoot.setBackgroundColor(getResources().getColor(
						isDay ? R.color.white : R.color.navy2));

				HorizontalView mlist = (HorizontalView) myrow
						.findViewById(R.id.kategoriScroll);
				mlist.setOnTouchListener(touchListener);
				mlist.setAdapter(adapter);
				
				// The "populer" key also makes GetKategoriAsync call getPopuler instead of
				// getKategori.
				adapters.put("populer", adapter);

				mlist.setOnItemClickListener(new ItemClickListener("populer"));

				((ViewGroup) gridRoot).addView(myrow);
			}
				
			for (Kategorus kategori : mGaleri.getKategori()) {
				
				// The row title comes from Main.mGeneral, so that must be loaded before rows are
				// built.
				String kategoriName = Main.mGeneral.getKategoriler().getGaleriKategoriName(kategori.getId());
				GaleriAdapter adapter = new GaleriAdapter(
						getActivity().getApplicationContext(),
						R.layout.horizontal_list_galeri_item, kategori.getGaleri(), mInflater, 
						myImageFetcher, R.id.imageView,	R.id.imageDesc,	0,
						0, R.id.imageBakilmaDesc, R.id.imagefotoDesc);
				
				adapter.setKategori_id(kategori.getId());
				
				View myrow = mInflater.inflate(
						R.layout.anasayfa_scroll_layout, null);

				VerticalTextView textbaslik = (VerticalTextView) myrow
						.findViewById(R.id.verticalBaslik);

				textbaslik.setText(kategoriName);
				textbaslik.setTextColor(getResources().getColor(R.color.red1));
				View vtRoot = myrow.findViewById(R.id.vtRoot);
				vtRoot.getLayoutParams().width = (int) (Main.width * 60.0F / 640.0F);
				vtRoot.setBackgroundColor(getResources().getColor(
						isDay ? R.color.white : R.color.navy2));
				
				// The tag carries the category to mListener, which reads it back on a title tap.
				textbaslik.setTag(kategori);
				textbaslik.setOnClickListener(mListener);

				HorizontalView mylist = (HorizontalView) myrow
						.findViewById(R.id.kategoriScroll);
				
				mylist.setOnTouchListener(touchListener);
				mylist.setAdapter(adapter);
				
				adapters.put(kategori.getId(), adapter);

				mylist.setOnItemClickListener(new ItemClickListener(kategori.getId()));

				((ViewGroup) gridRoot).addView(myrow);
			}
		}
	}
	
	/**
	 * Holds the row key rather than the adapter, and looks the adapter up at click time.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		private String kategoriId;
		
		public ItemClickListener(String kategoriId)
		{
			this.kategoriId = kategoriId;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int pos, long arg3) {
			GaleriAdapter adapter = adapters.get(kategoriId);
				
				// the last item loads more entries
				if (pos == adapter.getCount() - 1)
				{
					// The daha flag gates the request, so once it is false a tap on the last item
					// does nothing.
					if (adapter.daha)
					{
						new GetKategoriAsync(adapter, kategoriId).execute();
					}
				}
				else
				{
					opendetail(adapter, pos);
				}
			}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Finds the tapped category's position in the full galeri list from Main.mGeneral, then opens
	 * a pager starting there, with the whole list passed as JSON.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verticalBaslik:
				
				Kategorus kategori = (Kategorus) v.getTag();
				
				List<Galerus> galeriler = Main.mGeneral.getKategoriler().getGaleri();
				Galerus glr = Main.mGeneral.getKategoriler().getGaleriById(kategori.getId());
				
				Fragment frag = GaleriKategoriPager.newInstance(galeriler.size(), galeriler.indexOf(glr), new Gson().toJson(galeriler));
				openDetail(frag, "galeriKategori", Main.mGeneral.getKategoriler().getGaleriKategoriName(kategori.getId()));

				break;
		
			default:
				break;
			}
		}
	};
	@Override
	public void onPause() {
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

	/**
	 * Frees the shared loader's cached bitmaps when the fragment leaves its activity.
	 */
	@Override
	public void onDetach() {

		if (myImageFetcher != null) {
			myImageFetcher.clearMemoryCache();
		}
		super.onDetach();
	}

	/**
	 * Replaces R.id.container with f, then updates the title bar: a non-null title shows the text
	 * and hides the logo, and null does the reverse.
	 */
	private void openDetail(Fragment f, String tag, String tittle) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();

		transaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		transaction.replace(R.id.container, f, tag)
		.commit();
		
		MainFragment.baslikText.setText(tittle);
		MainFragment.logoImage.setVisibility(tittle != null ? View.GONE
				: View.VISIBLE);
		MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE
				: View.GONE);
	}
	
	/**
	 * Starts GaleriDetayMain with the tapped gallery's id, the adapter's category id ("-1" for
	 * populer) and the tapped position as startPos.
	 */
	private void opendetail(GaleriAdapter adapter, int pos) {
		
		Bundle args = new Bundle();
		args.putString("galeri_id", adapter.getObjects().get(pos).getId());
		args.putString("_ID", adapter.getKategori_id());
		args.putInt("startPos", pos);
		
		Intent intent = new Intent(getActivity(), GaleriDetayMain.class);
		intent.putExtras(args);
		startActivity(intent);
}

	/**
	 * Each run makes one request, chosen by the key: populer entries or a category's entries.
	 */
	private class GetKategoriAsync extends AsyncTask<Void, Void, Void> {

		private GaleriAdapter adapter;
		private Kategorus khaber;
		private String kategoriId;
		private List<com.ralnoren.android.objects.galeri.Galerus> mPopuler;

		public GetKategoriAsync(GaleriAdapter adapter, String kategoriId) {
			this.adapter = adapter;
			this.kategoriId = kategoriId;
		}

		@Override
		protected Void doInBackground(Void... params) {

			khaber = null;mPopuler=null;
			if (kategoriId.equals("populer")) {
				// The offset is the count minus one, the number of real items when the last one is
				// the load-more entry; for example, 21 items pass 20.
				mPopuler = new GaleriJao().getPopuler(adapter.getCount() - 1);
			} else {
				khaber = new GaleriJao().getKategori(kategoriId, adapter.getCount() - 1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only non-null results are appended, so a failed fetch leaves the adapter unchanged
			// and the last item can be tapped again.
			if (mPopuler != null)
				adapter.addObject(mPopuler);
			
			if (khaber != null)
				adapter.addObject(khaber.getGaleri());
			
			super.onPostExecute(result);
		}

	}

	}
