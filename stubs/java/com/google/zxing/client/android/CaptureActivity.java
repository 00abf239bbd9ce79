package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for ZXing's camera scanner (a device, not available here). It takes the code's text
 * typed in by hand and returns it the way the scanner does: RESULT_OK with the "SCAN_RESULT" extra.
 */
public class CaptureActivity extends Activity {
	private EditText edtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		edtCode = new EditText(this);
		edtCode.setHint("QR code text");
		Button btnDone = new Button(this);
		btnDone.setText("Scan");
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", edtCode.getText().toString()));
				finish();
			}
		});
		layout.addView(edtCode);
		layout.addView(btnDone);
		setContentView(layout);
	}
}
