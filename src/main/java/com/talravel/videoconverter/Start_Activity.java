/*
 * Main screen of the app. onCreate inflates the layout and starts the splash for a result. It then
 * sets up the interstitial overlay and its close receiver, wires the buttons, fetches the
 * other-app list if a network is connected, and shows the consent dialog. The Start and My Video
 * buttons open their screens only when both storage permissions are granted. Otherwise they
 * request them with codes 1 or 2, and onRequestPermissionsResult opens the same screen once both
 * are granted. When the splash returns with its result code, handAd calls showad, which uses
 * countScreenTime to decide whether to request an interstitial into the overlay. getCount and
 * getView turn the fetched list into item views that open the store page of each app.
 */
package com.talravel.videoconverter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.ad.SDKAdManager;
import com.android.sdk.ad.dsp.core.common.Constants;
import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.android.sdk.ad.dsp.framework.utils.DrawUtils;
import com.talravel.videoconverter.view.SheetBehaviorActivity;
import com.dbs.ShareprefereUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. Every onCreate puts the splash on top, shows the privacy dialog until it is
 * accepted, and fetches a list of other apps. Interstitials are shown on returns that carry the
 * splash's result code.
 */
public class Start_Activity extends SheetBehaviorActivity implements OnClickListener {

    LinearLayout my_video, start;
    FancyButton btn_zx;
    ImageButton btn_about;
    Intent start_video;
    /**
     * Set to this in onCreate and used as the context for the permission-gated screen intents.
     */
    Context ctx;
    /**
     * Filled by getOurApps and read by getCount and getView. It stays empty until a fetch
     * succeeds.
     */
    ArrayList<OurApps> ourApps = new ArrayList<>();
    /**
     * The consent dialog. It is kept in a field so the dialog's own buttons can dismiss it.
     */
    AlertDialog dialog;

    /**
     * ll_interParam is the overlay that wraps the interstitial. It starts hidden, is shown when an
     * ad loads, and is hidden on ad close, ad click, the close view or the close broadcast.
     * ll_interAd is the container handed to the SDK.
     */
    RelativeLayout ll_bannerAd, ll_interAd, ll_interParam;
    TextView txt_close;

    /**
     * Any message runs showad on the main thread. onActivityResult sends one 200 ms after the
     * splash returns.
     */
    @SuppressLint("HandlerLeak")
    Handler handAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showad();
        }
    };
    /**
     * countScreenTime starts at 5. A value of 5 shows an ad and drops to 4. Values 4 to 1 only
     * count down and return. 0 is reset to 5, then shows an ad and drops to 4. Traced on one
     * instance, calls 1, 6, 11 and so on show an ad, and the four calls in between are skipped.
     */
    private void showad() {
        if (countScreenTime != 5) {
            if (countScreenTime == 0) {
                countScreenTime = 5;
            } else {
                countScreenTime--;
                return;
            }
        }
        countScreenTime--;
        SDKAdManager.showInterstitialAd(this, ll_interAd, new SDKAdManager.AdCallback() {
            @Override
            public void onLoadSucc(String dspChannel) {
                // The overlay is made visible only after an ad has loaded, so a failed load leaves
                // the screen unchanged.
                ll_interParam.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFail(int code, String msg) {
            }

            @Override
            public void onShowSucc(View adView) {
            }

            @Override
            public void onShowFail(int code, String msg) {
            }

            @Override
            public void onClose() {
                // A close or a click on the ad hides the overlay again.
                ll_interParam.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View adView) {
                ll_interParam.setVisibility(View.GONE);
            }
        });
    }


    public int dsp_type = -1;

    /**
     * Any message shows the interstitial overlay on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handlerMainThread = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ll_interParam.setVisibility(View.VISIBLE);
        }
    };



    public final int REQUEST_CODE_SPLASH = 113;

    /**
     * Starts the splash for a result, so its finish triggers onActivityResult here.
     */
    private void launcherSplash() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SPLASH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first because initADView looks up its overlay views in this
        // layout.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        // The splash opens on top while the rest of onCreate builds this screen underneath.
        launcherSplash();

        initADView();

        ctx = this;
        start = findViewById(R.id.b_start);
        my_video = findViewById(R.id.b_my_video);
        btn_zx = findViewById(R.id.b_zx);
        btn_about = findViewById(R.id.btn_about);

        btn_zx.setOnClickListener(this);
        start.setOnClickListener(this);
        my_video.setOnClickListener(this);
        btn_about.setOnClickListener(this);

        layoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);

        // getView inflates its item views through this inflater.
        layoutInflater = LayoutInflater.from(this);
        // The list is fetched only if a network is connected during onCreate. It is not retried
        // later.
        if (isNetworkAvailable()) {
            getOurApps();
        }

        showUserPotol();

    }




    /**
     * Returns at once once the "userpotodial" flag is stored as true, so after agreement the
     * dialog never appears again. Until then every onCreate shows it. The dialog cannot be
     * cancelled, so the user must either agree or tap exit, which finishes this activity. The two
     * text links open UserPotoActivity and pass a page address in the "url" extra. The dialog
     * stays open while those pages are shown.
     */
    public void showUserPotol() {
        if(ShareprefereUtil.getInstance(this).getData("userpotodial",false)) return;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_poto, null);
        dialog = new AlertDialog.Builder(
                this).create();
        dialog.setView(view);
        dialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txt_exit = view.findViewById(R.id.txt_exit);
        TextView txt_usersec = view.findViewById(R.id.txt_usersec);
        TextView txt_userPoto = view.findViewById(R.id.txt_userPoto);
        txt_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Start_Activity.this.finish();
                dialog.dismiss();
            }
        });
        txt_usersec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start_Activity.this,UserPotoActivity.class);
                intent.putExtra("url","http://terms.example/privacyPolicy.html");
                startActivity(intent);
            }
        });
        txt_userPoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start_Activity.this,UserPotoActivity.class);
                intent.putExtra("url","http://terms.example/userAgreement.html");
                startActivity(intent);
            }
        });
        Button btn_agree = view.findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores the agreement so that later onCreate calls skip the dialog.
                ShareprefereUtil.getInstance(Start_Activity.this).saveData("userpotodial",true);
            }
        });
        dialog.show();
    }

    /**
     * Returns false when there is no active network at all, and also when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {



        switch (v.getId()) {

            case R.id.b_start:
                // Both storage permissions are needed, and a denial asks again on the next tap.
                // Request codes 1 and 2 select the screen to open in onRequestPermissionsResult.
                if (checkPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && checkPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    start_video = new Intent(ctx,Select_Video.class);
                    startActivity(start_video);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1
                    );
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1
                    );
                }

                break;

            // Works the same way as the Start button, but opens MyVideo and uses request code 2.
            case R.id.b_my_video:
                if (checkPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && checkPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    start_video = new Intent(ctx, MyVideo.class);
                    startActivity(start_video);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2
                    );
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2
                    );
                }
                break;

            // Opens the about screen without any permission check.
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * True only when the permission is currently granted.
     */
    private boolean checkPermission(Context context, String permission) {

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1 :
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    start_video = new Intent(ctx,Select_Video.class);
                    startActivity(start_video);
                } else {

                    Toast.makeText(

                            getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;


            case 2 :
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    start_video = new Intent(ctx,MyVideo.class);
                    startActivity(start_video);
                } else {

                    Toast.makeText(
                            getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Sends an asynchronous GET request with this app's package name as a query parameter and
     * fills ourApps from the JSON reply. Nothing on screen is refreshed when the data arrives.
     */
    private void getOurApps(){

        AsyncHttpClient client = new AsyncHttpClient();

        final String OUR_APPS_URL = "http://apps.example/randomapps/json_random_video_apps.php?package_name=" + getPackageName();
        client.get(OUR_APPS_URL, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("fb response",""+response);
                if (response != null) {
                    try {
                        // A reply without "success" throws JSONException, which is caught and
                        // logged. Only the value "1" is processed.
                        String success = response.getString("success");
                        if(success.equals("1")) {
                            // "product" holds a JSON array encoded as a string, so it is read as
                            // text and parsed again. A missing or malformed value throws while
                            // parsing and is caught below.
                            String products = response.optString("product");
                            JSONArray jsonArray = new JSONArray(products);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Items are appended one at a time. If one fails to parse, the
                                // items added before it stay in the list, and the list is not
                                // shuffled.
                                ourApps.add(new OurApps(jsonArray.getJSONObject(i)));
                            }
                            // Shuffled with a time-based seed, so each fetch puts the apps in a
                            // different order.
                            Collections.shuffle(ourApps, new Random(System.nanoTime()));


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure callbacks only log the error. ourApps stays as it was.
                Log.e("fb response",""+errorResponse);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                Log.e("fb response",""+responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    LayoutInflater layoutInflater;

    /**
     * The number of fetched apps. It is zero until a fetch succeeds.
     */
    public int getCount() {
        return ourApps.size();
    }

    /**
     * position must be below getCount. Each call inflates a new item view, and Picasso loads the
     * logo asynchronously into its image.
     */
    public View getView(final int position) {
        View arrayView = layoutInflater.inflate(R.layout.custom_data_view,null);
        final TextView appName = arrayView.findViewById(R.id.tv_appname);
        final ImageView logo = arrayView.findViewById(R.id.iv_app);

        OurApps ourApps1 = ourApps.get(position);
        appName.setText(ourApps1.getApps_name());
        Picasso.with(getApplicationContext())
                .load(ourApps1.getLogo())
                .into(logo);
        arrayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market link needs an app on the device to handle it. If none can,
                // ActivityNotFoundException makes the click open the store's web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ourApps.get(position).getPackage_name())));
                } catch (ActivityNotFoundException activityNotFoundException) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ourApps.get(position).getPackage_name())));
                }
            }
        });
        return arrayView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    System.exit(0);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the splash's result code schedules an interstitial, after 200 ms. The request code
        // is not checked.
        if (resultCode == SplashScreenActivity.RESULT_CODE) {
            handAd.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * Countdown of returns between interstitial ads
     */
    int countScreenTime = 5;

    /**
     * Finds the ad containers, registers the close receiver and hides the overlay. The empty click
     * listener makes the overlay consume taps, so they do not reach the views below it. A close
     * view is then pinned to the overlay's top-right corner, and tapping it hides the overlay.
     */
    private void initADView() {
        ll_interParam = findViewById(R.id.ll_interParam);
        ll_bannerAd = findViewById(R.id.ll_bannerAd);
        ll_interAd = findViewById(R.id.ll_interAd);

        closeReceiver();

        ll_interParam = findViewById(R.id.ll_interParam);
        ll_interParam.setVisibility(View.GONE);

        ll_interParam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txt_close = new CloseView(this);
        txt_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_interParam.setVisibility(View.GONE);
            }
        });
        // Computes one value from 40 and uses it as both the width and the height of the close
        // view.
        int iconSize = DrawUtils.calculateWidth(this, 40);
        RelativeLayout.LayoutParams closeImageViewParams = new RelativeLayout.LayoutParams(
                iconSize, iconSize);
        closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeImageViewParams.setMargins(0, 0, 0, 0);
        txt_close.setLayoutParams(closeImageViewParams);
        ll_interParam.addView(txt_close);
    }

    /**
     * Hides the overlay whenever the SDK broadcasts its close action.
     */
    BroadcastReceiver closerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ll_interParam.setVisibility(View.GONE);
        }
    };

    /**
     * Called once from initADView during onCreate. onDestroy unregisters without checking, so this
     * registration must have happened before onDestroy runs.
     */
    public void closeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CLOSE_DSP_AD_ACTION);
        registerReceiver(closerReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closerReceiver);
    }
}
