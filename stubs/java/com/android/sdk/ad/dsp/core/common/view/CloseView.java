package com.android.sdk.ad.dsp.core.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's close button: a TextView that shows a close mark.
 */
public class CloseView extends TextView {

    public CloseView(Context context) {
        super(context);
        setText("✕");
        setTextSize(20);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
    }
}
