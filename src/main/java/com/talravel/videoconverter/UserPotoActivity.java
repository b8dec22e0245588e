/*
 * Shows a web page whose address comes in the "url" extra sent by the consent dialog's links.
 * onCreate finds the WebView before load reads the extra, and the back button finishes the
 * activity.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class UserPotoActivity extends Activity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poto);
        webView = findViewById(R.id.webview);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        load();
    }

    public void load() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
