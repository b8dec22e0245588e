package com.dbs;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    private static final String TAG = "videoconverter";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
