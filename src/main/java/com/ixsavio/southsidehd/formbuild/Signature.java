/*
 * Hosts a CustomSignatureView inside the layout's drawing frame. When the confirm button is
 * pressed, it saves the drawn signature and finishes with RESULT_OK, passing the saved file's path
 * in the "signatureImagePath" extra.
 */
package com.ixsavio.southsidehd.formbuild;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;

public class Signature extends BaseActivity implements View.OnClickListener {
	private SharedPreferences applicationPreferences;
	private LinearLayout llSignatureHeader;
	private FrameLayout flSignatureDrawSignature;
	private Button btnSignatureConfirm;
	private CustomSignatureView customSignatureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);

		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		llSignatureHeader = (LinearLayout) findViewById(R.id.llSignatureHeader);
		flSignatureDrawSignature = (FrameLayout) findViewById(R.id.flSignatureDrawSignature);
		btnSignatureConfirm = (Button) findViewById(R.id.btnSignatureConfirm);
		btnSignatureConfirm.setOnClickListener(this);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The "Navbar" preference must already hold a color string that Color.parseColor accepts,
		// because the empty default would make the call throw.
		llSignatureHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

		// The view is built in code and added to the frame, so its bitmap takes the size the frame
		// gives it at layout.
		customSignatureView = new CustomSignatureView(this);
		flSignatureDrawSignature.addView(customSignatureView);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSignatureConfirm) {
			// The path is "" when nothing was drawn or the PNG could not be written. The result is
			// still RESULT_OK, so the caller has to check for the empty string.
			String filePath = customSignatureView.getBitmapFilePath();
			Intent intent = new Intent();
			intent.putExtra("signatureImagePath", filePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
