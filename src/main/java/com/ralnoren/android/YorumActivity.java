/*
 * Shows the Yorum items of the item named by the "Haber_id" extra and lets the user post a new
 * one. onCreate sizes and styles the views in createItems, and loadItems wires both buttons and
 * starts a background fetch whose callback shows the count from the "yorumlar_size" extra and
 * binds the list. Sending needs both fields filled and runs YorumJao.sendYorum off the UI thread,
 * and its result picks which info dialog showDialogue shows. onResume applies theme colours, and
 * isDestroyd stops async callbacks from touching a finished activity.
 */
package com.ralnoren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoren.android.jao.YorumJao;
import com.ralnoren.android.objects.anasayfa.Yorum;

import java.util.List;

public class YorumActivity extends Activity{
	/**
	 * Must hold "yorumlar_size" as a numeric string, or parseInt in loadItems throws, and
	 * "Haber_id".
	 */
	private Bundle mExtras;
	private EditText edit_baslik , edit_yorum;
	private Button gonderBtn,kapatBtn;
	/**
	 * mLimit is the limit passed to getYorumlar; mSize is the count from the extras, which is
	 * shown and gates the fetch.
	 */
	private int mLimit,mSize;
	private ListView yorumList;
	private TextView yorumlar_text;
	private String haber_id;
	private List<Yorum> yorumlar;
	/**
	 * Fallback for isDestroyd on platforms without isDestroyed(); set in onDestroy.
	 */
	private boolean destroyed = false;
	private boolean isDay;
	private YorumJao mYorumJao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mYorumJao = new YorumJao();
		isDay = Main.theme.equals(C.Theme.DAY);
		mExtras = getIntent().getExtras();
		this.setContentView(R.layout.yorum_yap);
		// createItems must come before loadItems, since the listeners go on the buttons it finds.
		createItems();
		loadItems();
		super.onCreate(savedInstanceState);
	}
	private void createItems(){
		edit_baslik = (EditText) findViewById(R.id.edit_baslik);
		// Heights scale with screen width: at 720 the title field is 90 and the text field
		// 720*15/64 = 168.75, cut to 168.
		edit_baslik.getLayoutParams().height = (int) (Main.width / 8f);
		edit_yorum = (EditText) findViewById(R.id.edit_yorum);
		edit_yorum.getLayoutParams().height=(int) (Main.width * 15f /64f);
		gonderBtn = (Button) findViewById(R.id.gonder_button);
		yorumList = (ListView) findViewById(R.id.yorum_list);
		yorumlar_text = (TextView) findViewById(R.id.yorumlar);

		edit_baslik.setTypeface(Main.typeface);
		edit_yorum.setTypeface(Main.typeface);
		gonderBtn.setTypeface(Main.typeface);
		yorumlar_text.setTypeface(Main.typeface);
		kapatBtn = (Button) findViewById(R.id.yorum_kapat);
		// A square close button of width*5/64, so 720 gives 56.25, cut to 56.
		kapatBtn.getLayoutParams().width = (int) (Main.width*5f / 64f);
		kapatBtn.getLayoutParams().height = kapatBtn.getLayoutParams().width;
	}
	/**
	 * Theme drawables and colours are reapplied on each resume; below API 16 the older
	 * setBackgroundDrawable is used.
	 */
	@Override
	protected void onResume() {
		((ViewGroup)edit_baslik.getParent()).setBackgroundColor(getResources().getColor(isDay? R.color.transparent_white:R.color.navyop2));
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			edit_baslik.setBackgroundDrawable(getResources().getDrawable(isDay? R.drawable.yorum_layer_white : R.drawable.yorum_layer_night));
		}else{
			edit_baslik.setBackground(getResources().getDrawable(isDay? R.drawable.yorum_layer_white : R.drawable.yorum_layer_night));
		}
		edit_baslik.setHintTextColor(getResources().getColor(isDay? R.color.navyop:R.color.navy7));
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			edit_yorum.setBackgroundDrawable(getResources().getDrawable(isDay? R.drawable.yorum_layer_white : R.drawable.yorum_layer_night));
		}else{
			edit_yorum.setBackground(getResources().getDrawable(isDay? R.drawable.yorum_layer_white : R.drawable.yorum_layer_night));
		}
		edit_yorum.setHintTextColor(getResources().getColor(!isDay? R.color.navy7:R.color.navyop));
		((ViewGroup)yorumlar_text.getParent()).setBackgroundColor(getResources().getColor(isDay? R.color.grey3:R.color.navy2));
		super.onResume();
	}
	private void loadItems(){
		View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.gonder_button:
					// String.isEmpty checks only for length zero, so text of spaces counts as
					// filled.
					if(!edit_baslik.getText().toString().isEmpty() && !edit_yorum.getText().toString().isEmpty()){
						// sendYorum runs off the UI thread and its result picks success (1) or
						// failure (0). The button stays disabled meanwhile, so a comment is sent once.
						new AsyncTask<Void, Void, Boolean>(){
							@Override
							protected void onPreExecute() {
								gonderBtn.setEnabled(false);
							}
							@Override
							protected Boolean doInBackground(Void... params) {
								return yorumGonder();
							}
							@Override
							protected void onPostExecute(Boolean result) {
								gonderBtn.setEnabled(true);
								// The task can finish after the activity has gone; no dialog is shown then.
								if(isDestroyd())
									return;
								if(result){
									showDialogue(1);					
								}
								else{
									showDialogue(0);
								}
							}
						}.execute();
					}else{
						// Type 2 tells the user to fill every field; nothing is sent.
						showDialogue(2);
					}
					break;
				case R.id.yorum_kapat:
					finish();
					break;
				default:
					break;
				}
			}
		};
		gonderBtn.setOnClickListener(lis);
		kapatBtn.setOnClickListener(lis);
		// haber_id and mSize are read before the fetch task starts, since it uses both.
		mSize = Integer.parseInt(mExtras.getString("yorumlar_size"));
		haber_id = mExtras.getString("Haber_id");
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// yorumlar is set only by this task, so on the first run it is null and mLimit
				// keeps its default 0.
				if(yorumlar!=null){
					mLimit = yorumlar.size();
				}
				// With a count of zero or less nothing is fetched, and the count text is still
				// shown.
				if(mSize>0){
					yorumlar = new YorumJao().getYorumlar(haber_id, mLimit);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(!isDestroyd()){
					// The shown count comes from the extra, not from the fetched list's size.
					yorumlar_text.setText(getString(R.string.yorum_format, mSize+""));				
					if(yorumlar!=null){
						MyAdapter adp = new MyAdapter(getActivity(), R.layout.yorum_list_item, yorumlar);
						yorumList.setAdapter(adp);
					}
				}
			}		
		}.execute();
	}
	public boolean isDestroyd(){
		// isDestroyed() needs API 17, which is what a level above JELLY_BEAN (16) means; older
		// platforms use the flag.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? isDestroyed() : destroyed;
	}
	/**
	 * Returns the activity itself, for use as the Context of the adapter and dialog builder.
	 */
	protected Context getActivity() {
		return this;
	}
	private class MyAdapter extends ArrayAdapter<Yorum>{
		private LayoutInflater mInflater;
		public MyAdapter(Context context, int resource, List<Yorum> objects) {
			super(context, resource, objects);
			mInflater = getLayoutInflater();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Yorum yorum = getItem(position);
			ViewHolder holder ;
			View view = convertView;
			// A recycled view without a holder tag is inflated anew.
			if(view==null || view.getTag()==null){
				// Passing parent with false applies its layout params without attaching the row.
				view = mInflater.inflate(R.layout.yorum_list_item, parent, false);
				((ViewGroup)view).getChildAt(0).setBackgroundColor(getResources().getColor(isDay? R.color.white:R.color.navy4));
				holder = new ViewHolder();
				holder.textbaslik = (TextView) view.findViewById(R.id.yorum_item_baslik);
				holder.textbaslik.setTypeface(Main.typeface);
				holder.textyorum = (TextView) view.findViewById(R.id.yorum_item_yorum);
				holder.textyorum.setTypeface(Main.typeface);
				holder.textyorum.setTextColor(getResources().getColor(isDay? R.color.navy2:R.color.white));
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.textbaslik.setText(yorum.getIsim());
			holder.textyorum.setText(yorum.getYorum());
			return view;
		}

	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so callbacks see it from here on.
		destroyed = true;
		super.onDestroy();
	}
	@SuppressLint("InlinedApi")
	protected void showDialogue(int type) {
		String msg = null ;
		switch (type) {
		case 0:
			msg = "Yorum gönderilemedi. Lütfen tekrar deneyin";
			break;
		case 1:
			msg = "Yorum başarıyla gönderildi";
			break;
		case 2:
			msg = "Lütfen tüm alanları doldurun";
			break;
		default:
			break;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the neutral "Tamam" button does anything, and it dismisses the dialog.
				switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				default:
					break;
				}		
			}
		};
		AlertDialog.Builder builder;
		// The device default light theme constant exists from API 14, so older platforms use the
		// plain builder.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			builder = new AlertDialog.Builder(getActivity());
		}else{
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		builder.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("Bilgi")
		.setMessage(msg)
		.setNeutralButton("Tamam", listener)
		.create()
		.show();		
	}
	/**
	 * Called from doInBackground; true from sendYorum becomes dialog type 1, false type 0.
	 */
	private boolean yorumGonder(){
		return mYorumJao.sendYorum(haber_id, edit_baslik.getText().toString() , edit_yorum.getText().toString());
	}
	private static class ViewHolder{
		TextView textbaslik,textyorum;
	}
}
