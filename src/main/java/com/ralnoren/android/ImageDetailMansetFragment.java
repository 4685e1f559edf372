/*
 * Shows one headline from a list of mixed items as a tappable image card and routes the tap by the
 * item's modul value. The factories store the tapped item and the whole list in the arguments as
 * Gson JSON, and onCreate restores the item. onCreateView sizes the image and title, and
 * onActivityCreated starts the image load and puts a click listener on the whole root view. A tap
 * opens a gallery, video or author screen directly, or runs one of two AsyncTasks that fetch a
 * redirect URL or build a reordered news list before starting an activity. Both tasks share the
 * public isAsyncRunnig flag, which blocks a new task while one is running.
 */
package com.ralnoren.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoren.android.jao.HaberJao;
import com.ralnoren.android.objects.anasayfa.Haber;
import com.ralnoren.android.objects.anasayfa.Habericerik;
import com.ralnoren.android.objects.anasayfa.Item;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDetailMansetFragment extends Fragment {
	private String mImageUrl,mBaslik;
	private Item mItem;
	private ImageView mImageView;
	private TextView mText;
	private ProgressBar progress;
	private ImageLoader mImageFetcher;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener mLoadListener;
	public boolean isAsyncRunnig;
	private View mRoot;
	
	/**
	 * pos must be a valid index into item, or get throws IndexOutOfBoundsException. The full list
	 * is kept so that GetHaberlerAsync can build the news list later.
	 */
	public static ImageDetailMansetFragment newInstance(List<Item> item ,int pos,int imageHeight,int from) {
		final ImageDetailMansetFragment f = new ImageDetailMansetFragment();
		Gson gson = new Gson();
		Item current = item.get(pos);
		final Bundle args = new Bundle();
		args.putInt("image_height", imageHeight);
		args.putInt("from", from);
		args.putString("json", gson.toJson(current));
		args.putString("haberler", gson.toJson(item));
		f.setArguments(args);
		return f;
	}

	public static ImageDetailMansetFragment newInstance( List<Item> item ,int pos,int imageHeight,int from,String theme) {
		final ImageDetailMansetFragment f = new ImageDetailMansetFragment();
		Gson gson = new Gson();
		Item current = item.get(pos);
		final Bundle args = new Bundle();
		args.putInt("image_height", imageHeight);
		args.putInt("from", from);
		args.putString("theme", theme);
		args.putString("json", new Gson().toJson(current));
		args.putString("haberler", gson.toJson(item));
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extra = getArguments();
			// A null item leaves the URL null, and the image loader then shows empty_photo.
			mItem  = new Gson().fromJson(extra.getString("json"), Item.class);
			mImageUrl = mItem != null?mItem.getResim():null;
			mBaslik = mItem != null?mItem.getBaslik():null;
		mLoadListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.image_detail_fragment, container, false);
		
		mImageView = (ImageView) mRoot.findViewById(R.id.imageView);
		progress = (ProgressBar) mRoot.findViewById(R.id.progress);
		
		int imageHeight = getArguments().getInt("image_height");
		// The height is applied as given; theme "2" below replaces it with the scaled height.
		mImageView.getLayoutParams().height = imageHeight;
		mText = (TextView) mRoot.findViewById(R.id.imageDesc);
		mText.setText(mBaslik);
		mText.setTypeface(Main.typeface);
		mText.setVisibility(View.VISIBLE);
		
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if("2".equals(getArguments().getString("theme"))){
			// Uses the same inset as the gallery card: 10/72 of the width on each side, with the
			// height scaled by nw/width. For example, width 1080 and height 540 give l = 150, nw =
			// 780 and nh = 390.
			float l = Main.width*10/72;
			float nw = Main.width - 2 * l;
			float nh = imageHeight * nw / Main.width;
			int left = (int)l;
			int right = (int)l;
			mImageView.getLayoutParams().height = (int)nh;
			mRoot.setPadding(left, 0, right, 0);
		}
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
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

		// The listener sits on the root view, so taps on the title or the padding also open the
		// item.
		mRoot.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				openDetail();
			}
		});
	}
	
	protected void openDetail() {
		// modul must hold a decimal integer, or parseInt throws NumberFormatException. Values
		// other than 0 to 4 fall to default and do nothing.
		int modul = Integer.parseInt( mItem.getModul());
		switch (modul) {
		case 0://HABER_DETAIL
			// The flag is checked here and set in onPreExecute, so a second tap is ignored while a
			// task is running.
			if(!isAsyncRunnig)
				new GetHaberAsync().execute();
			break;
		case 1://HABERLER
			if(!isAsyncRunnig)
				new GetHaberlerAsync().execute();
			break;
		case 2://GALERI
			Intent intent = new Intent(getActivity(),GaleriDetayMain.class);
			intent.putExtra("galeri_id", mItem.getId());
			// The category id is fixed to "1" here, whereas the gallery card passes on the one it
			// was given.
			intent.putExtra("_ID", "1");
			startActivity(intent);
			Main.checkSplash(getActivity());
			break;
		case 3://VIDEOLAR
			Intent i = new Intent(getActivity(),VideoDetay.class);
			i.putExtra("_ID", mItem.getId());
			startActivity(i);
			Main.checkSplash(getActivity());
			break;
		case 4://YAZAR_DETAIL
			openYazar(mItem.getId());
			Main.checkSplash(getActivity());
			break;
		default:
			break;
		}
		
	}
	
	private void openYazar(String id) {
		// YazarDetayFragment.newInstance returns the Intent that gets started, so the author
		// screen runs as its own activity.
		startActivity(YazarDetayFragment.newInstance(id, getActivity()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mImageView != null){
			mImageView.setImageDrawable(null);
		}
	}

	
	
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
				// Only after a non-null bitmap, the title is hidden unless baslikview is "1".
				if(!mItem.getBaslikview().equals("1"))
					mText.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			progress.setVisibility(View.GONE);
			mText.setVisibility(View.VISIBLE);
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}
	
	private class GetHaberAsync extends AsyncTask<Void, Void, Habericerik>{
		@Override
		protected void onPreExecute() {
			isAsyncRunnig = true;
			super.onPreExecute();
		}
		@Override
		protected Habericerik doInBackground(Void... params) {
			// Fetches the item's detail by id on the background thread.
			return new HaberJao().getHaberDetay(mItem.getId());
		}
		
		@Override
		protected void onPostExecute(Habericerik result) {
			// On a null result, a reply without a redirect (a failed request) or a fragment that
			// has left its activity nothing opens, but the flag is still cleared so a later tap can
			// retry.
			if(result != null && result.getUrl_redirect() != null && getActivity() != null){
				// The redirect opens with ACTION_VIEW, so whatever app handles the URL shows it.
				Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse(result.getUrl_redirect().getUrl()) );
				startActivity(i);
				 Main.checkSplash(getActivity());
			}
			super.onPostExecute(result);
			isAsyncRunnig = false;
		}
		
	}
	
	private class GetHaberlerAsync extends AsyncTask<Void, Void, List<Haber>>{
		@Override
		protected void onPreExecute() {
			isAsyncRunnig = true;
			super.onPreExecute();
		}
		@Override
		protected List<Haber> doInBackground(Void... params) {
			// Keeps only the modul "1" items and carries just their ids. The tapped item is then
			// moved to the front; if several entries share its id, the last one found is moved.
			List<Item> haberler = new Gson().fromJson(getArguments().getString("haberler"),new TypeToken<List<Item>>(){}.getType());
			List<Haber> haberler2 = new ArrayList<Haber>();
			for (Item item : haberler) {
				if("1".equals(item.getModul())){
					haberler2.add(new Haber(item.getId(), null, null));
				}
			}
			int index = -1;
			Haber hbr = null;
			for (Haber haber : haberler2) {
				if(haber.getId().equals(mItem.getId())){
					index = haberler2.indexOf(haber);
					hbr = haber;
				}
			}
			if(index != -1){
				haberler2.remove(index);
				haberler2.add(0, hbr);
			}else{
				hbr = new Haber();
				hbr.setBaslik(mItem.getBaslik());
				// Cuts off the length of the fixed image-host prefix minus one, so a URL that
				// starts with that prefix becomes a path that keeps its leading "/".
				String resim = mItem.getResim().substring("http://images.ralnoren.com/".length()-1);
				hbr.setResim(resim);
				hbr.setId(mItem.getId());
				haberler2.add(0, hbr);
			}
			
			return haberler2;
		}
		
		@Override
		protected void onPostExecute(List<Haber> result) {
			// The fragment may have left its activity while the list was built.
			if (getActivity() == null)
				return;
			// Resets HaberDetayMain's static position before the new screen starts; the list
			// passed with it holds the tapped item at index 0.
			HaberDetayMain.mCurrentPos = -1;
			Bundle b = new Bundle();
			b.putInt("Size", result.size());
			b.putString("haberler",new Gson().toJson(result));
			Intent intent = new Intent(getActivity(),HaberDetayMain.class);
			intent.putExtras(b);
			startActivity(intent);
			
			Main.checkSplash(getActivity());

			super.onPostExecute(result);
			// The flag is cleared last, so taps stay blocked until the new activity has been
			// started.
			isAsyncRunnig = false;
		}
		
	}
}
