package com.talravel.videoconverter.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.talravel.videoconverter.R;

/**
 * Base of the main screen: the sheet of other apps at its bottom, hidden until its handle is
 * tapped. The subclass sets its layout before super.onCreate and gives the sheet's rows.
 */
public abstract class SheetBehaviorActivity extends AppCompatActivity {
    LinearLayout sheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sheet = findViewById(R.id.sheet);
        findViewById(R.id.sheet_handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheet.getVisibility() == View.VISIBLE) {
                    sheet.setVisibility(View.GONE);
                    return;
                }
                // Filled anew on each opening, with the apps loaded so far.
                sheet.removeAllViews();
                for (int i = 0; i < getCount(); i++) {
                    sheet.addView(getView(i));
                }
                sheet.setVisibility(View.VISIBLE);
            }
        });
    }

    public abstract int getCount();

    public abstract View getView(int position);
}
