/*
 * Lists the videos in the media store in a ListView, highest id first, each with a micro
 * thumbnail. onCreate starts LoadVedio; its background step fills videoList and bmp, and its post
 * step passes both to VideoCursorAdapter. onDestroy dismisses the dialog, clears the image loader
 * caches when a loader exists, and cancels the task.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dbs.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Select_Video extends Activity {
	ListView grid_video;
	ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	Cursor videoCursor;
	ArrayList<Bitmap> bmp;
	ProgressDialog pDialog;
	Context ctx;

	ImageLoader imgLoader;
	ImageButton b_back;
	LinearLayout lv_main;
	LoadVedio loadVedio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx = this;

		grid_video = findViewById(R.id.VideogridViewlist);
		b_back = findViewById(R.id.btnBack);
		lv_main = findViewById(R.id.lv_main_back);
		b_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Select_Video.this.finish();
			}
		});
		loadVedio = new LoadVedio();
		loadVedio.execute();
	}

	/**
	 * Cancelling the task here stops its results from reaching a destroyed activity's views, so
	 * its dialog is dismissed here too.
	 */
	protected void onDestroy() {
		super.onDestroy();
		// pDialog is assigned in onPreExecute, which runs during execute() in onCreate, so it is
		// already set by the time onDestroy runs.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		if (loadVedio != null) {
			Logger.e(getClass().getSimpleName() + "---->>>>>>>>停止执行加载线程.....");
			// cancel(true) also interrupts the worker thread, and the platform then calls
			// onCancelled instead of onPostExecute.
			loadVedio.cancel(true);
		}
	}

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

			bmp = new ArrayList<Bitmap>();

			// managedQuery ties the cursor to this activity's lifecycle; sorting by _id DESC puts
			// the most recently inserted rows first.
			videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.DISPLAY_NAME,
					MediaStore.Video.VideoColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION }, null, null, " " + MediaStore.Video.VideoColumns._ID
					+ " DESC");
			if (videoCursor != null) {
				videoCursor.moveToFirst();
				// Moves to the first row once, then advances one row per pass for getCount passes;
				// with 3 rows the loop visits rows 0, 1 and 2.
				for (int i = 0; i < videoCursor.getCount(); i++) {
					// Appends the value that ContentUtill.getLong reads from the current row to
					// the external video content URI.
					Uri videoURI = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(videoCursor));

					try {
						Bitmap bitmap = MediaStore.Video.Thumbnails
								.getThumbnail(
										ctx.getContentResolver(),
										ContentUtill.getInt(videoCursor, MediaStore.Video.Media._ID),
										MediaStore.Video.Thumbnails.MICRO_KIND,
										new BitmapFactory.Options());

						// A failed thumbnail adds null below, so bmp keeps the indices of
						// videoList.
						bmp.add(bitmap);
					} catch (Exception e) {
						bmp.add(null);
						e.printStackTrace();
					}
					// getColumnIndexOrThrow throws if DISPLAY_NAME is absent, while getColumnIndex
					// returns -1; every column read here is in the projection above.
					String title = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String data = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					String duration = ContentUtill.getTime(videoCursor, MediaStore.Video.Media.DURATION);
					String filesize = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
					VideoData videoData = new VideoData(title, videoURI, data, duration, filesize);
					videoList.add(videoData);
					videoCursor.moveToNext();
				}
			}
			return null;
		}

		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			VideoCursorAdapter videoCursorAdapter = new VideoCursorAdapter(ctx, videoList, 1, bmp);
			grid_video.setAdapter(videoCursorAdapter);
		}
	}

}
