/*
 * Runs a full-screen splash that sits on top of the main screen while an ad SDK shows a splash ad.
 * onCreate follows a set order: it registers a receiver for the SDK's close broadcast, makes sure
 * the phone-state permission is granted before initializing the SDK, builds a white layout around
 * a splash image, and starts a one-second countdown. The first onResume then asks the SDK to draw
 * its ad into that layout. The splash can end in three ways: the ad closes, the broadcast arrives,
 * or the countdown runs out. All three go through jumpNextActivity, which finishes the activity
 * and hands RESULT_CODE back to the caller.
 */
package com.talravel.videoconverter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.dsp.core.common.Constants;

public class SplashScreenActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Set as the result in onCreate, so it reaches the caller whenever this activity finishes.
     */
    public static final int RESULT_CODE = 1109;
    /**
     * Points to the running instance from onCreate until onDestroy, and is null otherwise.
     */
    public static SplashScreenActivity splashScreenActivity;
    ImageView imgBg;
    /**
     * Only the first entry, phone state, is checked before asking, but all three permissions are
     * requested together with request code 0.
     */
    private String[] permissionArray;
    private int timeOutSeconds;
    private RelativeLayout rootView;
    /**
     * True from onPause or onStop until the next onResume. While it is set, countdown ticks
     * reschedule themselves without counting down.
     */
    boolean isOnPause;
    /**
     * Makes showSplashAd request an ad only once per instance, even though onResume can run many
     * times.
     */
    boolean isShowAd;
    /**
     * Remaining countdown ticks. It starts at 7 and is reset to 8 once an ad is shown. Example:
     * the ad appears after two ticks (7 to 5), the value becomes 8, and the splash lasts about 8
     * more foreground seconds.
     */
    int timeOutPeriod;
    /**
     * Set once finish has been called. It stops further ticks from being scheduled and turns later
     * jumpNextActivity calls into no-ops.
     */
    boolean isToMain;
    /**
     * Replaced in onCreate with the user-agent string of a freshly created WebView. This initial
     * value only applies until that happens.
     */
    public static String UA = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 4 Build/MOB31K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.106 Mobile Safari/537.36";
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";

    /**
     * Any message makes the splash layout visible. Before setMainView has run it does nothing,
     * because rootView is still null.
     */
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rootView != null)
                rootView.setVisibility(View.VISIBLE);
        }
    };


    public SplashScreenActivity() {
        this.permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        this.timeOutSeconds = 6;
        this.isOnPause = false;
        this.isShowAd = false;
        this.timeOutPeriod = 7;
        this.isToMain = false;
    }

    /**
     * The receiver is registered before super.onCreate, so a close broadcast that arrives during
     * setup already finishes the splash.
     */
    protected void onCreate(Bundle savedInstanceState) {
        closeReceiver();
        readApplicationMetaData();
        splashScreenActivity = this;
        // Below Android 6 there are no runtime permissions, so the SDK is initialized right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.initRunAD();
        }else{
            final int phoneState = checkSelfPermission(permissionArray[0]);
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                // The reply arrives in onRequestPermissionsResult, which either initializes the
                // SDK or ends the process. The SDK is therefore not initialized until the user
                // answers.
                ActivityCompat.requestPermissions(this, permissionArray, 0);
            } else {
                this.initRunAD();
            }
        }
        // The WebView is created only to read the device's default user-agent string into the
        // static UA.
        WebView webView = new WebView(this);
        UA = webView.getSettings().getUserAgentString();
        super.onCreate(savedInstanceState);
        setMainView();
        // One countdown chain is started per onCreate. Each tick schedules the next one itself.
        this.timeOut();
        // Start_Activity schedules its interstitial on this result code.
        this.setResult(RESULT_CODE);
    }

    private void readApplicationMetaData() {
        try {
            getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds mainView with two full-size children. The first is rootView, which holds the splash
     * image at its top and is later passed to the SDK as the ad container. The second is an empty
     * LinearLayout, topAd, added after rootView so it is drawn above it.
     */
    private void setMainView() {
        RelativeLayout mainView = new RelativeLayout(this);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams adViewParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.WHITE);
        imgBg = new ImageView(this);
        imgBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgBg.setLayoutParams(bgParams);
        imgBg.setImageResource(R.drawable.splash);
        rootView.addView(imgBg);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(adViewParams);
        LinearLayout topAd = new LinearLayout(this);
        topAd.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainView.addView(rootView);
        mainView.addView(topAd);

        setContentView(mainView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
        try {
            this.showSplashAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    /**
     * The ad is drawn into rootView. Only a successful show and a close act on the splash: load or
     * show failures leave the countdown to end it.
     */
    private void showSplashAd() {
        if (isShowAd) {
            return;
        }
        isShowAd = true;
        SDKAdManager.showSplashAd(this, rootView, new SDKAdManager.AdCallback() {
            @Override
            public void onLoadSucc(String dspChannel) {
            }

            @Override
            public void onLoadFail(int code, String msg) {
            }

            @Override
            public void onShowSucc(View adView) {
                // Restarts the countdown at 8 ticks from the moment the ad becomes visible,
                // whatever was left before.
                timeOutPeriod=8;
            }

            @Override
            public void onShowFail(int code, String msg) {
            }

            @Override
            public void onClose() {
                // Closing the ad ends the splash at once and returns to the caller.
                jumpNextActivity();
            }

            @Override
            public void onClick(View adView) {

            }
        });
    }

    /**
     * Calling finish delivers RESULT_CODE to the caller. Because isToMain is checked first,
     * repeated calls from the countdown, the ad callback and the broadcast finish the activity
     * only once.
     */
    private void jumpNextActivity() {
        try {
            if (!isToMain) {
                finish();
                isToMain = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                System.exit(0);
            } else {
                this.initRunAD();
            }
        }
    }

    private void initRunAD() {
        // Passes the application context, which outlives this activity.
        SDKAdManager.init(getApplicationContext());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ticks once per second on the main thread until the splash ends. While paused, ticks
     * reschedule without counting down, so only foreground time counts. Example: 7 ticks with no
     * pause finish after about 7 s.
     */
    public void timeOut() {
        // Each call schedules exactly one tick. Calling timeOut again while a chain is running
        // would start a second chain, and the countdown would drop twice per second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause) {
                    timeOutPeriod--;
                    if (timeOutPeriod <= 0) {
                        jumpNextActivity();
                    } else {
                        if (!isToMain) {
                            timeOut();
                        }
                    }
                } else if (!isToMain) {
                    timeOut();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference. It then unregisters the receiver from onCreate, and any
        // exception from that is only logged.
        super.onDestroy();
        splashScreenActivity = null;
        try{
            unregisterReceiver(closerReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any broadcast matching the SDK's close action ends the splash.
     */
    BroadcastReceiver closerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpNextActivity();
        }
    };

    /**
     * Registers at runtime without a permission. onDestroy pairs this with the unregister call.
     */
    public void closeReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CLOSE_DSP_AD_ACTION);
        registerReceiver(closerReceiver,filter);
    }
}
