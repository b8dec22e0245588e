package com.android.sdk.ad.dsp.framework.utils;

import android.content.pm.PackageInfo;

/**
 * Stand-in for the ad SDK's app helper.
 */
public class AppUtils {

    public static String getAppVersionName(PackageInfo packageInfo) {
        return packageInfo.versionName;
    }
}
