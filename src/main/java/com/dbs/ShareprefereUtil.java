package com.dbs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's SharedPreferences, so the values stay across starts.
 */
public class ShareprefereUtil {
    private static ShareprefereUtil instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ShareprefereUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The instance belongs to the application it was made for. */
    public static synchronized ShareprefereUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ShareprefereUtil(app);
        }
        return instance;
    }

    public boolean getData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
