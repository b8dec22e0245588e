package com.android.sdk.ad.dsp.framework.utils;

import android.content.Context;

/**
 * Stand-in for the ad SDK's drawing helper.
 */
public class DrawUtils {

    /** dp in pixels on this screen. */
    public static int calculateWidth(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
