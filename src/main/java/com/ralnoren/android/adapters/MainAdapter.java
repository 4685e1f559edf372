/*
 * Feeds a row of news items (Haber), each shown as a 150 by 100 density-scaled image with its
 * title, and always ends the row with one extra cell holding a vertical label. getCount reports
 * one more position than there are items, and getView returns that extra cell for the last
 * position, building it once and caching it. Other positions reuse child views through a
 * ViewHolder and start an ImageLoader request; the icon's tag holds its ProgressBar, which the
 * shared AnimateFirstDisplayListener hides when a bitmap arrives, fading the image in the first
 * time its URI is shown. addObject appends only items with new ids and clears daha when nothing
 * new arrives.
 */
package com.ralnoren.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoren.android.C;
import com.ralnoren.android.Main;
import com.ralnoren.android.R;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.views.VerticalTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MainAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader mImageFetcher;
	private AnimateFirstDisplayListener mloadListener;
	private List<Haber> objects;
	private int mImageId;
	private int mTextId;
	/**
	 * Public so callers can read it; addObject clears it when a page brings no new ids.
	 */
	public boolean daha=true;
	/**
	 * The trailing cell, built on first use and then returned for every call on the last position.
	 */
	private View dahaView;
	private Context mContext;
	private int layout_id;
	private int iw, ih;
	public MainAdapter(Context context, int layout_id,
			List<Haber> objects, LayoutInflater inflater,
			ImageLoader fatcher, int Imageid, int Textid) {
		mContext=context;
		mInflater = inflater;
		mImageId = Imageid;
		mTextId = Textid;
		this.layout_id = layout_id;
		// Fixed density-scaled size, e.g. scale 2 gives 300 by 200 pixels.
		iw = (int) (150 * Main.scale);
		ih = (int) (100 * Main.scale);

		mImageFetcher = fatcher;
		this.objects = objects;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.theme.equals(C.Theme.DAY)? R.drawable.broken_image:R.drawable.broken_image_night)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
		.build();
		mloadListener = new AnimateFirstDisplayListener();
	}

	private static class ViewHolder {
		public ImageView icon;
		public TextView text;
		public ProgressBar progress;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Haber haber = (Haber) getItem(position);
		ViewHolder holder;
		View view = convertView;
		// The last position is always the trailing cell; with no items getCount is 1 and position
		// 0 already shows it.
		if (position == getCount() - 1) {
			if(dahaView==null){
				dahaView = mInflater.inflate(R.layout.daha_view, null);
				VerticalTextView tview=(VerticalTextView) dahaView.findViewById(R.id.verticaldaha);
				LinearLayout daharoot=(LinearLayout) dahaView.findViewById(R.id.daha_root);
				// The trailing cell matches the image height, and its width is 60/640 of the
				// screen width, e.g. 1280 gives 120.
				daharoot.getLayoutParams().height=ih;
				daharoot.getLayoutParams().width=(int) (Main.width*60/640f);
				tview.setText("Daha Fazla");
				tview.setTypeface(Main.typeface);
				tview.setTextColor(mContext.getResources().getColor(R.color.white));
				// A null tag makes the later check re-inflate a normal row if this view comes back
				// as convertView, instead of casting it to a ViewHolder.
				dahaView.setTag(null);
			}
			return dahaView;
		}else {
			if (view == null || view.getTag()==null) {
				// Inflated against the parent without attaching, so the layout's own parameters
				// apply.
				view = mInflater.inflate(layout_id, parent, false);
				int p=(int) (5*Main.scale);
				view.setPadding(p, 0, p, 0);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(mTextId);
				holder.text.setTypeface(Main.typeface);
				holder.icon = (ImageView) view.findViewById(mImageId);
				holder.progress = (ProgressBar) view.findViewById(R.id.progress);
				// Set once at inflation, since the icon and its bar stay paired for the life of
				// the row.
				holder.icon.setTag(holder.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Applied on every bind, so recycled rows always keep the fixed image size.
			holder.icon.getLayoutParams().width=iw;
			holder.icon.getLayoutParams().height=ih;
			holder.text.setText(haber.getBaslik());
			holder.text.getLayoutParams().width=iw;
			// Shown again on every bind; the listener hides it once the bitmap loads.
			holder.progress.setVisibility(View.VISIBLE);
			mImageFetcher.displayImage(haber.getResim(),holder.icon, options, mloadListener);
		}
		return view;
	}

	@Override
	public int getCount() {
		// One extra position is reserved for the trailing cell.
		return objects.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position, such as the trailing cell's, quietly yields null.
		Object ret = null;
		try {
			ret = objects.get(position);
		} catch (IndexOutOfBoundsException e) {
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	public static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static, so every instance of this adapter shares one growing record of URIs already
		 * shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the progress bar visible and skips the fade.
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
		// A null page is ignored; duplicates are removed from the caller's list itself, so it must
		// be mutable.
		if(haberler!=null){
			// Collects incoming items whose id equals the id of an item already held.
			List<Haber> silIds=new ArrayList<Haber>();
			for(Haber haber1:haberler){
				for(Haber haber:objects){
					if(haber.getId().equals(haber1.getId()))
						silIds.add(haber1);
				}
			}
			for(Haber haber:silIds)
				haberler.remove(haber);
			// A page with no new ids clears daha and still notifies, then adds nothing.
			if(haberler.size()==0){
				daha=false;
				notifyDataSetChanged();
				return;
			}

			// Grows the list handed to the constructor, since the adapter keeps it by reference.
			objects.addAll(haberler);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list the adapter renders.
	 */
	public List<Haber> getObjects() {
		return objects;
	}

}
