/*
 * Builds the slide-out navigation menu from the menu data in Main.mGeneral, with a narrow left
 * column of icon rows and a wider right column of titled sections listing their items.
 * onCreateView inflates the layout and keeps the inflater; onActivityCreated then sizes and
 * colours the views and fills both columns, but only once Main.mGeneral is loaded. Each clickable
 * row carries its data object as its tag, and one shared listener reads that object's segue to
 * pick a destination. Fragment and weather navigation are deferred: a runnable is stored in
 * MainFragment.mCloseRunnable and Main.menu is asked to show the content, while URLs open at once.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnoren.android.objects.general.Galerus;
import com.ralnoren.android.objects.general.Haber;
import com.ralnoren.android.objects.general.Item;
import com.ralnoren.android.objects.general.Sag;
import com.ralnoren.android.objects.general.Sol;
import com.google.gson.Gson;

import java.util.List;

public class MenuFragment extends Fragment {

	/**
	 * Read once in onCreate, so an instance keeps the theme it was created with; a theme change
	 * needs a new MenuFragment to recolour the menu.
	 */
	private boolean isDay;
	private RelativeLayout mRoot;
	private LayoutInflater mInflater;
	private LinearLayout sagmenuLinear, solmenuList;
	private RelativeLayout baslik;
	private ImageView imageLogo;
	/**
	 * Static, so it holds the R.id.application view of the most recently created instance.
	 */
	public static View menu;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before the superclass call but after onCreateView, which has already set mRoot and
		// mInflater; createItems needs both.
		createItems();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDay = Main.theme.equals(C.Theme.DAY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = (RelativeLayout) inflater.inflate(R.layout.menufragment, null);
		menu = mRoot.findViewById(R.id.application);
		// Kept so loadSolmenu and loadSagmenu can inflate one row per entry.
		mInflater = inflater;
		return mRoot;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void createItems() {

		baslik = (RelativeLayout) findViewById(R.id.relative_baslik);
		imageLogo = (ImageView) findViewById(R.id.image_logo);
		// The logo scales against a 640-pixel reference width; with Main.width 1080 it becomes 84
		// px high and 408 px wide (50*1080/640 = 84.375, 242*1080/640 = 408.375, truncated).
		imageLogo.getLayoutParams().height = (int) (50f * Main.width / 640f);
		imageLogo.getLayoutParams().width = (int) (242f * Main.width / 640f);
		// The usable menu width is split 65/35 between the right and left columns. For example,
		// width 1080 and scale 3 give 918 - 30 = 888, so the right column is 577 and the left is
		// 310.
		float menuW = 0.85f * Main.width - 10f * Main.scale;
		ScrollView sagScroll = (ScrollView) mRoot.findViewById(R.id.sag_menu_list);
		sagScroll.getLayoutParams().width = (int) (menuW * 0.65f);

		ScrollView solScroll = (ScrollView) mRoot.findViewById(R.id.sol_menu_list);
		solScroll.getLayoutParams().width = (int) (menuW * 0.35f);

		solmenuList = (LinearLayout) findViewById(R.id.sol_menu_container);
		sagmenuLinear = (LinearLayout) findViewById(R.id.sag_menu_container);
		menu.setBackgroundColor(getResources().getColor(
				isDay ? R.color.grey3 : R.color.navy5));
		baslik.setBackgroundColor(getResources().getColor(
				isDay ? R.color.grey4 : R.color.navy6));

		// When the general data is not loaded yet, or the fragment is being removed, only the
		// sized and coloured frame is shown, with no rows.
		if (Main.mGeneral != null && !isRemoving())
			loadItems();
	}

	private void loadItems() {
		imageLogo.setImageBitmap(MainFragment.logobeyaz);

		loadSolmenu();
		loadSagmenu();
		configureItems();
	}

	private void configureItems() {

	}

	private void loadSagmenu() {
		// Each section adds an optional header row and then one clickable row per item. Header
		// rows get no tag or listener, so they do nothing when tapped.
		List<Sag> sag = Main.mGeneral.getMenu().getSag();

		for (Sag sagg : sag) {
			// A section titled with the literal string "false" gets no header, but its items are
			// still listed.
			if (!sagg.getTitle().equals("false")) {
				LinearLayout v = (LinearLayout) mInflater.inflate(
						R.layout.sagmenu_item, null);
				v.getChildAt(0).setBackgroundColor(
						getResources().getColor(
								isDay ? R.color.white : R.color.navy2));
				TextView tv = (TextView) v.findViewById(R.id.sagmenu_text);
				tv.setTypeface(Main.typeface);
				tv.setText(sagg.getTitle());
				tv.setTextColor(getResources().getColor(R.color.red1));
				sagmenuLinear.addView(v);
			}

			List<Item> items = sagg.getItems();
			for (Item item : items) {
				LinearLayout v = (LinearLayout) mInflater.inflate(
						R.layout.sagmenu_item, null);
				v.getChildAt(0)
						.setBackgroundColor(
								getResources().getColor(
										isDay ? R.color.white : R.color.navy2));
				TextView tv = (TextView) v.findViewById(R.id.sagmenu_text);
				tv.setTypeface(Main.typeface);
				tv.setText(item.getTitle());
				tv.setTextColor(getResources().getColor(
						isDay ? R.color.navy2 : R.color.white));
				// The Item tag is what mListener later reads for id, segue, title and URL.
				v.setTag(item);
				v.setOnClickListener(mListener);
				sagmenuLinear.addView(v);
			}

		}

	}

	private void loadSolmenu() {
		List<Sol> soll = Main.mGeneral.getMenu().getSol();

		for (Sol sol : soll) {
			LinearLayout v = (LinearLayout) mInflater.inflate(
					R.layout.solmenu_list_item, null);
			v.getChildAt(0).setBackgroundColor(
					getResources().getColor(
							isDay ? R.color.white : R.color.navy2));
			ImageView iw = (ImageView) v.findViewById(R.id.solmenu_image);

			// The icon bitmap is created lazily on the Sol object itself, so later menus built
			// from the same data reuse it.
			if (sol.getIconImage() == null)
				sol.setBitmap();

			iw.setImageBitmap(sol.getIconImage());
			v.setTag(sol);
			v.setOnClickListener(mListener);
			solmenuList.addView(v);
		}

	}

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Sol sol = null;
			Item item = null;

			// The tag type tells which column was tapped. A Sol row casts cleanly, and an Item row
			// throws ClassCastException and is handled in the catch.
			try {
				sol = (Sol) v.getTag();
			} catch (ClassCastException e) {
				item = (Item) v.getTag();
			}

			String id = sol != null ? sol.getId() : item.getId();
			String segue = sol != null ? sol.getSegue() : item.getSegue();
			String title = sol != null ? sol.getTitle() : item.getTitle();

			// Segues are tested one by one against fixed strings, and a segue that matches none
			// does nothing. The null title here makes openDetail show the logo instead of header
			// text.
			if ("anasayfa".equals(segue)) {
				openDetail(new RalnoRen(), segue, null);
			}

			if ("galeri".equals(segue)) {
				openDetail(new GaleriMainFragment(), segue, "Galeri");
			}

			if ("haberkategori".equals(segue)) {
				// The pager receives the category count, the position of the tapped category (-1
				// from indexOf if the id is not found), and the whole list serialized to JSON with
				// Gson.
				List<Haber> haberler = Main.mGeneral.getKategoriler().getHaber();
				Haber hbr = Main.mGeneral.getKategoriler().getHaberById(id);
				Fragment frag = HaberKategoriPager.newInstance(
						haberler.size(),
						haberler.indexOf(hbr),
						new Gson().toJson(haberler));
				openDetail(frag, segue, title);
			}

			if ("galerikategori".equals(segue)) {
				List<Galerus> galeriler = Main.mGeneral.getKategoriler()
						.getGaleri();
				Galerus glr = Main.mGeneral.getKategoriler().getGaleriById(id);
				Fragment frag = GaleriKategoriPager.newInstance(
						galeriler.size(),
						galeriler.indexOf(glr),
						new Gson().toJson(galeriler));
				openDetail(frag, segue, title);
			}

			if ("yazarlar".equals(segue)) {
				YazarlarMain frag = new YazarlarMain();
				openDetail(frag, segue, title);
			}

			if ("piyasalar".equals(segue)) {
				Piyasalar frag = new Piyasalar();
				openDetail(frag, segue, title);
			}

			if ("astroloji".equals(segue)) {
				Astroloji frag = new Astroloji();
				openDetail(frag, segue, title);
			}

			if ("gazeteler".equals(segue)) {
				GazetelerFragment frag = new GazetelerFragment();
				openDetail(frag, segue, title);
			}
			if ("eczaneler".equals(segue)) {
				EczanelerFragment frag = new EczanelerFragment();
				openDetail(frag, segue, title);
			}
			if ("puantablosu".equals(segue)) {
				PuanFragment frag = new PuanFragment();
				openDetail(frag, segue, title);
			}
			if ("fiksturu".equals(segue)) {
				FiksturFragment frag = new FiksturFragment();
				openDetail(frag, segue, title);
			}

			if ("ayarlar".equals(segue)) {
				AyarFragment frag = new AyarFragment();
				openDetail(frag, segue, title);
			}

			if ("canlibursa".equals(segue)) {
				CanliBursaGridFragment frag = new CanliBursaGridFragment();
				openDetail(frag, segue, title);
			}

			if ("hava".equals(segue)) {
				openHava();
			}

			// Uses the URL of whichever object was tapped.
			if ("href".equals(segue)) {
				openUrl(item != null ? item.getUrl() : sol.getUrl());
			}

		}

	};

	/**
	 * The fragment is not swapped here. The swap is wrapped in a runnable that is parked in
	 * MainFragment.mCloseRunnable before the menu closes, and a second tap before it runs
	 * overwrites it. When run, it posts to the UI thread, replaces R.id.container using the segue
	 * as the tag, and clears the field so it runs once.
	 */
	private void openDetail(final Fragment f, final String tag,
			final String tittle) {
		Runnable closeRunnable = new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// commitAllowingStateLoss lets the replace go through even if the runnable
						// runs after the activity has saved its state, where commit() would throw
						// IllegalStateException.
						Main.fragmentManager.beginTransaction()
								.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
								.replace(R.id.container, f, tag).commitAllowingStateLoss();
						MainFragment.baslikText.setText(tittle);
						// A non-null title shows the header text and hides the logo; a null title
						// does the reverse.
						MainFragment.logoImage.setVisibility(tittle != null ? View.GONE
								: View.VISIBLE);
						MainFragment.baslikText.setVisibility(tittle != null ? View.VISIBLE
								: View.GONE);
						MainFragment.mCloseRunnable = null;
					}
				});
			}
		};
		MainFragment.mCloseRunnable = closeRunnable;
		Main.menu.showContent(true);
	}

	/**
	 * Unlike openDetail, the browser intent starts at once rather than waiting on mCloseRunnable.
	 */
	protected void openUrl(String url) {
		Main.menu.showContent(true);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Uses the same deferred pattern as openDetail, but launches HavaActivity instead of replacing
	 * a fragment.
	 */
	private void openHava() {
		Runnable closeRunnable = new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(getActivity(), HavaActivity.class);
						startActivity(i);
						MainFragment.mCloseRunnable = null;
					}
				});
			}
		};
		MainFragment.mCloseRunnable = closeRunnable;
		Main.menu.showContent(true);
	}

	/**
	 * Looks views up only under mRoot, so it works only after onCreateView.
	 */
	private View findViewById(int id) {
		return mRoot.findViewById(id);
	}
}
