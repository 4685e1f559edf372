/*
 * Shows one gallery item as a headline card. The factories put the item into the arguments as Gson
 * JSON, and onCreate unpacks it into fields. onCreateView sizes the image and fills the title,
 * view-count and photo-count texts, and onActivityCreated starts the image load through the shared
 * ImageLoader and wires the tap. The inner listener hides the spinner and sets the title's
 * visibility once loading ends. Tapping the image opens the gallery detail screen for this item's
 * id and category.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoren.android.objects.galeri.Item;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDetailGaleriMansetFragment extends Fragment {
	private String mImageUrl,mBaslik,mBakilma,mFotoSize;
	private String myId,mKategori_id;
	private boolean hasBaslik;
	private ImageView mImageView;
	private TextView mText,txtBakilma,txtResimSayisi;
	private ProgressBar progress;
	private int mImageHeight;
	private ImageLoader mImageFetcher;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener mLoadListener;

	/**
	 * Short form: with no image_height, theme or _ID, the image fills its parent, gets no side
	 * padding, and the detail screen receives a null category.
	 */
	public static ImageDetailGaleriMansetFragment newInstance(Item item ,int from) {
		final ImageDetailGaleriMansetFragment f = new ImageDetailGaleriMansetFragment();

		final Bundle args = new Bundle();

		args.putString("json", new Gson().toJson(item));
		args.putInt("from", from);
		f.setArguments(args);

		return f;
	}

	/**
	 * kategori_id is stored under "_ID" and is passed on to the detail screen when the image is
	 * tapped.
	 */
	public static ImageDetailGaleriMansetFragment newInstance(Item item ,int imageHeight, String theme,int from,String kategori_id) {
		final ImageDetailGaleriMansetFragment f = new ImageDetailGaleriMansetFragment();

		final Bundle args = new Bundle();

		args.putString("json", new Gson().toJson(item));
		args.putString("theme", theme);
		args.putInt("from", from);
		args.putInt("image_height", imageHeight);
		args.putString("_ID", kategori_id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extra = getArguments();
		if (extra != null) {
			Item item  = new Gson().fromJson(extra.getString("json"), Item.class);
			mImageUrl = item.getResim();
			mBaslik = item.getBaslik();
			mBakilma = item.getBakilma();
			mFotoSize = item.getResimsayisi();
			mImageHeight = extra.getInt("image_height");
			myId = item.getId();
			this.mKategori_id = extra.getString("_ID");
			
			// After a load completes, the title stays shown only when baslikview is exactly "1";
			// null or any other value hides it.
			hasBaslik = "1".equals(item.getBaslikview());
			
		}
		
		mLoadListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.galeri_image_detail_fragment, container, false);
		
		float ih = mImageHeight;
		mImageView = (ImageView) v.findViewById(R.id.imageView);
		progress = (ProgressBar) v.findViewById(R.id.progress);
		// An image_height of 0, which is the default when the short factory was used, means fill
		// the parent rather than a fixed pixel height.
		mImageView.getLayoutParams().height = mImageHeight == 0?ViewGroup.LayoutParams.MATCH_PARENT : mImageHeight;

		txtBakilma = (TextView)v.findViewById(R.id.imageBakilmaDesc);
		txtBakilma.setTypeface(Main.typeface);

		txtResimSayisi = (TextView)v.findViewById(R.id.imagefotoDesc);
		txtResimSayisi.setTypeface(Main.typeface);

		txtBakilma.setText(mBakilma);
		txtResimSayisi.setText(mFotoSize);


		mText = (TextView) v.findViewById(R.id.imageDesc);
		mText.setText(mBaslik);
		mText.setTypeface(Main.typeface);
		mText.setVisibility(View.VISIBLE);

		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Theme "2" insets the card by 10/72 of the screen width on each side and scales the
		// height by the same ratio. For example, width 720 and height 360 give l = 100, nw = 520
		// and nh = 520*360/720 = 260.
		float l = Main.width*10/72;
		float nw = Main.width - 2 * l;
		float nh =  (nw)*ih/Main.width;//w/ih =nw/nh
		int left = (int)l;
		int right = (int)l;
		
		if("2".equals(getArguments().getString("theme"))){
			mImageView.getLayoutParams().height = (int)nh;
			v.setPadding(left, 0, right, 0);
		}

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// An empty URL shows empty_photo, and a failed load shows the day or night broken image
		// that Main picked.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		mImageFetcher = ImageLoader.getInstance();

		progress.setVisibility(View.VISIBLE);
		mImageFetcher.displayImage(mImageUrl, mImageView,options,mLoadListener);
		
		mImageView.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GaleriDetayMain.class);
				intent.putExtra("galeri_id", myId);
				intent.putExtra("_ID", mKategori_id);
				startActivity(intent);
				// Runs after startActivity, so any splash ad opens on top of the detail screen.
				Main.checkSplash(getActivity());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mImageView != null){
			mImageView.setImageDrawable(null);
		}
	}

	
	
	/**
	 * The class is inner (non-static) so it can reach this fragment's progress bar, title and
	 * hasBaslik. Each URI fades in over 500 ms only the first time this listener completes it;
	 * later loads of the same URI appear without the animation.
	 */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				progress.setVisibility(View.GONE);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
			// This runs even when the bitmap is null, so any completed load hides the title unless
			// hasBaslik is set.
			if(!hasBaslik)
				mText.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// On failure the title is kept visible so the card still shows text next to the broken
			// image.
			mText.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}
}
