/*
 * Binds a list of Canli items to list rows, each made of a title and a fixed-size image. The image
 * size is computed once in the constructor from Main.width and Main.scale. getView reuses rows
 * through a ViewHolder kept in the row's tag, shows the row's progress bar and puts that bar in
 * the image view's tag before handing the URL to the image loader. The listener later reads that
 * tag to hide the bar, and fades in a URL only the first time any instance of this adapter loads
 * it.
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
import com.ralnoren.android.objects.video.Canli;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CanliAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mImageFetcher;
    private int mImageId, mTextId, layout_id;
    private AnimateFirstDisplayListener mloadListener;
    public boolean daha = true;
    /**
     * Pixel size applied to the image of every row, fixed at construction.
     */
    private int iw, ih;
    private DisplayImageOptions options;
    private List<Canli> objects;

    public CanliAdapter(Context context, int resource, List<Canli> list, LayoutInflater inflater,
                        ImageLoader fatcher, int imageid, int textid) {
        mInflater = inflater;
        mImageId = imageid;
        mTextId = textid;
        layout_id = resource;
        // Half the screen width after taking a 10dp margin off each side. For example, with
        // Main.width 1080 and scale 3, (1080 - 60) / 2 = 510.
        iw = (int) ((Main.width - 10 * Main.scale * 2) / 2);
        // Keeps a 600:338 aspect ratio, so a width of 510 gives 510 * 338 / 600f = 287.3, which
        // truncates to 287.
        ih = (int) (iw * 338 / 600f);
        mImageFetcher = fatcher;
        objects = list;
        // The failure drawable depends on Main.theme as read here, so a later theme change does
        // not reach an existing adapter. A corner radius of 0 draws plain rectangles.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(Main.theme.equals(C.Theme.DAY) ? R.drawable.broken_image : R.drawable.broken_image_night)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // One listener serves every row, and its seen-URI list is static, so it is shared across
        // all instances of this adapter.
        mloadListener = new AnimateFirstDisplayListener();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Canli canli = (Canli) getItem(position);
        // A recycled view without a holder tag is treated like no view and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            int p = (int) (5 * Main.scale);
            convertView = mInflater.inflate(layout_id, parent, false);
            convertView.setPadding(p, p, p, p);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(mTextId);
            holder.text.setTypeface(Main.typeface);
            holder.icon = (ImageView) convertView.findViewById(mImageId);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The sizes are reapplied on every bind because a recycled row may come from a layout
        // whose params were never set.
        holder.icon.getLayoutParams().width = iw;
        holder.icon.getLayoutParams().height = ih;
        holder.text.setText(canli.getTitle());
        holder.text.getLayoutParams().width = iw;
        holder.progress.setVisibility(View.VISIBLE);
        // AnimateFirstDisplayListener casts this tag to ProgressBar, so the tag must be set before
        // displayImage is called.
        holder.icon.setTag(holder.progress);
        mImageFetcher.displayImage(canli.getImage(), holder.icon, options, mloadListener);
        return convertView;
    }

    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Grows by one entry per distinct URI and is never cleared here. contains is a linear scan
         * over the list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the progress bar visible, and failures are not overridden in
            // this listener.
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
        TextView text;
        ImageView icon;
        ProgressBar progress;

    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    /**
     * An out-of-range position yields null after printing the exception instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;
        try {

            object = this.objects.get(position);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the same list the constructor received, not a copy.
     */
    public List<Canli> getObjects() {
        return objects;
    }
}
