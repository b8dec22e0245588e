/*
 * Shows an about screen with the installed version name, plus rows that open an info dialog, a
 * share chooser or a web page screen. onCreate registers this activity as the click listener for
 * every row, and onClick tells the rows apart by comparing the clicked view with the stored
 * fields.
 */
package com.talravel.videoconverter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sdk.ad.dsp.framework.utils.AppUtils;

public class AboutActivity extends Activity implements View.OnClickListener {
	RelativeLayout btn_about, btn_share,btn_uPoto,btn_secu;
	ImageButton btn_back;
	TextView txt_version;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		btn_about = findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
		btn_share = findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_uPoto = findViewById(R.id.btn_uPoto);
		btn_uPoto.setOnClickListener(this);
		btn_secu = findViewById(R.id.btn_secu);
		btn_secu.setOnClickListener(this);

		txt_version = findViewById(R.id.txt_version);
		try {
			// Reads package info for this app's own package; if NameNotFoundException is thrown,
			// the version text keeps whatever the layout set.
			String app_version_name = AppUtils.getAppVersionName(getPackageManager().getPackageInfo(getPackageName(),0));
			txt_version.setText("V "+app_version_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
        // A dialog is built on every click but shown only for the about row; for the other rows it
        // is dropped without being shown.
        final Dialog dialog = new Dialog(this);
		if (v == btn_about) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.diaolg_about);
			View btnOk = dialog.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
		}
		if (v == btn_share) {
			// Sends a plain-text subject and body; createChooser makes the user pick a target each
			// time instead of going straight to a default app.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "视频转换");
			shareIntent.setType("text/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=com.vidcivi.combocityvideos 视频转换更轻松");
			startActivity(Intent.createChooser(shareIntent, "分享到"));
		}
		if (v == btn_back) {
			finish();
		}
		if (btn_uPoto==v){
			// Both agreement rows open the same screen and differ only in the address passed under
			// the "url" extra key.
			Intent intent =new Intent(this,UserPotoActivity.class);
			intent.putExtra("url","http://terms.example/userAgreement.html");
			startActivity(intent);
		}
		if (btn_secu==v){
			Intent intent =new Intent(this,UserPotoActivity.class);
			intent.putExtra("url","http://terms.example/privacyPolicy.html");
			startActivity(intent);
		}
	}

}
