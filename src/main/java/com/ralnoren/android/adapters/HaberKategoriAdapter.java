/*
 * Shows news items (Haber) as cells with a title and an image, and appends pages of new items.
 * getView reuses each row's child views through a ViewHolder and starts an ImageLoader request for
 * the item's image URI. Each icon carries its ProgressBar as its tag, so the shared
 * AnimateFirstDisplayListener can hide that bar when a bitmap arrives and fade the image in the
 * first time its URI is shown. addObject drops incoming items whose ids are already listed, and
 * clears the public daha flag when a page adds nothing.
 */
package com.ralnoren.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoren.android.C;
import com.ralnoren.android.Main;
import com.ralnoren.android.R;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HaberKategoriAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader mImageFetcher;
	private AnimateFirstDisplayListener mloadListener;
	private List<Haber> objects;
	private int mImageId;
	private int mTextId;
	/**
	 * Public so callers can read it and stop requesting pages once addObject has found a page with
	 * nothing new.
	 */
	public boolean daha=true;
	private int layout_id;
	private int iw, ih;

	public HaberKategoriAdapter(Context context, int layout_id,
			List<Haber> objects, LayoutInflater inflater,
			ImageLoader fatcher, int Imageid, int Textid) {
		mInflater = inflater;
		mImageId = Imageid;
		mTextId = Textid;
		this.layout_id = layout_id;
		// Image width is half of the screen width left after 30 density-scaled units, and the
		// height keeps a 150:100 ratio; e.g. width 1080 and scale 3 give (1080 - 90) / 2 = 495 by
		// 330.
		iw = (int) ((Main.width-30.f*Main.scale) / 2.f);
		ih = (int) ((iw * 100.f) / 150.f);

		mImageFetcher = fatcher;
		this.objects = objects;
		// Shared by every request; a null or empty URI shows empty_photo, and the failure image
		// follows the day or night theme.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.theme.equals(C.Theme.DAY)? R.drawable.broken_image:R.drawable.broken_image_night)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
		.build();
		// One listener instance serves every row of this adapter.
		mloadListener = new AnimateFirstDisplayListener();
	}

	/**
	 * Holds a row's child views so findViewById runs only when a row is inflated, not on every
	 * bind.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView text;
		public ProgressBar progress;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Haber haber = (Haber) getItem(position);

		ViewHolder holder;
		View view = convertView;

		// A recycled view without a holder tag is treated like a missing one and a fresh row is
		// inflated.
		if (view == null || view.getTag() == null) {
			int p=(int) (5*Main.scale);
			view = mInflater.inflate(layout_id, parent,false);
			view.setPadding(p, p, p, p);
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(mTextId);
			holder.text.setTypeface(Main.typeface);
			holder.icon = (ImageView) view.findViewById(mImageId);
			holder.progress = (ProgressBar) view.findViewById(R.id.progress);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Sizes are applied on every bind, so recycled rows keep the dimensions worked out in the
		// constructor.
		holder.icon.getLayoutParams().width=iw;
		holder.icon.getLayoutParams().height=ih;

		holder.text.setText(haber.getBaslik());
		holder.text.getLayoutParams().width=iw;

		// The bar stays visible until the listener receives a non-null bitmap for this icon.
		holder.progress.setVisibility(View.VISIBLE);

		// Must be set before displayImage, because the listener reads the bar back from the icon's
		// tag to hide it.
		holder.icon.setTag(holder.progress);
		mImageFetcher.displayImage(haber.getResim(),
				holder.icon, options, mloadListener);

		return view;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {

		// A position outside the list prints the stack trace and returns null instead of throwing.
		Object ret = null;
		try {
			ret = objects.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so the id carries no identity.
		return 0;
	}

	public static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static, so the record of URIs already shown is shared by all instances of this adapter
		 * and only grows; contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// With a null bitmap nothing changes and the progress bar stays visible.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				((ProgressBar) imageView.getTag()).setVisibility(View.GONE);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void addObject(List<Haber> haberler) {

		// Duplicates are removed from the caller's list itself, so the argument must be mutable.
		// A failed load (null) changes nothing; an empty page clears daha below.
		if(haberler==null)return;

		// Collects every incoming item whose id matches one already held; each pair of lists is
		// compared, so the cost is incoming count times held count.
		List<Haber> silIds=new ArrayList<Haber>();
		for(Haber haber1:haberler){
			for(Haber haber:objects){
				if(haber.getId().equals(haber1.getId()))
					silIds.add(haber1);
			}
		}
		for(Haber haber:silIds)haberler.remove(haber);
		// An empty page, or one holding only known ids, clears daha, which ends further paging.
		if(haberler.size()==0){
			daha=false;
			notifyDataSetChanged();
			return;
		}

		// The list given to the constructor is kept by reference, so the caller's list grows as
		// well.
		objects.addAll(haberler);
		notifyDataSetChanged();

	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Haber> getObjects() {
		return objects;
	}

}
