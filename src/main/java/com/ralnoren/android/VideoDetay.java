/*
 * Shows the details of one video. onCreate inflates the layout, wires the buttons and starts a
 * background task. While a dialog is shown, that task fetches the video by the "_ID" intent extra.
 * If the activity is still alive when the fetch returns, loadItems fills in the title, the header
 * image and a WebView page built from an HTML template, with colors chosen by the day/night theme
 * flag. Play and both share buttons read the fetched video, so they do nothing until it arrives.
 * An analytics tracker is opened in onStart and closed in onStop.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoren.android.jao.Jao;
import com.ralnoren.android.objects.video.Videob;
import com.ralnoren.android.tools.Utils;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoDetay extends Activity{
  
    
    private ImageView mImage;
    private WebView mWebview;
    private TextView txtBaslik;
    private View mRoot;
    private RelativeLayout items;
    
    
    
    private Button btnface,btntwit;
    private Button btnback,btnPlay;
    
    private DisplayImageOptions options;
    
    private Videob mvideo;
    
    private boolean isDay;
    
    public String m_id;
    
    private GoogleAnalytics mgaInstance;
    private Tracker mgaTracker;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		// isDay must be set before createItems and loadItems run, since both choose colors from
		// it.
		isDay = Main.theme.equals(C.Theme.DAY);
        
	    mRoot=getLayoutInflater().inflate(R.layout.video_fragment, null);
	    setContentView(mRoot);
	    createItems();
	    
	    // The starter must put a "_ID" extra. Both the fetch task and the analytics view name read
	    // m_id, and onStart only runs after onCreate has set it.
	    m_id=getIntent().getExtras().getString("_ID");
	    new MyAsync().execute();
	
		super.onCreate(savedInstanceState);
	}

	
   
    @Override
    public void onPause(){
    	super.onPause();
    }


	
	@Override
	public void onResume(){
		MyDialog.dismisss();
		super.onResume();
	}
  
    
    /**
     * Only looks up views, applies theme colors and attaches the shared listener. It needs no
     * video data, so it can run before the fetch finishes.
     */
    private void createItems(){
    	txtBaslik=(TextView)mRoot.findViewById(R.id.txt_baslik_video);
    	txtBaslik.setTypeface(Main.typeface);
    	txtBaslik.setTextColor(getResources().getColor((isDay) ? R.color.navy2 : R.color.white));
    	mRoot.setBackgroundColor(getResources().getColor((isDay) ? R.color.white : R.color.navy5));
    	mWebview=(WebView)findViewById(R.id.web_video);
    	mWebview.setBackgroundColor(getResources().getColor((!isDay) ? R.color.navy5 : R.color.white));
    	items=(RelativeLayout)mRoot.findViewById(R.id.items_video);
    	btnface=(Button)mRoot.findViewById(R.id.btnfaceVideo);
    	btntwit=(Button)mRoot.findViewById(R.id.btnTwitVideo);
        btnback=(Button)mRoot.findViewById(R.id.btnBack_video);
        btnPlay=(Button)mRoot.findViewById(R.id.btnPlayVideo);
      
    
      btnface.setOnClickListener(mListener);
      btnPlay.setOnClickListener(mListener);
        btnback.setOnClickListener(mListener);
        btntwit.setOnClickListener(mListener);
   
        
        mImage=(ImageView)mRoot.findViewById(R.id.image_video);
    
    }
    
    
    @SuppressLint("SetJavaScriptEnabled")
	private void loadItems(){
    	
    	// Empty or failed image URIs fall back to the given drawables. Loaded images are cached in
    	// memory and on disk.
    	options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(Main.broken_image_id)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();
    	
    	String textcolor =(isDay) ? "#263645" : "#FFFFFF";
		String bgcolor = (!isDay) ? "#1A252F" : "#FFFFFF";
    	
    	// The placeholders are filled in this order: font size, text color, background, font size,
    	// text color, background, link color, summary, body. Each %% becomes a literal percent
    	// sign after formatting.
    	String html="<html> <head><meta charset=\"utf-8\"><title>Sehirhaber</title><style>p{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light;}body{background-color:%s}td{font-size:%dpx; color:%s; font-family:HelveticaNeue-Light; background-color:%s}p a{text-decoration:none; color:%s; font-weight:bold;}p img{width:100%% !important; height:100%%   " +
   		         " margin-left: auto; margin-right: auto;} li img{width:100%% !important; height:100%% " +
   		         "margin-left: auto; margin-right: auto;}</style></head><body><table><tr><td><p>%s</p>%s</td></tr> </table>  </body></html>";
    	
    
       	// The header takes 40% of the screen below the status bar. For example, with a height of
       	// 1920 and a status bar of 72, (1920-72)*0.4 = 739.2, which both the container and the
       	// image cast to 739.
       	float imageHeight = (Main.height-Utils.getStatusBarHeight(this))*0.4F;
       	items.getLayoutParams().height = (int) imageHeight;
       	
        mImage.getLayoutParams().height = (int) imageHeight;
        
        
        ImageLoader.getInstance().displayImage(mvideo.getResim(), mImage, options);
        
        
        // the service sends "false" for missing fields
        String ozet=(mvideo.getOzet().equals("false")) ? "" : mvideo.getOzet();
        String haber=(mvideo.getHaber().equals("false")) ? "" : mvideo.getHaber();
        
        String content=String.format(html, Main.fontSize,textcolor,bgcolor,Main.fontSize,textcolor,bgcolor, textcolor,ozet,haber);
		
        txtBaslik.setText(mvideo.getBaslik());
        
        mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		
		try{
			// URLEncoder turns spaces into '+', and loadData would show those literally, so they
			// are turned back into spaces. A '+' that was already in the content is encoded as %2B
			// first, so it is kept.
			mWebview.loadData(URLEncoder.encode(content,"UTF-8").replaceAll("\\+"," "),"text/html; charset=utf-8", "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			mWebview.clearView();
			// This fallback uses the overload that encodes with the platform default charset.
			mWebview.loadData(URLEncoder.encode(content).replaceAll("\\+"," "),"text/html;charset=utf-8","UTF-8");
		}
		mWebview.setFocusable(false);
		mWebview.setFocusableInTouchMode(false);
		
        
    }
   
    
    private View.OnClickListener mListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Play and share need the loaded video; until it has come, only back works.
			if (mvideo == null && v.getId() != R.id.btnBack_video) return;
			switch(v.getId()){
			case R.id.btnBack_video:
				VideoDetay.this.onBackPressed();
				break;
			case R.id.btnPlayVideo:
				
				Intent playVideo=new Intent(VideoDetay.this,VideoActivity.class);
				playVideo.putExtra("URL", mvideo.getFile());
				startActivity(playVideo);
				break;	
			case R.id.btnfaceVideo:
				FaceTwit.shareOnFaceBook(VideoDetay.this, mvideo.getSef());
				break;
				
			case R.id.btnTwitVideo:
				FaceTwit.shareOnTwitter(VideoDetay.this, mvideo.getSef());
				break;
			
			}
			
		}
	};
    
    
    /**
     * The background step only stores its result in mvideo. All view work happens in onPostExecute
     * on the UI thread.
     */
    private class MyAsync extends AsyncTask<Void, Void, Void>{

		MyDialog pd;

		@SuppressLint("InlinedApi")
		@Override
		protected void onPreExecute() {
			
			pd = MyDialog.show(VideoDetay.this, null, false, null);
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mvideo=new Jao().getVideoDetay(m_id);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// View updates are skipped if the activity was destroyed during the fetch. If the
			// fetch yields null, the dialog still closes and the screen stays unfilled.
			if(!isDestroyd()){
				if(mvideo!=null)
					loadItems();
			    
				if(pd.isShowing()) pd.dismiss();
			}
			
		}
    	
		
		
    }
    
    /**
     * isDestroyed() only exists above JELLY_BEAN, so older devices rely on this flag, which
     * onDestroy sets.
     */
    private boolean destroyed=false;
    
    public boolean isDestroyd(){
    	return (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) ? isDestroyed() : destroyed;
    }
    
    @Override
    protected void onDestroy() {
    	destroyed=true;
    	super.onDestroy();
    }
    
	@Override
    public void onStart() {
        super.onStart();
        setupAnalytics();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // A tracker exists only if setupAnalytics found a non-null Main.analytics_id, so this
        // check also keeps mgaInstance from being used while it is null.
        if(mgaTracker!=null)
        	mgaInstance.closeTracker(mgaTracker);
    }
    
    private void setupAnalytics(){

		if(Main.analytics_id != null){
			mgaInstance = GoogleAnalytics.getInstance(this);
			mgaTracker = mgaInstance.getTracker(Main.analytics_id);
			mgaTracker.setStartSession(true);
			mgaTracker.setAppName(this.getString(R.string.app_name));
			
			// Each video is logged as its own screen view, named after its id.
			mgaTracker.sendView("sehirhaber_android_phone_Video_"+m_id);
			GAServiceManager.getInstance().dispatch();
		}
	}
}
