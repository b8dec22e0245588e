package com.talravel.videoconverter;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Reads the values of the cursor's current row.
 */
public class ContentUtill {

	/** The row's _ID, as text to append to a Uri. */
	public static String getLong(Cursor cursor) {
		return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	/** A duration in ms, written as mm:ss. */
	public static String getTime(Cursor cursor, String column) {
		return ViewVideo.getTimeForTrackFormat(getInt(cursor, column), true);
	}
}
