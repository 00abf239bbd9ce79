/*
 * Review step of a check deposit: shows the account number, the amount, and the front and back
 * check images, all taken from the launching intent's extras. On Submit, the manifest is parsed
 * from cachedManifest.json; either the same extras are passed on to RDCTerms, or sendData posts
 * the deposit itself. sendData runs RDCParsing.getResponse on a worker thread behind a
 * non-cancelable progress dialog. The worker reports back to the main-thread handler with message
 * 0 (a response list was stored in data) or message 1 (an exception). The handler then either
 * offers Retry/Close when the first response entry is "Fail", or forwards the extras plus the
 * response list to RDCSubmit.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.RDCItem;

import java.util.ArrayList;

/**
 *         <p>
 *         Get data from previous activity and send to webservice . Then from
 *         webservice we get result and send it to another activity
 *         </p>
 */
public class RDCVerifyInfo extends BaseActivity {
    ImageView imgRDCVerifyInfoCheckFront, imgRDCVerifyInfoCheckBack;
    TextView txtRDCVerifyInfoText, txtRDCVerifyInfolblAcNo, txtRDCVerifyInfoAcNo,
            txtRDCVerifyInfolblAmount, txtRDCVerifyInfoAmount;
    Button btnSubmit;
    /**
     * Replaced by the worker thread in sendData. The handler reads it only after message 0, which
     * is sent after the assignment.
     */
    ArrayList<String> data;
    SharedPreferences applicationPreferences;
    /**
     * The launching intent's extras, reused as is: later steps add "Terms" or "List" to this same
     * bundle before forwarding it, so the next screen receives every original extra as well.
     */
    Bundle bundle;
    TextView txtHead;
    LinearLayout layoutRDCCheckFrontMain, layoutRDCCheckFrontHead;
    AlertMessages messages;

    /**
     * Shown by sendData and dismissed by the handler before either outcome is handled.
     */
    private ProgressDialog pd;// progress dialog to be shown with proper messages

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdcverifyinfo);
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messages = new AlertMessages(this);
        layoutRDCCheckFrontMain = (LinearLayout) findViewById(R.id.layoutRDCCheckFrontMain);
        layoutRDCCheckFrontHead = (LinearLayout) findViewById(R.id.layoutRDCCheckFrontHead);
        txtRDCVerifyInfoText = (TextView) findViewById(R.id.txtRDCVerifyInfoText);
        txtRDCVerifyInfolblAcNo = (TextView) findViewById(R.id.txtRDCVerifyInfolblAcNo);
        txtRDCVerifyInfoAcNo = (TextView) findViewById(R.id.txtRDCVerifyInfoAcNo);
        txtRDCVerifyInfolblAmount = (TextView) findViewById(R.id.txtRDCVerifyInfolblAmount);
        txtRDCVerifyInfoAmount = (TextView) findViewById(R.id.txtRDCVerifyInfoAmount);
        imgRDCVerifyInfoCheckFront = (ImageView) findViewById(R.id.imgRDCVerifyInfoCheckFront);
        imgRDCVerifyInfoCheckBack = (ImageView) findViewById(R.id.imgRDCVerifyInfoCheckBack);
        txtHead = (TextView) findViewById(R.id.txtRDCVerifyInfoHead);
        btnSubmit = (Button) findViewById(R.id.btnRDCVerifyInfoSubmit);
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When the "enorsement" flag is false or absent, the header reads Step 4/4; otherwise it
        // keeps the layout's text.
        if (!applicationPreferences.getBoolean("enorsement", false))
            txtHead.setText("Step 4/4");
        // The launching intent is expected to carry AccountNo, Amount, LastName, FrontImgUri and
        // BackImgUri; the last two are file paths.
        bundle = getIntent().getExtras();
        data = new ArrayList<String>();

        // applying color combination from preferences

        layoutRDCCheckFrontMain.setBackgroundColor(Color
                .parseColor(applicationPreferences.getString("TableBackground",
                        "")));

        // The main area and the header bar take their colors from the TableBackground and Navbar
        // preferences.
        layoutRDCCheckFrontHead.setBackgroundColor(Color
                .parseColor(applicationPreferences.getString("Navbar", "")));

        txtRDCVerifyInfoText.setTextColor(Color
                .parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCVerifyInfolblAcNo.setTextColor(Color
                .parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCVerifyInfoAcNo.setTextColor(Color
                .parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCVerifyInfolblAmount.setTextColor(Color
                .parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCVerifyInfoAmount.setTextColor(Color
                .parseColor(applicationPreferences.getString("GlobalText", "")));

        // proper data set from bundle to textviews

        txtRDCVerifyInfoAcNo.setText(bundle.getString("AccountNo"));

        txtRDCVerifyInfoAmount.setText(bundle.getString("Amount"));

        // getting front and back image from their file paths
        Bitmap bmfront = BitmapFactory.decodeFile(String.valueOf(bundle
                .getString("FrontImgUri")));
        // String.valueOf turns an absent path into the text "null". decodeFile returns null for a
        // path it cannot decode, and setImageBitmap(null) leaves the view empty.
        Bitmap bmback = BitmapFactory.decodeFile(String.valueOf(bundle
                .getString("BackImgUri")));

        // setting back images in ImageView directly
        imgRDCVerifyInfoCheckFront.setImageBitmap(bmfront);
        imgRDCVerifyInfoCheckBack.setImageBitmap(bmback);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This local data is the manifest item and hides the response-list field of the
                // same name. It is re-parsed on each click, so the current IsShowSubmitTerms value
                // is used.
                RDCItem data = RDCParsing.getRDCData(applicationPreferences.getString("Path", "") + "/cachedManifest.json");
                // When terms must be shown, the extras plus "Terms" go to RDCTerms and this screen
                // finishes, so Back from there skips it. Otherwise the submission starts here
                // directly.
                if (data.IsShowSubmitTerms) {
                    bundle.putString("Terms", data.Terms);
                    Intent intent = new Intent(RDCVerifyInfo.this, RDCTerms.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else
                    sendData();
            }
        });

    }

    public void sendData() {

        // Indeterminate and not cancelable, so the user cannot dismiss it while the request runs;
        // only the handler does.
        pd = ProgressDialog
                .show(this, "", getResources().getString(R.string.ProgressDialogSendData),
                        true, false);

        // Runs the request off the UI thread. The outcome comes back only as a handler message,
        // because views may be touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    RDCItem folder = RDCParsing.getRDCData(applicationPreferences.getString("Path",
                            "")
                            + "/cachedManifest.json");

                    // The arguments must stay in this order to match getResponse: manifest item,
                    // appUniqueID, account number, last name, amount, front path, back path. The
                    // images travel as file paths, not as bitmaps.
                    data = RDCParsing.getResponse(
                            folder,
                            applicationPreferences.getString("appUniqueID", ""),
                            bundle.getString("AccountNo"),
                            bundle.getString("LastName"),
                            bundle.getString("Amount"),
                            bundle.getString("FrontImgUri"),
                            bundle.getString("BackImgUri"));
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // Any exception here, including one while parsing the manifest, becomes
                    // message 1 and the generic network alert; data keeps its previous value.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it. This
     * field initializer runs while the activity is being constructed on the main thread, so
     * handleMessage runs on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (pd != null && pd.isShowing())
                pd.dismiss();

            if (msg.what == 0) {
                // Only the first entry is checked: "Fail" opens the Retry/Close dialog, and any
                // other value is treated as success.
                if (data.get(0).equals("Fail")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RDCVerifyInfo.this);
                    builder.setMessage(getResources().getString(R.string.NetworkError))
                            .setPositiveButton(getResources().getString(R.string.BtnRetry), dialog)
                            .setNegativeButton(getResources().getString(R.string.BtnClose), dialog);
                    builder.setTitle(getResources().getString(R.string.AlertTitle))

                            .show();

                } else {
                    // RDCSubmit receives the whole response list under "List" with the original
                    // extras. This screen stays open, so Back returns to it.
                    bundle.putStringArrayList("List", data);
                    Intent intent = new Intent(RDCVerifyInfo.this, RDCSubmit.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            } else {
                messages.showNetworkAlert();
            }

        }
    };

    /**
     * Close dismisses the dialog and finishes this screen. Retry calls sendData again, which shows
     * a new progress dialog and starts a new worker thread.
     */
    DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dg, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dg.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    dg.dismiss();
                    sendData();
                    break;
            }

        }
    };
}
