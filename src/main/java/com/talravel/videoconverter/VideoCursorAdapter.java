/*
 * Builds one list row per VideoData. Each row takes its thumbnail from the parallel bitmap list at
 * the same position, and falls back to a drawable when that entry is null. Rows are inflated once
 * and then recycled through convertView, so every field and the click listener are set again on
 * each call. A tap starts ViewVideo with the video's data path in the videofilename extra.
 */
package com.talravel.videoconverter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Select_Video's rows: thumbnail, name, duration and size. A tap opens ViewVideo on that file.
 */
public class VideoCursorAdapter extends BaseAdapter {
	Context context;
	ArrayList<VideoData> videoList;
	ArrayList<Bitmap> thumbnails;

	/** thumbnails is in the order of videoList, with null where there is none. */
	public VideoCursorAdapter(Context context, ArrayList<VideoData> videoList, int mode, ArrayList<Bitmap> thumbnails) {
		this.context = context;
		this.videoList = videoList;
		this.thumbnails = thumbnails;
	}

	public int getCount() {
		return videoList.size();
	}

	public Object getItem(int position) {
		return videoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.videolist_item, parent, false);
		}
		final VideoData video = videoList.get(position);
		ImageView thumb = convertView.findViewById(R.id.iv_thumb);
		// thumbnails must hold at least as many entries as videoList, or this get throws.
		Bitmap bitmap = thumbnails.get(position);
		if (bitmap != null) {
			thumb.setImageBitmap(bitmap);
		} else {
			thumb.setImageResource(R.drawable.video_thumb);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(video.title);
		((TextView) convertView.findViewById(R.id.tv_duration)).setText(video.duration);
		((TextView) convertView.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(context, Long.parseLong(video.filesize)));
		// Replaced on every call, so a recycled row opens its current video and not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewVideo.class);
				intent.putExtra("videofilename", video.data);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
