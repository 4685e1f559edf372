/*
 * Binds Galerus gallery entries to rows, each with a title, a view count, a picture count and a
 * fixed-size image. getCount adds one extra trailing position, and that position always shows a
 * single cached "Daha Fazla" cell instead of an entry. addObject appends a new batch after
 * dropping entries whose id is already present, and clears daha when nothing new remains. Image
 * loading follows the holder and tag pattern: the row's progress bar is stored in the image tag,
 * and the listener hides it on success or failure and fades each URI in once.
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
import com.ralnoren.android.views.VerticalTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GaleriAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mImageFetcher;
    private Context mContext;
    /**
     * Set from ids[0], ids[1], ids[4] and ids[5], with ids[2] and ids[3] not read. Both
     * constructors therefore need at least six ids, or they throw ArrayIndexOutOfBoundsException.
     */
    private int mImageId, mTextId, mtxtBakilmaId, mtxtResimSayisiId, layout_id;
    private AnimateFirstDisplayListener mloadListener;
    public boolean daha = true;
    private int iw, ih;
    private String kategori_id;
    private DisplayImageOptions options;
    /**
     * The single "load more" cell, inflated lazily and reused for every bind of the last position.
     */
    private View dahaView;
    private List<Galerus> objects;

    public GaleriAdapter(Context context, int resource, float image_width, List<Galerus> list, LayoutInflater inflater,
                        ImageLoader fatcher, int... ids) {
        mContext = context;
        mInflater = inflater;
        mImageId = ids[0];
        mTextId = ids[1];
        mtxtBakilmaId = ids[4];
        mtxtResimSayisiId = ids[5];
        layout_id = resource;
        iw = (int) image_width;
        // Keeps a 150:100 ratio, so image_width 300 gives 300 * 100 / 150f = 200.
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

    public GaleriAdapter(Context context, int resource, List<Galerus> list, LayoutInflater inflater,
                        ImageLoader fatcher, int... ids) {
        mContext = context;
        mInflater = inflater;
        mImageId = ids[0];
        mTextId = ids[1];
        mtxtBakilmaId = ids[4];
        mtxtResimSayisiId = ids[5];
        layout_id = resource;
        // A fixed 150 by 100 dp size, so scale 2 gives 300 by 200 pixels regardless of screen
        // width.
        iw = (int) (150 * Main.scale);
        ih = (int) (100 * Main.scale);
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
        // For the extra last position this is null, because getItem swallows the out-of-range
        // index. That branch never reads it.
        Galerus glr = (Galerus) getItem(position);
        // The extra last row is the "load more" view
        if (position == getCount() - 1) {
            // Inflated with no parent, so its root layout params come from the layout file and are
            // then adjusted below.
            if (dahaView == null) {
                dahaView = mInflater.inflate(R.layout.daha_view, null);
                VerticalTextView tview = (VerticalTextView) dahaView.findViewById(R.id.verticaldaha);
                LinearLayout daharoot = (LinearLayout) dahaView.findViewById(R.id.daha_root);
                // The height matches the image height so the cell lines up with the entries. The
                // width is 60/640 of the screen, so 1080 gives 101.
                daharoot.getLayoutParams().height = ih;
                daharoot.getLayoutParams().width = (int) (Main.width * 60 / 640f);
                tview.setText("Daha Fazla");
                tview.setTextColor(mContext
                        .getResources().getColor(R.color.white));
                // A null tag makes the check at 254 reject this view if it is ever offered back as
                // convertView for a normal row, so a holder cast never hits it.
                dahaView.setTag(null);
            }
            // Whatever view was passed in is ignored for this position.
            convertView = dahaView;
        } else {
            ViewHolder holder;
            // Recycled views without a holder, including the load-more cell, are inflated fresh.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(layout_id, parent, false);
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
            // Sizes and widths are reapplied on every bind because the row may be recycled.
            holder.image.getLayoutParams().width = iw;
            holder.image.getLayoutParams().height = ih;
            holder.text.setText(glr.getBaslik());
            holder.text.getLayoutParams().width = iw;
            holder.linear.getLayoutParams().width = iw;
            holder.txtBakilma.setText(glr.getBakilma());
            holder.txtResimSayisi.setText(glr.getResimsayisi());

            holder.progress.setVisibility(View.VISIBLE);
            // The listener reads this tag back as a ProgressBar in both callbacks.
            holder.image.setTag(holder.progress);
            mImageFetcher.displayImage(glr.getResim(), holder.image,
                    options, mloadListener);
        }
        return convertView;
    }

    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This list is separate from the one in CanliAdapter's listener, so a URI already faded in
         * there still fades in the first time here.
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

        /**
         * Hiding the bar on failure stops a spinner from staying over the broken-image drawable.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ((ProgressBar) view.getTag()).setVisibility(View.GONE);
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
        // One more than the data for the load-more cell, so an empty list still yields one row.
        return this.objects.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null silently, which is what the last position receives.
        Object object = null;
        try {
            object = this.objects.get(position);
        } catch (IndexOutOfBoundsException ignored) {
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Changes the caller's list by removing entries whose id equals an existing one, then appends
     * what is left. For example, existing ids {1,2} and incoming {2,3} leave {3} to append, while
     * incoming {1,2} leaves nothing, so daha becomes false. A null argument does nothing and does
     * not notify.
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
            // An empty batch, before or after filtering, counts as the end of data. The view is
            // still refreshed so observers can react to daha.
            if (glr.size() == 0) {
                daha = false;
                notifyDataSetChanged();
                return;
            }
            objects.addAll(glr);
            notifyDataSetChanged();
        }
    }

    public List<Galerus> getObjects() {
        return objects;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public String getKategori_id() {
        return kategori_id;
    }

    public void setKategori_id(String kategori_id) {
        this.kategori_id = kategori_id;
    }
}
