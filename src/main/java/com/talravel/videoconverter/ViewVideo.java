/*
 * Shows a chosen video with a two-thumb slice bar, lets the user play the slice and pick a target
 * format, then runs ffmpeg through LoadJNI to cut and re-encode that slice into the VideoConvert
 * folder on external storage. onCreate binds the views and starts LoadVideoFile1, which reads the
 * source path in the background and then fills the format list and wires the listeners on the UI
 * thread. The play button is attached only once the player is prepared. During playback
 * StateObserver polls every 50 ms and stops at the right thumb. Pressing the trim view asks for
 * confirmation and plays a reward video, and only its completion starts TranscdingBackground,
 * which reads the thumbs, Global.difference and Global.video_format and reports the result from
 * the log file.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.sdk.ad.SDKAdManager;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.ArrayList;

public class ViewVideo extends Activity {
	TextView trimButton, tvStartVideo, tvEndVideo;
	public static boolean isAdShow = false;
	VideoView vvScreen;
	ImageButton btnBack;
	Context ctx;
	Button btnPlay;
	TextView spinner_convert;
	public RelativeLayout bannerContainLayout;
	public static String outputformat;
	ProfileupdatelistAdpter formatAdapter;
	AlertDialog alert;
	ArrayList<String> format_items_list;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	String outputFolder = null;
	String vkLogPath = null;
	String workFolder = null;
	RelativeLayout rl_videoplayer;
	String outputName;
	private boolean commandValidationFailedFlag = false;
	ProgressDialog pd;
	VideoSliceSeekBar seekVideo;
	/**
	 * Source video path, set by LoadVideoFile1 and read later by the trim check and the ffmpeg
	 * command, so those need the load task to have finished.
	 */
	static String path;
	public static boolean canShowBanner = true;

	/**
	 * Refreshes the start label with the current playback time and reposts itself every 1000 ms
	 * while the video plays, so the chain ends on its own once playback stops.
	 */
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			if (seekVideo != null) {
				tvStartVideo.setText(getTimeForTrackFormat(vvScreen.getCurrentPosition(), true));
			}
			if (vvScreen.isPlaying()) {
				seekVideo.postDelayed(onEverySecond, 1000);
			}
		}
	};

	private StateObserver videoStateObserver = new StateObserver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_view);
		ctx = ViewVideo.this;

		bannerContainLayout = findViewById(R.id.ll_bannerAd);

		rl_videoplayer = findViewById(R.id.rl_videoplayer);

		trimButton = findViewById(R.id.trimbut);
		vvScreen = findViewById(R.id.videoView1);

		btnPlay = findViewById(R.id.buttonply);

		tvStartVideo = findViewById(R.id.left_pointer);
		tvEndVideo = findViewById(R.id.right_pointer);

		seekVideo = findViewById(R.id.sbVideo);

		btnBack = findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The views above must be bound first, since the task's onPostExecute attaches listeners
		// to them.
		new LoadVideoFile1().execute();
	}

	class LoadVideoFile1 extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(ViewVideo.this.ctx);
			pd.setMessage("加载中...");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread but only copies the intent extra "videofilename" into the
			// static path.
			path = getIntent().getExtras().getString("videofilename");
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			videoPlayerState.setFilename(path);
			vvScreen.setVideoPath(videoPlayerState.getFilename());
			// Moves the player 100 ms into the video before anything is played.
			vvScreen.seekTo(100);

			spinner_convert = findViewById(R.id.sp_convert);

			format_items_list = new ArrayList<String>();
			format_items_list.add("Avi");
			format_items_list.add("Flv");
			format_items_list.add("Mp4");
			format_items_list.add("Mkv");
			format_items_list.add("Mov");
			format_items_list.add("Mpg");
			format_items_list.add("Mpeg");

			// This is the target used until the user picks one, unless the source is an avi itself.
			// A picked entry keeps its list casing, such as "Mp4", and is lower-cased only when the
			// output name is built.
			Global.video_format= "avi";

			// Drop the source file's own format from the list of targets
			int lastIndexOf = videoPlayerState.getFilename().lastIndexOf(".");
			String extension = videoPlayerState.getFilename().substring(lastIndexOf+1);
			for (String format : format_items_list) {
				if (format.equalsIgnoreCase(extension)) {
					// Removing inside the for-each is only workable because the loop breaks right
					// after; for an mp4 source the target then becomes "Avi".
					format_items_list.remove(format);
					// The first entry left after the removal becomes outputformat and the target
					// until the user picks one. For a ".avi" source that is "Flv".
					outputformat =format_items_list.get(0);
					Global.video_format = outputformat;
					break;
				}
			}



			spinner_convert.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View buttonView) {
					View citypoup = LayoutInflater.from(ctx).inflate(R.layout.citypoup, null);
					AlertDialog.Builder d = new AlertDialog.Builder(ctx);
					d.setView(citypoup);
					d.setCancelable(true);

					ListView lv = citypoup.findViewById(R.id.citylistView);
					formatAdapter = new ProfileupdatelistAdpter(ctx, format_items_list);
					lv.setAdapter(formatAdapter);
					alert = d.create();
					alert.show();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {

							// The choice is read from the list by position because the adapter's
							// getItem returns null.
							Global.video_format = format_items_list.get(position);

							spinner_convert.setText(Global.video_format);
							alert.dismiss();
						}
					});
				}
			});

			// Creates the output folder on external storage if it is absent, before any output
			// name is built inside it.
			File f = new File(Environment.getExternalStorageDirectory() + "/VideoConvert");
			if (!f.exists()) {
				f.mkdir();
			}

			outputFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoConvert/";
			// ffmpeg runs in the app's private files folder, and its log vk.log is what
			// TranscdingBackground later parses for the result.
			workFolder = getApplicationContext().getFilesDir() + "/";
			vkLogPath = workFolder + "vk.log";
			GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(ViewVideo.this, workFolder);

			vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
					Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_LONG).show();
					// Returning true marks the error as handled, so the player does not go on to
					// call a completion listener.
					return true;
				}
			});

			vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

					seekVideo.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
						@Override
						public void SeekBarValueChanged(int leftThumb, int rightThumb) {

							// Global.difference becomes the slice length used as the ffmpeg -t
							// duration; with thumbs at 30,000 and 95,000 it is 65,000 ms, written
							// "01:05".
							Global.difference =  rightThumb - leftThumb;
							tvStartVideo.setText(getTimeForTrackFormat(leftThumb, true));
							tvEndVideo.setText(getTimeForTrackFormat(rightThumb, true));
						}
					});

					// Thumbs are measured in milliseconds of the video. For a 60,000 ms clip the
					// slice starts as the whole clip and cannot shrink below 6,000 ms.
					seekVideo.setMaxValue(mediaPlayer.getDuration());
					seekVideo.setLeftProgress(0);
					seekVideo.setRightProgress(mediaPlayer.getDuration());
					seekVideo.setProgressMinDiff(mediaPlayer.getDuration() / 10);

					btnPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							performVideoViewClick();
						}
					});
				}
			});

			vvScreen.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch unconsumed, so the VideoView keeps its own
					// handling.
					return false;
				}
			});

			trimButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Converting is offered only when the source path still names an existing,
					// non-empty file.
					if (!GeneralUtils.checkIfFileExistAndNotEmpty(path)) {
						Toast.makeText(getApplicationContext(), path + " not found", Toast.LENGTH_LONG).show();
					}
					else{
						toConvert();
					}
				}
			});
		}
	}

	/**
	 * Polls playback on the main thread so the seek bar's progress thumb follows the video and
	 * playback halts at the right thumb.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			// The flag keeps at most one poll message queued, however many times observing is
			// requested.
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so the delayed observerWork can queue the next message.
			alreadyStarted = false;
			seekVideo.videoPlayingProgress(vvScreen.getCurrentPosition());
			// Stops when the user paused or playback reached the right thumb; otherwise it checks
			// again 50 ms later.
			if (!vvScreen.isPlaying() || vvScreen.getCurrentPosition() >= seekVideo.getRightProgress()) {
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
				}

				seekVideo.setSliceBlocked(false);
				seekVideo.removeVideoStatusThumb();
			} else {
				postDelayed(observerWork, 50);
			}
		}
	}

	/**
	 * Toggles playback of the slice. Starting always seeks to the left thumb and blocks thumb
	 * dragging until playback stops.
	 */
	private void performVideoViewClick() {
		if (vvScreen.isPlaying()) {
			seekVideo.postDelayed(onEverySecond, 1000);
			vvScreen.pause();
			seekVideo.setSliceBlocked(false);
			seekVideo.removeVideoStatusThumb();
		} else {
			seekVideo.postDelayed(onEverySecond, 1000);
			vvScreen.seekTo(seekVideo.getLeftProgress());
			vvScreen.start();
			seekVideo.setSliceBlocked(true);
			seekVideo.videoPlayingProgress(seekVideo.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Converts milliseconds to minutes and seconds, dropping the remainder. 75,500 gives "01:15";
	 * 605,000 gives "10:05"; with display2Digits false, 65,000 gives "1:05". Minutes are never
	 * folded into hours.
	 */
	public static String getTimeForTrackFormat(int timeInMillis, boolean display2Digits) {
		int seconds = timeInMillis / 1000;
		int minutes = seconds / 60;
		seconds -= minutes * 60;

		return (display2Digits && minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
	}


	public class ProfileupdatelistAdpter extends BaseAdapter {

		Activity context;
		ArrayList<String> formats = new ArrayList<String>();

		public ProfileupdatelistAdpter(Context context, ArrayList<String> formats) {
			this.context = (Activity) context;
			this.formats = formats;
		}

		private class ViewHolder {
			TextView txtViewTitle;

		}

		public int getCount() {
			return formats.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row through the ViewHolder kept in its tag, so the text view is looked
		 * up only when the row is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = context.getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.profile_update, null);

				holder = new ViewHolder();
				holder.txtViewTitle = convertView.findViewById(R.id.txtprofileupdatelist);
				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			holder.txtViewTitle.setText(formats.get(position));

			return convertView;
		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// True only when there is an active network and it reports itself connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Transcoding starts only from onPlayComplete; the error, cancel and reward callbacks do
	 * nothing, so a failed or cancelled ad starts no conversion.
	 */
	public void toConvert() {
		android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(ViewVideo.this)
				.setTitle("确认")
				.setMessage("观看视频后可转换视频")
				.setNegativeButton("否", null)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SDKAdManager.showRewardVideo(ViewVideo.this, "", new SDKAdManager.VideoCallback() {
							@Override
							public void onPlayComplete() {
								TranscdingBackground trans=new TranscdingBackground(ViewVideo.this);
								trans.execute();
							}

							@Override
							public void onPlayError() {}

							@Override
							public void onPlayCancel() {}

							@Override
							public void onRewardVerify() {}
						});
					}
				}).create();
		dialog.show();
	}

	public class TranscdingBackground extends AsyncTask<String, Integer, Integer> {
		private ProgressDialog progressDialog;
		private Activity _act;
		public TranscdingBackground(Activity activity) {
			_act = activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(_act);
			progressDialog.setMessage("正在转换请稍后...");
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... paths) {
			Log.i("ffmpeg4android", "doInBackground started...");

			PowerManager pm = (PowerManager) _act.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while ffmpeg works, even if the screen
			// turns off.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
			Log.d("ffmpeg4android", "Acquire wake lock");
			wl.acquire();

			// -ss takes the left thumb in mm:ss form, so the start has whole-second precision.
			String start = getTimeForTrackFormat(seekVideo.getLeftProgress(), true);
			String end = getTimeForTrackFormat(Global.difference, true);
			outputName = "convert" + System.currentTimeMillis() + "." + Global.video_format.toLowerCase();

			// -y overwrites the output; video is re-encoded at 20 fps and 400k, audio as mono AAC
			// at 8000 Hz and 24k, and the slice is taken from the left thumb for Global.difference
			// long.
			String[] complexCommand = {"ffmpeg", "-y", "-i", path, "-r", "20", "-b", "400k", "-acodec", "aac", "-strict", "experimental", "-ac", "1", "-ar", "8000", "-ab", "24k", "-ss", start, "-t", end, Environment.getExternalStorageDirectory().getPath() + "/VideoConvert/" + outputName};
			LoadJNI vk = new LoadJNI();
			try {
				vk.run(complexCommand, workFolder, getApplicationContext());
				// The log is copied next to the output only when the run returns without throwing.
				GeneralUtils.copyFileToFolder(vkLogPath, outputFolder);
			} catch (Throwable e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
			} finally {
				// Released in finally so the lock is let go whether the run succeeds or throws.
				if (wl.isHeld()) {
					wl.release();
				} else {
					Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
				}
			}
			Log.i("ffmpeg4android", "doInBackground finished");
			// The result is always 0; success or failure is read from the log in onPostExecute
			// instead.
			return 0;
		}

		@Override
		protected void onCancelled() {
			Log.i("ffmpeg4android", "onCancelled");
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i("ffmpeg4android", "onPostExecute");
			progressDialog.dismiss();

			super.onPostExecute(result);

			String status = "";
			if (commandValidationFailedFlag) {
				status = "Command Vaidation Failed";
			} else {
				// The outcome comes from the return-code line GeneralUtils finds in vk.log,
				// compared below as exact strings.
				status = GeneralUtils.getReturnCodeFromLog(vkLogPath);
			}
			final String status1 = status;

			runOnUiThread(new Runnable() {
				public void run() {
					// Any status other than the two matched strings shows no message.
					if (status1.equals("Transcoding Status: Failed")) {
						Toast.makeText(ctx, "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
					} else if (status1.equals("Transcoding Status: Finished OK")) {

						Toast.makeText(ctx, "转换成功" + "  " + Environment.getExternalStorageDirectory().getPath() + "/VideoConvert/" + outputName, Toast.LENGTH_LONG).show();
						// On success the user is sent to MyVideo and this screen closes, so going
						// back does not return to the trimmer.
						Intent i=new Intent(ctx,MyVideo.class);
						startActivity(i);
						ViewVideo.this.finish();
					}
				}});

		}
	}
}
