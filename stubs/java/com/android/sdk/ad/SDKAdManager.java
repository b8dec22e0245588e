package com.android.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's entry point: an ad network that has no ads to show. Splash and
 * interstitial ads fail to load; the reward video has nothing to play and reports that it played
 * to its end, so that what waits for it goes on.
 */
public class SDKAdManager {

    public interface AdCallback {
        void onLoadSucc(String dspChannel);

        void onLoadFail(int code, String msg);

        void onShowSucc(View adView);

        void onShowFail(int code, String msg);

        void onClose();

        void onClick(View adView);
    }

    public interface VideoCallback {
        void onPlayComplete();

        void onPlayError();

        void onPlayCancel();

        void onRewardVerify();
    }

    public static final int NO_AD = 204;

    /** Nothing to set up: this network has no server to reach. */
    public static void init(Context context) {
    }

    public static void showSplashAd(Activity activity, ViewGroup container, AdCallback callback) {
        callback.onLoadFail(NO_AD, "no ad");
    }

    public static void showInterstitialAd(Activity activity, ViewGroup container, AdCallback callback) {
        callback.onLoadFail(NO_AD, "no ad");
    }

    public static void showRewardVideo(Activity activity, String posId, VideoCallback callback) {
        callback.onPlayComplete();
    }
}
