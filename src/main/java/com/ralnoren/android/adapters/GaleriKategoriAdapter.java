/*
 * Binds Galerus entries to rows holding a title, a view count, a picture count and a fixed-size
 * image, with no extra load-more position. Unlike GaleriAdapter, getCount equals the list size.
 * addObject drops incoming entries whose id already exists, appends the rest, and sets daha to
 * false when nothing new remains. Each bind shows the row's progress bar and stores it in the
 * image tag, and the shared static listener hides it when a bitmap arrives and fades each URI in
 * once.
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
import com.ralnoren.android.objects.galeri.Galerus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GaleriKategoriAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader mImageFetcher;
	private int mImageId, mTextId, mtxtBakilmaId, mtxtResimSayisiId, layout_id;
	private AnimateFirstDisplayListener mloadListener;
	public boolean daha = true;
	private int iw, ih;
	private DisplayImageOptions options;
	private List<Galerus> objects;

	/**
	 * This constructor reads ids[0] to ids[3]. The other constructor reads ids[0], ids[1], ids[4]
	 * and ids[5], so the id arrays passed to them are laid out differently.
	 */
	public GaleriKategoriAdapter(Context context, int resource, float image_width, List<Galerus> list, LayoutInflater inflater,
						 ImageLoader fatcher, int... ids) {
		mInflater = inflater;
		mImageId = ids[0];
		mTextId = ids[1];
		mtxtBakilmaId = ids[2];
		mtxtResimSayisiId = ids[3];
		layout_id = resource;
		iw = (int) image_width;
		// 150:100 ratio: an image_width of 300 gives a height of 200.
		ih = (int) (iw * 100 / (float) 150);
		mImageFetcher = fatcher;
		objects = list;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(Main.theme.equals(C.Theme.DAY) ? R.drawable.broken_image : R.drawable.broken_image_night)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		mloadListener = new AnimateFirstDisplayListener();
	}

	public GaleriKategoriAdapter(int resource, List<Galerus> list, LayoutInflater inflater,
						 ImageLoader fatcher, int... ids) {
		mInflater = inflater;
		mImageId = ids[0];
		mTextId = ids[1];
		mtxtBakilmaId = ids[4];
		mtxtResimSayisiId = ids[5];
		layout_id = resource;
		// Half the screen width after a 15dp margin on each side. Main.width 1080 at scale 3 gives
		// (1080 - 90) / 2 = 495, and the next line then gives 495 * 100 / 150f = 330.
		iw = (int) ((Main.width - 15 * Main.scale * 2) / 2);
		ih = (int) (iw * 100 / 150f);

		mImageFetcher = fatcher;
		objects = list;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(Main.theme.equals(C.Theme.DAY) ? R.drawable.broken_image : R.drawable.broken_image_night)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		mloadListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Galerus glr = (Galerus) getItem(position);
		// A recycled view without a holder tag is inflated anew instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(layout_id, parent, false);
			// 5dp padding on all sides of a freshly inflated row.
			int p = (int) (5 * Main.scale);
			convertView = mInflater.inflate(layout_id, parent, false);
			convertView.setPadding(p, p, p, p);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(mTextId);
			holder.text.setTypeface(Main.typeface);
			holder.image = (ImageView) convertView.findViewById(mImageId);
			holder.txtBakilma = (TextView) convertView
					.findViewById(mtxtBakilmaId);
			holder.txtBakilma.setTypeface(Main.typeface);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.galeri_top_linear);
			holder.txtResimSayisi = (TextView) convertView
					.findViewById(mtxtResimSayisiId);
			holder.txtResimSayisi.setTypeface(Main.typeface);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reapplied on every bind because recycled rows keep whatever params they had.
		holder.image.getLayoutParams().width = iw;
		holder.image.getLayoutParams().height = ih;
		holder.text.setText(glr.getBaslik());
		holder.text.getLayoutParams().width = iw;
		holder.linear.getLayoutParams().width = iw;
		holder.txtBakilma.setText(glr.getBakilma());
		holder.txtResimSayisi.setText(glr.getResimsayisi());

		holder.progress.setVisibility(View.VISIBLE);
		// The listener casts this tag to ProgressBar when loading completes.
		holder.image.setTag(holder.progress);
		mImageFetcher.displayImage(glr.getResim(), holder.image,
				options, mloadListener);
		return convertView;
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of this adapter. It grows with each new URI
		 * and is never cleared here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				ProgressBar pro = (ProgressBar) imageView.getTag();
				pro.setVisibility(View.GONE);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private static class ViewHolder {
		TextView text, txtBakilma, txtResimSayisi;
		ImageView image;
		ProgressBar progress;
		LinearLayout linear;

	}

	@Override
	public int getCount() {
		// No extra trailing row here, so every position maps to a real entry.
		return this.objects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an out-of-range position instead of throwing.
		Object object = null;
		try {
			object = this.objects.get(position);
		} catch (IndexOutOfBoundsException ignored) {
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Removes entries from the passed list whose id matches an existing one, so the caller's list
	 * is changed. For example, existing ids {5} and incoming {5,6} append only 6.
	 */
	public void addObject(List<Galerus> glr) {
		if (glr != null) {
			List<Galerus> silIds = new ArrayList<>();
			for (Galerus galeri : glr) {
				for (Galerus glsr : objects) {
					if (glsr.getId().equals(galeri.getId())) silIds.add(galeri);
				}
			}
			for (Galerus glr2 : silIds) {
				glr.remove(glr2);
			}
			if (glr.size() == 0) {
				// Reached when the filtered batch is empty. This marks the end of data and
				// refreshes the view without adding anything.
				daha = false;
				notifyDataSetChanged();
				return;
			}
			objects.addAll(glr);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the same list instance the adapter renders from.
	 */
	public List<Galerus> getObjects() {
		return objects;
	}
}
