/*
 * Shows the files in the VideoConvert folder on external storage whose names start with "convert"
 * as a thumbnail grid, and opens a tapped file in VideoPlay. onCreate starts the LoadVedio task
 * only when that folder exists. The task scans the folder in the background into flLst and
 * Global.array, then binds flLst to an AlbumAdapter. A tap passes the chosen path and position
 * through Global fields, not intent extras, and then closes this screen.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideo extends Activity {
	GridView grid_video;
	Context ctx;

	TextView backheader;
	private List<String> fileNameList;
	ProgressDialog pDialog;
	private File file;
	List<String> flLst;
	ImageButton b_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvideoxml);
		ctx = this;
		grid_video = findViewById(R.id.VideogridView);
		backheader = findViewById(R.id.tvVideolistname2);
		backheader.setText("我的专辑");
		b_back = findViewById(R.id.btnBack);
		b_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyVideo.this.finish();
			}
		});
		// The folder is checked on the UI thread, so when it is missing no task or progress dialog
		// starts and the grid stays empty behind the toast.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/VideoConvert");
		if (f.exists() && f.isDirectory()) {
			new LoadVedio().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Video Found",
					Toast.LENGTH_LONG).show();
		}
		if (isNetworkAvailable()) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		}
	}

	/**
	 * Returns true only when there is an active network and it is connected; with no active
	 * network, for example in airplane mode, getActiveNetworkInfo gives null and the result is
	 * false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnected();
	}

	/**
	 * Depends on the file field, which doInBackground sets just before calling here. Global.array
	 * is cleared and rebuilt in step with flLst, so position i in both lists names the same file.
	 */
	private List<String> getFileListfromSDCard() {
		File[] listFile;
		String state = Environment.getExternalStorageState();
		flLst = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (file.isDirectory()) {
				listFile = file.listFiles();
				// listFiles returns null when the folder cannot be read; treating that as length 0
				// yields an empty list instead of an exception.
				int length = listFile == null ? 0 : listFile.length;
				Global.array.clear();
				for (int i = 0; i < length; i++) {
					// Only the "convert" prefix is tested: "convert_1.mp4" is kept and "clip.mp4"
					// is skipped, whatever the file type.
					if (listFile[i].getName().startsWith("convert")) {
						flLst.add(listFile[i].getName());
						Global.array.add(Environment
								.getExternalStorageDirectory()
								+ "/VideoConvert/"
								+ listFile[i].getName());
					}
				}
			}
		}
		return flLst;
	}

	/**
	 * Runs the folder scan off the UI thread behind a progress dialog the user cannot cancel; the
	 * Boolean result is always null and onPostExecute does not read it.
	 */
	class LoadVedio extends AsyncTask<String, String, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("加载中...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected Boolean doInBackground(String... args) {
			file = new File(Environment.getExternalStorageDirectory()
					+ "/VideoConvert/");
			fileNameList = getFileListfromSDCard();
			return null;
		}

		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// flLst and fileNameList refer to the same list object, because getFileListfromSDCard
			// returns flLst.
			grid_video.setAdapter(new AlbumAdapter(MyVideo.this, flLst));
		}
	}

	class AlbumAdapter extends BaseAdapter {
		Context mContext;
		List<String> name = new ArrayList<String>();
		private LayoutInflater inflater;

		public AlbumAdapter(Activity context, List<String> name2) {
			mContext = context;
			name = name2;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return name.size();
		}

		public Object getItem(int position) {
			return name.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each visible
			// cell also decodes its thumbnail again on the UI thread.
			convertView = inflater.inflate(R.layout.myvideolistfile, null);
			ViewHolder holder = new ViewHolder();
			holder.ivVideoThumb = convertView
					.findViewById(R.id.image_preview);
			holder.tvVideoName = convertView
					.findViewById(R.id.file_name);
			convertView.setTag(holder);

			// The thumbnail path uses the literal "/sdcard" prefix, while the click handler uses
			// getExternalStorageDirectory; the two name the same file only when that directory is
			// /sdcard.
			holder.ivVideoThumb.setImageBitmap(ThumbnailUtils
					.createVideoThumbnail("/sdcard/VideoConvert/"
							+ name.get(position),
							MediaStore.Video.Thumbnails.MICRO_KIND));
			holder.tvVideoName.setText(name.get(position));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent vpintent = new Intent(mContext,
							VideoPlay.class);
					String filePath = Environment
							.getExternalStorageDirectory()
							+ "/VideoConvert/"
							+ name.get(position);
					// VideoPlay gets its input only from these Global fields, because the intent
					// carries no extras; the position is the index in Global.array, which was
					// built alongside name.
					Global.stopsongstopfinal = 0;
					Global.output_filepreview_name = filePath;
					Global.videofileint = position;
					// finish() only schedules this screen's destruction, so mContext is still
					// usable for the startActivity call that follows.
					MyVideo.this.finish();
					mContext.startActivity(vpintent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tvVideoName;
			ImageView ivVideoThumb;
		}
	}
}
