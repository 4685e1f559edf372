/*
 * Shows one news item as a page of a swipeable detail pager: a header image, title, category and
 * date, the body as HTML in a WebView, Altresim thumbnails that open in a zoomable overlay, and
 * related video and gallery tiles. The fragment gets a Haber as JSON and a position;
 * onActivityCreated looks that position up in the shared FragmentHaberDetay.haberler cache and
 * either renders it with loadItems or fetches it with GetHaberAsync, which stores the result in
 * the cache and then calls loadItems. A loading dialog, error text and lock views are static
 * fields of FragmentHaberDetay shared by every page; only the page flagged current by mIsCurrent
 * shows or clears them. isAsyncRuning keeps refresh taps from starting a second fetch while one is
 * in flight.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.objects.anasayfa.Altresim;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.objects.anasayfa.Habericerik;
import com.ralnoren.android.objects.anasayfa.Ilgili_icerik;
import com.ralnoren.android.views.ObservableScrollView;
import com.ralnoren.android.views.ParallaxScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.wefika.flowlayout.FlowLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressWarnings("deprecation")
public class NewsDetailFragment extends Fragment implements Refreshable {

	public static String TAG = "newsDetail";
	private LayoutInflater mInflater;
	private ParallaxScrollView mparallax;
	private View mRoot, egimView;
	private WebView mWebview;
	private View webRoot;
	private TextView txtBaslik, txtKategori, txtTarih, txtbtnfaceb, txtbtngerib,
			txtbtntwitb, txtbtnyenileb;
	private LinearLayout mfooter, btnfaceb, btntwitb, btngerib, btnyenileb;
	private ObservableScrollView mObservableScrollView;
	protected int[] loc;
	private RelativeLayout scrollChild;
	private FlowLayout mIlgiliLinear, ilgiliVideoGaleri;
	private ImageView mImage;
	private ImageViewTouch altresimImage;
	private ImageLoader mImageLoader, altresimLoader;
	private ImageLoader mImageFetcher;

	public boolean isAsyncRuning() {
		return isAsyncRuning;
	}

	private DisplayImageOptions options;
	private Button btnface, btngeri, btntwit, btnyenile, btnGit, yorumText;
	private RelativeLayout altresimParent;
	private View yorumView;
	private Animation alfa0to1, alfa1to0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	private boolean isDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is read once here, and every colour and drawable choice below depends on it,
		// so a theme change only shows after the fragment is recreated.
		isDay = Main.theme.equals(C.Theme.DAY);
		mpos = getArguments().getInt("position");
		// A page starts as current only when the activity is still on its first item and this
		// position is the pager's starting position; other pages change it later through
		// setCurrent.
		setCurrent(((HaberDetayMain) getActivity()).onFirstItem
				&& mpos == FragmentHaberDetay.startingPos);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		// With a null parent the root's layout_* attributes are not applied; sizes that matter are
		// set from Main.width in code instead.
		mRoot = inflater.inflate(R.layout.haber_detay, null);
		createItems();

		return mRoot;
	}

	private void createItems() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.broken_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new BitmapDisplayer() {
					// Scale the bitmap to the screen width, keeping its aspect ratio
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware,
							LoadedFrom loadedFrom) {
						// Height is rescaled by the same factor as the width; a 800x600 bitmap on
						// a 1080-wide screen gives nh = 600 * 1080 / 800 = 810.
						int nh = (int) (bitmap.getHeight() * Main.width / bitmap
								.getWidth());
						imageAware.setImageBitmap(Bitmap
								.createScaledBitmap(bitmap, (int) Main.width,
										nh, false));
					}
				}).build();

		mImage = (ImageView) mRoot.findViewById(R.id.imagezoom);
		mWebview = (WebView) mRoot.findViewById(R.id.detayWeb);
		scrollChild = (RelativeLayout) mRoot.findViewById(R.id.scrollchild);
		txtKategori = (TextView) mRoot.findViewById(R.id.kategoritext);
		txtTarih = (TextView) mRoot.findViewById(R.id.tarihtext);
		txtTarih.setTextColor(getResources().getColor(
				isDay ? R.color.navy2 : R.color.white));
		txtBaslik = (TextView) mRoot.findViewById(R.id.basliktext);
		txtBaslik.setTextColor(getResources().getColor(
				isDay ? R.color.navy2 : R.color.white));
		mparallax = (ParallaxScrollView) mRoot.findViewById(R.id.scroll_view);
		mparallax.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		altresimImage = (ImageViewTouch) mRoot
				.findViewById(R.id.altresim_imageview);
		// The zoom view spans the full screen width so the scaled bitmap from the displayer above
		// fits it exactly.
		altresimImage.getLayoutParams().width = (int) Main.width;
		altresimImage.setScaleType(ScaleType.MATRIX);
		altresimParent = (RelativeLayout) mRoot
				.findViewById(R.id.altresim_parent);
		altresimParent.setOnClickListener(mlistener);

		egimView = mRoot.findViewById(R.id.egim_view);
		// setBackground exists only from Jelly Bean on; both branches pick detay_egim by day and
		// detay_egim_b by night, the second merely with the condition written the other way round.
		if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN)
			egimView.setBackgroundDrawable(getResources().getDrawable(
					isDay ? R.drawable.detay_egim : R.drawable.detay_egim_b));
		else
			egimView.setBackground(getResources().getDrawable(
					!isDay ? R.drawable.detay_egim_b : R.drawable.detay_egim));
		webRoot = mRoot.findViewById(R.id.webHolder);
		webRoot.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		mWebview.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		mWebview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the WebView still handles
				// scrolling and taps itself.
				return false;
			}
		});
		btnface = (Button) mRoot.findViewById(R.id.face_button);
		btnfaceb = (LinearLayout) mRoot.findViewById(R.id.face_buttonb);
		btngeri = (Button) mRoot.findViewById(R.id.back_button);
		btngerib = (LinearLayout) mRoot.findViewById(R.id.back_buttonb);
		btntwit = (Button) mRoot.findViewById(R.id.twit_button);
		btntwitb = (LinearLayout) mRoot.findViewById(R.id.twit_buttonb);
		btnyenile = (Button) mRoot.findViewById(R.id.yenile_button);
		btnyenileb = (LinearLayout) mRoot.findViewById(R.id.yenile_buttonb);
		btnGit = (Button) mRoot.findViewById(R.id.btn_yonlendir);
		txtbtnfaceb = (TextView) mRoot.findViewById(R.id.facetext);
		txtbtngerib = (TextView) mRoot.findViewById(R.id.backtext);
		txtbtntwitb = (TextView) mRoot.findViewById(R.id.twittext);
		txtbtnyenileb = (TextView) mRoot.findViewById(R.id.yeniletext);
		mfooter = (LinearLayout) mRoot.findViewById(R.id.footer);
		mIlgiliLinear = (FlowLayout) mRoot.findViewById(R.id.ilgili_linear);

		LinearLayout ilgiler = (LinearLayout) mRoot
				.findViewById(R.id.ilgililer);
		ilgiler.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));

		ilgiliVideoGaleri = (FlowLayout) mRoot
				.findViewById(R.id.ilgili_video_galeri);
		mIlgiliLinear.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		ilgiliVideoGaleri.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		yorumView = mRoot.findViewById(R.id.yorum_linear);
		yorumView.setBackgroundColor(getResources().getColor(
				isDay ? R.color.white : R.color.navy5));
		yorumText = (Button) mRoot.findViewById(R.id.yorum_text);
		// Footer and spacer heights follow the screen width: at width 1080 the footer is (int)
		// 118.125 = 118 and the margin view below is (int) 151.875 = 151.
		mfooter.getLayoutParams().height = (int) (Main.width * 7f / 64f);

		View v = mRoot.findViewById(R.id.marginView);
		v.getLayoutParams().height = (int) (Main.width * 9f / 64f);
		v.setBackgroundColor(!isDay ? getResources().getColor(R.color.navy5)
				: getResources().getColor(R.color.white));

		yorumText.setOnClickListener(mlistener);
		btnGit.setOnClickListener(mlistener);
		alfa0to1 = AnimationUtils.loadAnimation(getActivity(), R.anim.alfa);
		alfa1to0 = AnimationUtils.loadAnimation(getActivity(), R.anim.alfa1);
		// The two alpha animations hand over to each other: when one ends, its listener assigns
		// the other to altresimParent.
		alfa0to1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				altresimParent.setAnimation(alfa1to0);

			}
		});

		alfa1to0.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				altresimParent.setAnimation(alfa0to1);
			}
		});
		altresimParent.setAnimation(alfa0to1);
		txtBaslik.setTypeface(Main.typeface);
		txtbtnfaceb.setTypeface(Main.typeface);
		txtbtngerib.setTypeface(Main.typeface);
		txtbtntwitb.setTypeface(Main.typeface);
		txtbtnyenileb.setTypeface(Main.typeface);
		txtKategori.setTypeface(Main.typeface);
		txtTarih.setTypeface(Main.typeface);
		yorumText.setTypeface(Main.typeface);
		// The back and refresh pairs are wired here, while the share pair is wired in loadItems
		// once habericerik, whose getSef() they use, is known.
		btngeri.setOnClickListener(mlistener);
		btngerib.setOnClickListener(mlistener);
		btnyenile.setOnClickListener(mlistener);
		btnyenileb.setOnClickListener(mlistener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// ImageLoader.getInstance() returns the library's single shared loader, so these three
		// fields all refer to the same object.
		mImageLoader = ImageLoader.getInstance();
		altresimLoader = ImageLoader.getInstance();
		float image_width = (int) Main.width;
		// The header image uses a 3:2 box; at width 1080 it is 1080 x 720, and with scale 3 the
		// buttons area is 720 - 120 = 600 high.
		float image_height = (int) (Main.width * 2f / 3f);
		String js = getArguments().getString("json");
		haber = new Gson().fromJson(js, Haber.class);
		// The cache is keyed by pager position, so a page revisited after the fetch reuses the
		// stored detail instead of hitting the network.
		habericerik = FragmentHaberDetay.haberler.get(mpos);
		mImageFetcher = ImageLoader.getInstance();
		mImage.getLayoutParams().width = (int) image_width;
		mImage.getLayoutParams().height = (int) image_height;
		mRoot.findViewById(R.id.perde).getLayoutParams().height = (int) image_height;

		mRoot.findViewById(R.id.buttonsRelative).getLayoutParams().height = (int) (image_height - (40 * Main.scale));

		mObservableScrollView = (ObservableScrollView) mRoot
				.findViewById(R.id.observablescroll);

		mparallax.setOnScrollChangedListener(new ObservableScrollView.ScrollCallbacks() {

			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The footer slides in once the scroll offset passes the bottom of the back button
				// and slides out when it goes back above; the visibility checks avoid restarting
				// the animation on each scroll event in the settled state.
				if (t >= btngeri.getBottom()) {
					if (mfooter.getVisibility() == View.GONE)
						showFooter(true);
				} else if (mfooter.getVisibility() == View.VISIBLE)
					showFooter(false);

			}
		});
		super.onActivityCreated(savedInstanceState);

		// A cached entry with no body counts as missing and is fetched again.
		if (habericerik == null || habericerik.getHaber() == null)
			new GetHaberAsync().execute();
		else
			loadItems();

	}

	protected void showFooter(boolean b) {
		// Fresh animations are built on every call, so listeners from an earlier run are not
		// reused.
		setAnimations();
		mfooter.startAnimation(b ? animVis : animGone);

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
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	private Animation animVis;
	private Animation animGone;

	private void setAnimations() {

		// Slides the footer up from one own height below its position to its place; animGone does
		// the reverse.
		animVis = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		animGone = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		animVis.setDuration(250);
		animGone.setDuration(250);

		animGone.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mfooter.setVisibility(View.GONE);

			}
		});

		animVis.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Visibility turns on at the start so the slide-in is drawn, and in animGone it
				// turns off only at the end so the slide-out stays visible.
				mfooter.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadItems() {
		String textcolor, bgcolor;

		if (isDay)
			textcolor = "#263645";
		else
			textcolor = "#FFFFFF";

		if (!isDay)
			bgcolor = "#1A252F";
		else
			bgcolor = "#FFFFFF";

		// Expects habericerik to be non-null; both callers check or guarantee that first.
		mImageFetcher.displayImage(habericerik.getResim(), mImage);

		// The template takes nine values in order: paragraph font size, text colour, body
		// background, cell font size, text colour, cell background, link colour, the summary
		// placed in the p element, and the body HTML after it.
		String content = String.format(html, Main.fontSize, textcolor, bgcolor,
				Main.fontSize, textcolor, bgcolor, textcolor,
				habericerik.getOzet(), habericerik.getHaber());
		txtKategori.setText(Main.mGeneral.getKategoriler().getKategoriName(
				habericerik.getKategori()));

		txtTarih.setText(habericerik.getEklenme_tarihi());
		txtBaslik.setText(habericerik.getBaslik());

		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

		clearWebView();
		try {
			// URLEncoder writes spaces as '+', which loadData would show literally, so they are
			// turned back into spaces; a literal '+' in the content was already encoded as %2B and
			// is unaffected.
			mWebview.loadData(
					(URLEncoder.encode(content, "UTF-8").replaceAll("\\+", " ")),
					"text/html; charset=utf-8", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			clearWebView();
			// Fallback uses the platform default charset encoder if UTF-8 were reported
			// unsupported.
			mWebview.loadData(
					URLEncoder.encode(content).replaceAll("\\+", " "),
					"text/html;charset=utf-8", "UTF-8");
		}
		mWebview.setFocusable(false);
		mWebview.setFocusableInTouchMode(false);
		yorumText.setText("Yorumlar(" + habericerik.getYorum_sayisi() + ")");
		boolean hasIlgili = false;
		boolean hasAltresim = false;
		// Old views are removed first so a refresh does not append a second copy of every
		// thumbnail and tile.
		mIlgiliLinear.removeAllViews();
		ilgiliVideoGaleri.removeAllViews();
		FlowLayout.LayoutParams params;
		if (habericerik.getAltresimleri() != null) {
			// One LayoutParams object of 50 x 50 scaled pixels with 5-pixel margins is shared by
			// every Altresim image.
			params = new FlowLayout.LayoutParams((int) (50 * Main.scale),
					(int) (50 * Main.scale));
			int margin = (int) (5 * Main.scale);
			params.setMargins(margin, margin, margin, margin);
			for (final Altresim resim : habericerik.getAltresimleri()) {
				// Set inside the loop, so the strip is shown only when the list has at least one
				// entry.
				hasAltresim = true;

				ImageView image = new ImageView(getActivity());
				image.setLayoutParams(params);
				mIlgiliLinear.addView(image);
				image.setScaleType(ScaleType.FIT_XY);

				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The identity matrix and FIT_TO_SCREEN reset any zoom left from the
						// previous image before the new one is loaded with the width-scaling
						// options.
						altresimImage.setImageMatrix(new Matrix());
						altresimImage
								.setDisplayType(DisplayType.FIT_TO_SCREEN);
						altresimLoader.displayImage(resim.getResim(),
								altresimImage, options);
						altresimParent.setVisibility(View.VISIBLE);
						altresimImage.setVisibility(View.VISIBLE);
					}
				});
				mImageLoader.displayImage(resim.getTh(), image);
			}
		}
		altresimImage
				.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

					@Override
					public void onSingleTapConfirmed() {
						// A single tap on the zoomed image is routed to the overlay's click case
						// in mlistener, which hides it and drops the bitmap.
						altresimParent.performClick();
					}
				});
		int margin = (int) (5 * Main.scale);
		params = new FlowLayout.LayoutParams((int) (150 * Main.scale),
				(int) (100 * Main.scale));
		params.setMargins(margin, margin, margin, margin);
		if (habericerik.getIlgili_video() != null) {
			// Set as soon as the list is non-null, even before any tile is added.
			hasIlgili = true;
			for (Ilgili_icerik video : habericerik.getIlgili_video()) {

				RelativeLayout item = (RelativeLayout) mInflater.inflate(
						R.layout.ilgili_video_item, null);
				ImageView image = (ImageView) item
						.findViewById(R.id.image_ilgili_video);
				TextView ilgili_baslik = (TextView) item
						.findViewById(R.id.imageDesc);
				ilgili_baslik.setText(video.getBaslik());
				item.setLayoutParams(params);
				ilgiliVideoGaleri.addView(item);
				image.setScaleType(ScaleType.FIT_XY);
				mImageLoader.displayImage(video.getImage(), image);
				// The id is kept as the view's tag; mlistener reads it back and, since it
				// dispatches on the view id, the root id of the inflated item layout decides
				// whether the video or the gallery case runs.
				item.setTag(video.getId());
				item.setOnClickListener(mlistener);
			}
		}

		if (habericerik.getIlgili_galeri() != null) {
			hasIlgili = true;
			for (Ilgili_icerik galeri : habericerik.getIlgili_galeri()) {
				RelativeLayout item = (RelativeLayout) mInflater.inflate(
						R.layout.ilgili_galeri_item, null);
				ImageView image = (ImageView) item
						.findViewById(R.id.image_ilgili_galeri);
				TextView ilgili_baslik = (TextView) item
						.findViewById(R.id.imageDesc);
				ilgili_baslik.setText(galeri.getBaslik());
				item.setLayoutParams(params);
				ilgiliVideoGaleri.addView(item);
				image.setScaleType(ScaleType.FIT_XY);
				mImageLoader.displayImage(galeri.getImage(), image);
				item.setTag(galeri.getId());
				item.setOnClickListener(mlistener);
			}
		}

		if (hasAltresim)
			mIlgiliLinear.setVisibility(View.VISIBLE);

		if (hasIlgili)
			ilgiliVideoGaleri.setVisibility(View.VISIBLE);
		if (getActivity() == null)
			return;
		// A present url_redirect replaces the article: the comment button is hidden, the redirect
		// button shown and the WebView gets a fixed message with an empty summary.
		if (habericerik == null || habericerik.getUrl_redirect() == null) {

			if (habericerik.hasYorum())
				yorumText.setVisibility(View.VISIBLE);
		} else {
			clearWebView();
			yorumText.setVisibility(View.GONE);
			btnGit.setVisibility(View.VISIBLE);
			content = String.format(html, Main.fontSize, textcolor, bgcolor,
					Main.fontSize, textcolor, bgcolor, textcolor, "",
					"Bu sayfa sizi başka bir sayfaya yönlendirmek istiyor.");

			try {
				mWebview.loadData(
						(URLEncoder.encode(content, "UTF-8").replaceAll("\\+", " ")),
						"text/html; charset=utf-8", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				clearWebView();
				mWebview.loadData(
						URLEncoder.encode(content).replaceAll("\\+", " "),
						"text/html;charset=utf-8", "UTF-8");
			}
		}

		btnface.setOnClickListener(mlistener);
		btnfaceb.setOnClickListener(mlistener);
		btntwit.setOnClickListener(mlistener);
		btntwitb.setOnClickListener(mlistener);
		// Marks the page as shown; the shared loading dialog is closed here only by the current
		// page.
		iLoaded = true;
		if (mIsCurrent && FragmentHaberDetay.dialog != null
				&& FragmentHaberDetay.dialog.isShowing())
			FragmentHaberDetay.dialog.dismiss();

	}

	private void clearWebView() {
		// clearView is used below API 18; from there on, loading about:blank empties the page.
		if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR2)
			mWebview.clearView();
		else
			mWebview.loadUrl("about:blank");
	}

	private void openRedirect() {
		// modul must parse as an integer, otherwise parseInt throws NumberFormatException; 0 and 1
		// open the URL in a browser, 2 a gallery, 3 a video, 4 an author page, and any other value
		// does nothing.
		switch (Integer.parseInt(habericerik.getUrl_redirect().getModul())) {
		case 0:
		case 1:
			openBrowser(habericerik);
			break;
		case 2:
			Intent intent = new Intent(getActivity(), GaleriDetayMain.class);
			intent.putExtra("galeri_id", habericerik.getUrl_redirect().getId());
			// The gallery screen receives the id under galeri_id and a constant "1" under _ID, the
			// same pair the related-gallery tile sends.
			intent.putExtra("_ID", "1");
			startActivity(intent);
			break;
		case 3:
			Intent i = new Intent(getActivity(), VideoDetay.class);
			i.putExtra("_ID", habericerik.getUrl_redirect().getId());
			startActivity(i);
			break;
		case 4:
			openYazar(habericerik.getUrl_redirect().getId());
			break;
		default:
			break;
		}

	}

	private void openYazar(String id) {

		startActivity(YazarDetayFragment.newInstance(id, getActivity()));
	}

	private void openBrowser(Habericerik habericerik) {
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse(habericerik
						.getUrl_redirect().getUrl()));
		startActivity(intent);
	}

	public static NewsDetailFragment newInstance(Haber haber, int pos) {
		final NewsDetailFragment f = new NewsDetailFragment();

		final Bundle args = new Bundle();
		// The Haber travels as a JSON string and the position as an int in the arguments bundle,
		// which the framework restores with a recreated fragment; onCreate and onActivityCreated
		// read them back.
		args.putString("json", new Gson().toJson(haber));
		args.putInt("position", pos);
		f.setArguments(args);

		return f;
	}

	public void setSosyalVisiblity(boolean visible) {
		// Only the two share Buttons are toggled; their LinearLayout counterparts keep their
		// visibility.
		btnface.setVisibility(visible ? View.VISIBLE : View.GONE);
		btntwit.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private class GetHaberAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			isAsyncRuning = true;
			// The shared dialog is opened only for the current page, only when Main.analytics_id
			// is set, and only if none is already showing, so several pages fetching at once share
			// one dialog.
			if (mIsCurrent && Main.analytics_id != null) {
				if (FragmentHaberDetay.dialog == null
						|| !FragmentHaberDetay.dialog.isShowing())
					FragmentHaberDetay.dialog = MyDialog.show(getActivity(),
							null, true, null);
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fetches only while the fragment is still attached; the result, null included, is
			// written to the shared cache at this page's position.
			if (!isDetached() && isAdded() && getActivity() != null) {
				habericerik = new HaberJao()
						.getHaberDetay(haber.getId());
				FragmentHaberDetay.haberler.put(mpos, habericerik);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isDetached() || getActivity() == null)
				return;

			if (FragmentHaberDetay.dialog != null
					&& FragmentHaberDetay.dialog.isShowing() && mIsCurrent) {
				FragmentHaberDetay.dialog.dismiss();
			}

			// The shared dialog reference is cleared after the dismiss, only by the current page:
			// an off-screen page must leave it for the current page to close.
			if (mIsCurrent)
				FragmentHaberDetay.dialog = null;
			// Success needs a title and body that are non-null and not the literal text "null";
			// anything else takes the error path.
			if (habericerik != null && habericerik.getBaslik() != null
					&& !habericerik.getBaslik().equals("null")
					&& habericerik.getHaber() != null
					&& !habericerik.getHaber().equals("null")) {
				FragmentHaberDetay.errorText.setVisibility(View.GONE);
				loadItems();
				setSosyalVisiblity(true);
			} else {
				// Only the current page reveals the shared error text, lock view and back and
				// refresh buttons, choosing the message from whether a connection is available; an
				// off-screen page just records that it did not load.
				if (mIsCurrent) {
					FragmentHaberDetay.errorText
							.setText(MainFragment.isInternetAvailable(getActivity()) ? "Yüklenirken Hata Oluştu!"
									: "İnternet Bağlantısı Yok!");
					FragmentHaberDetay.errorText.setVisibility(View.VISIBLE);
					FragmentHaberDetay.lockView.setVisibility(View.VISIBLE);
					FragmentHaberDetay.btnBack.setVisibility(View.VISIBLE);
					FragmentHaberDetay.btnRefresh.setVisibility(View.VISIBLE);
					setSosyalVisiblity(false);
					iLoaded = false;
				} else
					iLoaded = false;
			}
			if (FragmentHaberDetay.dialog != null
					&& FragmentHaberDetay.dialog.isShowing() && mIsCurrent)
				FragmentHaberDetay.dialog.dismiss();
			isAsyncRuning = false;

		}

	}

	private View.OnClickListener mlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the fixed buttons, the overlay and the generated tiles,
			// dispatching on the clicked view's id.
			switch (v.getId()) {
			case R.id.back_button:
			case R.id.back_buttonb:
				getActivity().onBackPressed();
				break;
			case R.id.face_button:
			case R.id.face_buttonb:
				FaceTwit.shareOnFaceBook(getActivity(), habericerik.getSef());
				break;
			case R.id.twit_button:
			case R.id.twit_buttonb:
				FaceTwit.shareOnTwitter(getActivity(), habericerik.getSef());
				break;
			case R.id.yenile_button:
			case R.id.yenile_buttonb:
				// Ignored while a fetch is running, so repeated taps do not start parallel
				// GetHaberAsync tasks.
				if (!isAsyncRuning)
					new GetHaberAsync().execute();
				break;
			case R.id.btn_yonlendir:
				openRedirect();
				break;
			case R.id.yorum_text:
				Intent intent = new Intent(getActivity(), YorumActivity.class);
				intent.putExtra("yorumlar_size", habericerik.getYorum_sayisi());
				intent.putExtra("Haber_id", habericerik.getId());
				startActivity(intent);
				break;

			case R.id.altresim_parent:
				// Hiding the overlay also sets a null bitmap so the large zoomed image is
				// released.
				altresimParent.setVisibility(View.GONE);
				altresimImage.setVisibility(View.GONE);
				altresimImage.setImageBitmap(null);
				break;
			case R.id.ilgili_galeri_root:
				Intent i = new Intent(getActivity(), GaleriDetayMain.class);
				i.putExtra("_ID", "1");
				i.putExtra("galeri_id", (String) v.getTag());
				startActivity(i);
				break;
			case R.id.ilgili_video_root:
				Intent in = new Intent(getActivity(), VideoDetay.class);

				in.putExtra("_ID", (String) v.getTag());
				startActivity(in);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Filled from the cache or by GetHaberAsync; most of the click cases and loadItems read it
	 * without a null check.
	 */
	private Habericerik habericerik;
	private Haber haber;
	/**
	 * Set in onPreExecute and cleared at the end of onPostExecute; Refresh and the refresh buttons
	 * read it to avoid overlapping fetches.
	 */
	public boolean isAsyncRuning = false;
	private boolean mIsCurrent = false;
	/**
	 * True after a successful render, false after a failed fetch.
	 */
	public boolean iLoaded = true;
	private int mpos;

	/**
	 * The format string is filled by loadItems; %d takes an int font size, each %s a colour or
	 * content, and %% writes a literal percent sign into the CSS.
	 */
	String html = "<html> <head><meta charset=\"utf-8\"><title>Bursadabugün</title><style>p{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light;}body{background-color:%s}td{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light; background-color:%s}p a{text-decoration:none; color:%s; font-weight:bold;}p img{width:100%% !important; height:100%%    margin-left: auto; margin-right: auto;} li img{width:100%% !important; height:100%% margin-left: auto; margin-right: auto;}</style></head><body><table><tr><td><p>%s</p>%s</td></tr> </table>  </body></html>";

	@SuppressLint("InlinedApi")
	private void showRefreshDialog(String text) {
		// Negative closes the dialog and finishes the hosting activity; positive starts a refresh
		// and closes the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case Dialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					getActivity().finish();
					break;

				case Dialog.BUTTON_POSITIVE:
					Refresh();
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
		AlertDialog.Builder builder = null;
		int theme = isDay ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
				: AlertDialog.THEME_DEVICE_DEFAULT_DARK;

		// The two-argument builder with a theme exists only from Ice Cream Sandwich on; older
		// versions get the default style.
		if (VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(getActivity());
		else
			builder = new AlertDialog.Builder(getActivity(), theme);
		builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("Uyarı!")
				.setMessage(text).setPositiveButton("Yenile", listener)
				.setNegativeButton("Kapat", listener).create().show();
	}

	@Override
	public void Refresh() {
		// Same guard as the refresh buttons, so a fetch already in flight is not duplicated.
		if (!isAsyncRuning)
			new GetHaberAsync().execute();
	}

	public boolean isCurrent() {
		return mIsCurrent;
	}

	public void setCurrent(boolean IsCurrent) {
		mIsCurrent = IsCurrent;
	}

}
