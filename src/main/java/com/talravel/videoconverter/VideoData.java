package com.talravel.videoconverter;

import android.net.Uri;

/**
 * One video of the phone, as Select_Video lists it.
 */
public class VideoData {
	final String title;
	final Uri uri;
	final String data;
	final String duration;
	final String filesize;

	public VideoData(String title, Uri uri, String data, String duration, String filesize) {
		this.title = title;
		this.uri = uri;
		this.data = data;
		this.duration = duration;
		this.filesize = filesize;
	}
}
