/*
 * Collects the account number, last name and amount for a deposit, then hands them on to
 * RDCCheckFront. onCreate reads the cached manifest whose folder is stored under "Path" and saves
 * its endorse-instruction flag under "enorsement". It also applies the theme colours from
 * preferences and pre-fills the saved account number and last name after decrypting them. A worker
 * thread in run parses the same manifest into data and posts 0 or 1 to handler. On the main
 * thread, handler then either calls fillDataInList or shows a network alert. The Next button
 * checks that all three fields are filled, saves or clears the encrypted details depending on the
 * remember checkbox, and starts the next screen.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.misctab.SimpleCrypto;
import com.ixsavio.southsidehd.model.RDCItem;

/**
 * Activity to display Account Info screen
 * containing textboxes with labels AccountNumber, Last Name, Amount and Next button.
 */
public class RDCAccountInfo extends BaseActivity implements Runnable {
    Button btnNext;
    SharedPreferences applicationPreferences;
    /**
     * Parsed RDC settings. The field stays null until run assigns it on the worker thread, and
     * handler reads it on the main thread after the message arrives.
     */
    RDCItem data;
    LinearLayout layoutRDCAccountMain, layoutAdvertise, layoutRDCAccountHead;
    TextView txtRDCAccountInfo, txtRDCAccountAmount, txtRDCAccountLastName, txtRDCAccountACNo, txtRDCAccountCurrPrefix, txtHead;
    EditText edtRDCAccountACNo, edtRDCAccountAmount, edtRDCAccountLastName;
    CheckBox chRDCAccountRemember;
    Thread thread;
    AlertMessages messages;
    /**
     * Created once in onCreate and reused on every Next click, so each click overwrites the same
     * three keys.
     */
    Bundle bundle;
    /**
     * Tag passed to logMessage when run fails.
     */
    private static final String TAG = "RDCAccountInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rdcaccount);
        // Adds the inherited ivScreenCapture view on top of the inflated layout.
        addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the soft keyboard closed when the screen opens, even though the fields are
        // editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        messages = new AlertMessages(RDCAccountInfo.this);

        layoutRDCAccountMain = (LinearLayout) findViewById(R.id.layoutRDCAccountMain);
        layoutAdvertise = (LinearLayout) findViewById(R.id.layoutAdvertise);
        layoutRDCAccountHead = (LinearLayout) findViewById(R.id.layoutRDCAccountHead);
        txtRDCAccountInfo = (TextView) findViewById(R.id.txtRDCAccountInfo);
        txtRDCAccountACNo = (TextView) findViewById(R.id.txtRDCAccountACNo);
        edtRDCAccountACNo = (EditText) findViewById(R.id.edtRDCAccountACNo);
        txtRDCAccountLastName = (TextView) findViewById(R.id.txtRDCAccountLastName);
        edtRDCAccountLastName = (EditText) findViewById(R.id.edtRDCAccountLastName);
        txtRDCAccountAmount = (TextView) findViewById(R.id.txtRDCAccountAmount);
        txtHead = (TextView) findViewById(R.id.txtRDCAccountHead);
        txtRDCAccountCurrPrefix = (TextView) findViewById(R.id.txtRDCAccountCurrPrefix);


        edtRDCAccountAmount = (EditText) findViewById(R.id.edtRDCAccountAmount);
        chRDCAccountRemember = (CheckBox) findViewById(R.id.chRDCAccountRemember);
        btnNext = (Button) findViewById(R.id.btnRDCAccountNext);

        // These are assigned to inherited fields before startAnimation() is called further down.
        imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //Initialize the RDCItem object with the data from Manifest file
        String folderPath = applicationPreferences.getString("Path", "");
        String strPath = folderPath + "/cachedManifest.json";
        // The manifest is parsed here on the main thread so the endorsement flag is stored before
        // the step label is chosen below; run parses the same file again to fill data.
        RDCItem settingsRDCItem = RDCParsing.getRDCData(strPath);
        SharedPreferences.Editor editor = applicationPreferences.edit();
        editor.putBoolean("enorsement", settingsRDCItem.IsEndorseInstruction);
        editor.commit();

        // With no endorse instruction the header reads "Step 1/4"; otherwise the layout's own
        // header text is kept.
        if (!applicationPreferences.getBoolean("enorsement", false))
            txtHead.setText("Step 1/4");

        setTitle("RDC");
        // Color.parseColor throws IllegalArgumentException on an unparseable string, including the
        // "" default, so these preference keys must hold colour strings such as "#RRGGBB".
        layoutRDCAccountMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
        layoutRDCAccountHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
        txtRDCAccountInfo.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCAccountACNo.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCAccountLastName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCAccountAmount.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtRDCAccountCurrPrefix.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        txtHead.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
        // Hidden at first; fillDataInList shows it only when data.AllowSaveAccountInfo is true.
        chRDCAccountRemember.setVisibility(View.GONE);
        txtRDCAccountCurrPrefix.setText(applicationPreferences.getString("currencyprefix", ""));
        // Values saved by a previous Next click are decrypted with the key "encrypt". If the first
        // decrypt throws, neither field is filled, because the second call is skipped.
        try {
            edtRDCAccountACNo.setText(SimpleCrypto.decrypt("encrypt", applicationPreferences.getString("rdcAccountNo", "")));
            edtRDCAccountLastName.setText(SimpleCrypto.decrypt("encrypt", applicationPreferences.getString("rdcLastName", "")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //Initialise the RDCItem container here
        data = null;
        //Start the thread here to fetch the data from Parser
        thread = new Thread(this);
        // The worker starts only after every view and applicationPreferences are set, because run
        // reads preferences and its result reaches handler, which touches the views.
        thread.start();
        bundle = new Bundle();

        //Starting Ad animation.
        startAnimation();

        //Attaching the listener to button Click to switch to next screen RDCCheckFront.
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = "";
                // Because of the else-if chain, only the first missing field is reported. For
                // example, with both account number and amount blank, the message is just "Missing
                // Account Number.". Whitespace-only input counts as blank.
                if (edtRDCAccountACNo.getText().toString().trim().equalsIgnoreCase(""))
                    msg += "Missing Account Number.";
                else if (edtRDCAccountLastName.getText().toString().trim().equalsIgnoreCase(""))
                    msg += "Missing LastName.";
                else if (edtRDCAccountAmount.getText().toString().trim().equalsIgnoreCase(""))
                    msg += "Missing Amount.";

                if (msg.trim().equals("")) {
                    // Checked and allowed saves the encrypted details. Checked but not allowed
                    // leaves the stored values as they were. Unchecked overwrites both with "".
                    if (chRDCAccountRemember.isChecked()) {
                        if (data.AllowSaveAccountInfo) {
                            String accountNo = "", lastName = "";
                            // If encryption throws, the empty strings set above are stored, which
                            // clears any saved details.
                            try {
                                accountNo = SimpleCrypto.encrypt("encrypt", edtRDCAccountACNo.getText().toString());
                                lastName = SimpleCrypto.encrypt("encrypt", edtRDCAccountLastName.getText().toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            SharedPreferences.Editor editor = applicationPreferences.edit();
                            editor.putString("rdcAccountNo", accountNo);
                            editor.putString("rdcLastName", lastName);
                            // commit writes synchronously, so the values are stored before the
                            // next activity starts.
                            editor.commit();
                        }
                    } else {
                        SharedPreferences.Editor editor = applicationPreferences.edit();
                        editor.putString("rdcAccountNo", "");
                        editor.putString("rdcLastName", "");
                        editor.commit();
                    }

                    // The values are passed untrimmed, even though validation trimmed them.
                    bundle.putString("AccountNo", edtRDCAccountACNo.getText().toString());
                    bundle.putString("LastName", edtRDCAccountLastName.getText().toString());
                    bundle.putString("Amount", edtRDCAccountAmount.getText().toString());
                    Intent i2 = new Intent(RDCAccountInfo.this, RDCCheckFront.class);
                    i2.putExtras(bundle);
                    startActivity(i2);
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RDCAccountInfo.this);
                    alertDialog.setMessage(msg).setPositiveButton(getResources().getString(R.string.BtnOk),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the positive button is handled; it closes the
                                    // validation alert.
                                    switch (id) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    alertDialog.setTitle(getResources().getString(R.string.ValidationError));
                    alertDialog.show();
                }
            }
        });
    }

    //Handler instance to update list in UI
    private Handler handler = new Handler() {
        /*
        * Method called when message is recieved in Handler from other source
        *
        *@param msg Message instance.
        */
        public void handleMessage(Message msg) {
            // 0 comes from run's success path. When RDC_Url equals "Fail", the screen keeps its
            // defaults and no alert is shown.
            if (msg.what == 0) {
                if (!data.RDC_Url.equals("Fail"))
                    fillDataInList();
            } else {
                // Any other code, which is 1 from run's catch block, shows the network alert.
                messages.showNetworkAlert();
            }
        }
    };

    /**
     * Loads the RDC settings in the background and notifies the handler of the result.
     */
    public void run() {
        // Runs on the thread started in onCreate. The handler message moves the result back to the
        // main thread, because views must not be touched here.
        try {
            //Parse the RDC settings from the cached manifest
            String folderPath = applicationPreferences.getString("Path", "");
            String strPath = folderPath + "/cachedManifest.json";
            // data is assigned before the message is sent, so handleMessage sees the parsed item.
            data = RDCParsing.getRDCData(strPath);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            logMessage(true, TAG, Log.getStackTraceString(e));
            // A parsing exception is logged with its stack trace and reported as code 1 instead of
            // crashing the worker.
            handler.sendEmptyMessage(1); //If exception, send the message to Handler of sending the failure message.
        }
    }

    /**
     * Applies the parsed RDC settings to the screen. This method is only useful
     * when the Data is successfully set to data reference.
     */
    public void fillDataInList() {
        // Called only from handleMessage after a successful parse, so data is set here.
        if (data.AllowSaveAccountInfo) {
            chRDCAccountRemember.setVisibility(View.VISIBLE);
        }
        if (data.MaskAccountNumber) {
            // The password variation shows the account number as dots while it is typed and when
            // it is pre-filled.
            edtRDCAccountACNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
