/*
 * Builds a form screen at runtime from field descriptions parsed out of a cached manifest, then
 * validates the entries and posts them. onCreate starts a background thread that runs run(), which
 * fills data and signals the handler, and the handler calls fillDataInList to add one row per item
 * in data order. The submit listener relies on that order, because it reads row i of layoutInflate
 * together with data.get(i). Photo and signature fields get their values back through
 * onActivityResult, which stores the file path in the ImageView tag, while multiselect answers
 * live in multipleChoiceList at the slot held in each button's tag. sendRequest posts the
 * collected key and value lists on another thread and reports to the handler with what 10, or with
 * -1 on an exception.
 */
package com.ixsavio.southsidehd.formbuild;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FormBuildItem;
import com.ixsavio.southsidehd.model.FormBuilderProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * @Description Create custom form in android and submit form data to either the
 *              APPENGINE or custom PostbackUrl.
 */
public class FormBuilder extends BaseActivity implements Runnable {

    /**
     * layoutInflate receives one inflated row per form item, in the same order as data; layoutMain
     * and layoutHead only receive colors from preferences.
     */
    private LinearLayout layoutInflate, layoutMain, layoutHead;

    private Thread thread;
    private AlertMessages messages;
    /**
     * pd is replaced by sendRequest when a submit starts; the handler dismisses whichever dialog
     * the field holds when a message arrives.
     */
    private ProgressDialog pd;
    /**
     * data stays null until run() returns, and its indices line up with the child rows of
     * layoutInflate.
     */
    private ArrayList<FormBuildItem> data;
    private SharedPreferences applicationPreferences;
    /**
     * response is written by the submit thread and read by the handler once the what 10 message
     * arrives.
     */
    private String tag = "", response = "";
    /**
     * Holds the most recently created date button; each click listener writes to the clicked view,
     * not to this field.
     */
    private Button btn, btnSubmit;
    /**
     * Taken once in onCreate, so every date picker opens at the date the screen was created.
     */
    private Calendar c;
    private DatePickerDialog datePickerDialog;
    /**
     * Names the camera output file temp<n>.jpg; onActivityResult reads it back to find that file,
     * so a new capture replaces the name it looks for.
     */
    private int randomNumber;
    /**
     * The photo field that the next gallery or camera result fills; it is set when a photo field
     * is clicked.
     */
    private ImageView imageView;
    /**
     * One entry per multiselect field, indexed by the number in that field's button tag, starting
     * as "" until the user confirms a choice.
     */
    private ArrayList<String> multipleChoiceList;
    private String tabText = "";

    /**
     * Request codes that let onActivityResult tell gallery, camera and signature results apart.
     */
    private final int SELECT_FILE = 1;
    private final int REQUEST_CAMERA = 0;
    private final int SIGNATURE = 2;
    /**
     * Set as the tag of a signature field's container so onActivityResult can find that container
     * with findViewWithTag.
     */
    private final String SIGNATURE_IMAGE_VIEW = "SignatureView";

    private final String TAG = "FormBuilder";

    /**
     * This method is invoked when Activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formbuilder);
        // ivScreenCapture belongs to BaseActivity and is placed on top of the inflated content.
        addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messages = new AlertMessages(this);
        layoutInflate = (LinearLayout) findViewById(R.id.layoutFormBuilder);
        layoutMain = (LinearLayout) findViewById(R.id.layoutFormBuilderMain);
        layoutHead = (LinearLayout) findViewById(R.id.layoutFormBuilderHead);
        // imgFirst and imgSecond are BaseActivity fields, assigned here before startAnimation is
        // called.
        imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
        btnSubmit = (Button) findViewById(R.id.btnFormBuilderSubmit);
        imageView = new ImageView(this);
        c = Calendar.getInstance();

        startAnimation();

        // TabText picks which form in the manifest is read, both for the field list in run() and
        // for the post settings at submit.
        tabText = getIntent().getExtras().getString("TabText").toString();

        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Color.parseColor needs a string such as "#RRGGBB" and throws IllegalArgumentException on
        // anything else, including an empty string.
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
        layoutHead.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));

        multipleChoiceList = new ArrayList<String>();

        // Not cancelable; it stays on screen until the handler dismisses it after parsing ends.
        pd = ProgressDialog.show(this, "", "Loading Data...", true, false);

        data = null;
        thread = new Thread(this);
        // run() executes on this thread and hands its result back through the handler.
        thread.start();

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // alKey and alList are parallel, so each label sits at the same index as its
                // value; alImgKey and alImg pair labels with image file paths in the same way.
                ArrayList<String> alKey = new ArrayList<String>();
                ArrayList<String> alList = new ArrayList<String>();
                ArrayList<String> alImgKey = new ArrayList<String>();
                ArrayList<String> alImg = new ArrayList<String>();
                String alert = "";

                // Row i matches data.get(i) because fillDataInList adds exactly one row per item,
                // in order. Type 10 label rows match none of the branches below and add no key.
                for (int i = 0; i < layoutInflate.getChildCount(); i++) {
                    View vi = layoutInflate.getChildAt(i);
                    // Every row keeps its input view as child 0 of layoutFormBuilderAdd, which
                    // each branch below casts to the type it created.
                    LinearLayout llcontainer = (LinearLayout) vi.findViewById(R.id.layoutFormBuilderAdd);

                    // Types 1, 2 and 3 are text, email and number EditTexts; a required one that
                    // is blank after trimming adds a "Missing" line.
                    if (data.get(i).Type.equals("1") || data.get(i).Type.equals("2") || data.get(i).Type.equals("3")) {
                        EditText edt = (EditText) llcontainer.getChildAt(0);
                        alKey.add(data.get(i).Lable);
                        alList.add(edt.getText().toString());
                        if (data.get(i).Requiered.equals("1") && edt.getText().toString().trim().equals("")) {
                            alert += "Missing " + data.get(i).Lable + "\n";
                        }
                        // The email check runs for every type 2 field, whether or not it is
                        // required.
                        if (data.get(i).Type.equals("2")) {
                            if (!Util.emailValidation(edt.getText().toString()))
                                alert += getResources().getString(R.string.InvalidEmail) + "\n";
                        }
                    }
                    // Type 5 is a TextView with no text set in fillDataInList, so its value is
                    // whatever text it currently shows.
                    if (data.get(i).Type.equals("5")) {
                        TextView text = (TextView) llcontainer.getChildAt(0);
                        alKey.add(data.get(i).Lable);
                        alList.add(text.getText().toString());
                        if (data.get(i).Requiered.equals("1") && text.getText().toString().trim().equals("")) {
                            alert += "Missing " + data.get(i).Lable + "\n";
                        }
                    }
                    if (data.get(i).Type.equals("4")) {
                        Button button = (Button) llcontainer.getChildAt(0);
                        alKey.add(data.get(i).Lable);
                        alList.add(button.getText().toString());
                        // The date button's text is the only record of the date; a required date
                        // counts as missing while it still shows its placeholder, the HintText or else
                        // "mm/dd/yyyy".
                        String placeholder = data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("") ? data.get(i).HintText.toString().trim() : "mm/dd/yyyy";
                        if (data.get(i).Requiered.equals("1") && button.getText().toString().trim().equals(placeholder)) {
                            alert += "Missing " + data.get(i).Lable + "\n";
                        }
                    }
                    // Type 6 is either a multiselect button backed by multipleChoiceList or a
                    // single-choice spinner.
                    if (data.get(i).Type.equals("6")) {
                        if (data.get(i).Multiselect) {
                            Button btn = (Button) llcontainer.getChildAt(0);
                            // The tag is the slot assigned in fillDataInList; it holds "" until OK
                            // is pressed in that field's dialog.
                            int index = Integer.parseInt(btn.getTag().toString().trim());
                            alKey.add(data.get(i).Lable);
                            alList.add(multipleChoiceList.get(index));
                        } else {
                            Spinner sp = (Spinner) llcontainer.getChildAt(0);
                            alKey.add(data.get(i).Lable);
                            // getSelectedItem() is null when the spinner has no adapter, which is
                            // the case for the "Single Choice" values string; it is sent empty.
                            alList.add(sp.getSelectedItem() == null ? "" : sp.getSelectedItem().toString());
                        }
                    }
                    // A checkbox is sent as "1" or "0" and is never reported as missing.
                    if (data.get(i).Type.equals("7")) {
                        CheckBox ch = (CheckBox) llcontainer.getChildAt(0);
                        alKey.add(data.get(i).Lable);
                        if (ch.isChecked()) {
                            alList.add("1");
                        } else {
                            alList.add("0");
                        }
                    }
                    if (data.get(i).Type.equals("8")) {
                        ImageView img = (ImageView) llcontainer.getChildAt(0);
                        // The tag is still the Integer index until a picture has been chosen
                        try {
                            // The cast works while the tag is still the Integer row index set in
                            // fillDataInList. Once onActivityResult stores a String path, it
                            // throws ClassCastException, and the catch adds the label and path. A
                            // photo field that was never filled is therefore left out of the image
                            // lists.
                            Integer tag = (Integer) img.getTag();
                        } catch (Exception e) {
                            alImgKey.add(data.get(i).Lable);
                            alImg.add(img.getTag().toString());
                        }
                    }
                    // The tag stays null until the signature activity returns a path, so an
                    // unsigned field is not sent.
                    if (data.get(i).Type.equals("9")) { // Signature image upload
                        ImageView img = (ImageView) llcontainer.getChildAt(0);
                        if (img.getTag() != null && !img.getTag().toString().trim().equalsIgnoreCase("")) {
                            alImgKey.add(data.get(i).Lable);
                            alImg.add(img.getTag().toString().trim());
                        }
                    }
                }
                // Submit goes ahead only when no validation line was collected; otherwise all of
                // the lines are shown together in one dialog.
                if (alert.trim().equals("")) {
                    try {
                        // The post URLs, form id and success message are read again from the same
                        // manifest and tab used to build the form.
                        FormBuilderProperties form = FormBuildParsing.getFormBuilderProperty(
                                applicationPreferences.getString("Path", "") + "/cachedManifest.json", tabText);
                        sendRequest(form, alKey, alList, alImgKey, alImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each collected problem is its own line in the message, for example "Missing
                    // Name" followed by the invalid-email text.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FormBuilder.this);
                    builder.setMessage(alert)
                            .setPositiveButton(getResources().getString(R.string.BtnOk),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dg, int which) {
                                            switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dg.dismiss();
                                                break;
                                            }
                                        }
                                    });
                    builder.setTitle(getResources().getString(R.string.ValidationError));
                    builder.show();
                }
            }
        });
    }

    /**
     * This method parses data at the background
     */
    public void run() {
        // Runs on the background thread. It sends what 0 when parsing returns and what 1 when it
        // throws, and the handler treats what 1 as a network failure.
        try {
            data = FormBuildParsing.getFormData(
                    applicationPreferences.getString("Path", "") + "/cachedManifest.json", tabText);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            logMessage(true, TAG, Log.getStackTraceString(e));
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * This method submits the form data via http requests
     */
    public void sendRequest(final FormBuilderProperties form, final ArrayList<String> alKey,
            final ArrayList<String> alList, final ArrayList<String> alImgKey, final ArrayList<String> alImg) {
        // Replaces pd, so the handler dismisses this submit dialog when the result arrives.
        pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogSubmitData), true, false);
        final HttpRequest httpRequest = new HttpRequest();
        // The network posts run off the UI thread, and every outcome comes back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // no counts the URLs that are configured and count counts the posts that
                    // completed; with neither URL set, both stay 0 and the result is "Success".
                    int no = 0;
                    int count = 0;
                    // A URL is skipped when it is empty or the literal text "null".
                    if (!form.CustomPostUrl.equalsIgnoreCase("") && !form.CustomPostUrl.equalsIgnoreCase("null")) {
                        no++;
                        response = httpRequest.postDynamicData(form.CustomPostUrl.toString().trim(), alList, alKey,
                                alImgKey, alImg);
                        count++;
                    }
                    if (!form.PostBackAppEngineUrl.equalsIgnoreCase("")
                            && !form.PostBackAppEngineUrl.equalsIgnoreCase("null")) {
                        no++;
                        String postUrl = form.PostBackAppEngineUrl;
                        // The AppEngine post adds four pairs after the user's fields, each key
                        // added in the same order as its value so the indices stay paired. Any
                        // custom post has already been sent without them.
                        alList.add(applicationPreferences.getString("AccountId", ""));
                        alList.add(applicationPreferences.getString("AppId", ""));
                        alList.add(form.FormId);
                        alList.add(applicationPreferences.getString("appUniqueID", ""));
                        alKey.add("accountid");
                        alKey.add("appid");
                        alKey.add("formid");
                        alKey.add("did");
                        httpRequest.postDynamicData(postUrl.toString().trim(), alList, alKey, alImgKey, alImg);
                        count++;
                    }
                    // Equal counts mean every attempted post finished; for example, with both URLs
                    // set, no is 2 and count is 2.
                    if (count == no) {
                        response = "Success";
                    } else {
                        response = "Fail";
                    }
                    Message msg = new Message();
                    // The success message travels in msg.obj, and the handler shows it only when
                    // it is not blank.
                    msg.obj = form.SubmitSuccessMessage.toString().trim();
                    msg.what = 10;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // what -1 falls into the handler's last branch, which shows the network alert.
                    response = "Fail";
                    e.printStackTrace();
                    logMessage(true, TAG, e.toString());
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    /**
     * Handler to handle messages sent by threads.
     */
    private Handler handler = new Handler() {
        // The progress dialog is dismissed for every message before the message kind is checked.
        public void handleMessage(Message msg) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (msg.what == 0) {
                // A first item labelled "Fail" stops the form from being built.
                if (!data.get(0).Lable.equals("Fail")) {
                    fillDataInList();
                }
            } else if (msg.what == 10) { // Submit Form data
                if (response.trim().equalsIgnoreCase("Success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FormBuilder.this);
                    builder.setPositiveButton(getResources().getString(R.string.BtnOk),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // OK removes every row and rebuilds the form from data, which
                                    // clears entered values. multipleChoiceList is not cleared, so
                                    // rebuilt multiselect buttons take new slots after the old
                                    // ones.
                                    layoutInflate.removeAllViews();
                                    fillDataInList();
                                }
                            });
                    // A TextView custom title replaces the standard title so it can be centered,
                    // white and 20sp.
                    TextView txt = new TextView(FormBuilder.this);
                    txt.setText("Success");
                    txt.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    txt.setGravity(Gravity.CENTER);
                    txt.setTextColor(Color.WHITE);
                    txt.setTextSize(20);
                    txt.setPadding(0, 15, 0, 0);
                    builder.setCustomTitle(txt);
                    if (!msg.obj.toString().trim().equalsIgnoreCase("")) {
                        builder.setMessage(msg.obj.toString().trim());
                    }
                    // The dialog cannot be cancelled, so OK, and with it the form reset, is the
                    // only way to close it.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Util.displayMessage(getResources().getString(R.string.MsgFormBuilderFailed), FormBuilder.this);
                }
            } else {
                // Reached for what 1 (parsing failed) and what -1 (submit threw).
                messages.showNetworkAlert();
            }
        }
    };

    /**
     * This method fills dynamic data in a constructed list.
     */
    public void fillDataInList() {
        // Appends one inflated row to layoutInflate for each item in data, in order, and fills its
        // container with the widget for the item's Type.
        LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < data.size(); i++) {
            // Inflated with no parent, then attached by addView at the end of the loop.
            View customView = linflater.inflate(R.layout.formbuilderinflate, null);
            LinearLayout layoutAdd = (LinearLayout) customView.findViewById(R.id.layoutFormBuilderAdd);
            TextView txtLable = (TextView) customView.findViewById(R.id.txtFormBuilderLable);
            txtLable.setText(data.get(i).Lable);

            // A required field's label gets a trailing "*".
            if (data.get(i).Requiered.equals("1")) {
                txtLable.setText(data.get(i).Lable + "*");
            }
            if (data.get(i).Type.equalsIgnoreCase("1")) {
                EditText txt = new EditText(FormBuilder.this);
                if (data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                    txt.setHint(data.get(i).HintText);
                }
                // setInputType replaces the whole input type with TYPE_TEXT_FLAG_MULTI_LINE, and
                // at least five lines are shown.
                if (data.get(i).Multiline) {
                    txt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    txt.setMinLines(5);
                    txt.setSingleLine(false);
                } else {
                    txt.setSingleLine(true);
                }
                layoutAdd.addView(txt);

            } else if (data.get(i).Type.equalsIgnoreCase("2")) {
                EditText txt = new EditText(FormBuilder.this);
                txt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // For a multiline email field, this call replaces the email input type set above.
                if (data.get(i).Multiline) {
                    txt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    txt.setMinLines(5);
                    txt.setSingleLine(false);
                } else {
                    txt.setSingleLine(true);
                }
                if (data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                    txt.setHint(data.get(i).HintText);
                }
                layoutAdd.addView(txt);

            } else if (data.get(i).Type.equalsIgnoreCase("3")) {
                EditText txt = new EditText(FormBuilder.this);
                txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // For a multiline number field, this call replaces the number and decimal input
                // type set above.
                if (data.get(i).Multiline) {
                    txt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    txt.setMinLines(5);
                    txt.setSingleLine(false);
                } else {
                    txt.setSingleLine(true);
                }
                if (data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                    txt.setHint(data.get(i).HintText);
                }
                layoutAdd.addView(txt);

            } else if (data.get(i).Type.equalsIgnoreCase("4")) {
                // The placeholder text set here is the value that submit compares against to
                // decide whether a required date is still missing.
                btn = new Button(FormBuilder.this);
                if (data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                    btn.setText(data.get(i).HintText.toString().trim());
                } else {
                    btn.setText("mm/dd/yyyy");
                }
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // monthOfYear is zero-based, so it is shifted by one and nothing is
                        // zero-padded; for example, month 2 and day 5 make "3/5/" followed by the
                        // year.
                        datePickerDialog = new DatePickerDialog(FormBuilder.this, new OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                ((Button) v).setText(String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/"
                                        + String.valueOf(year));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                        datePickerDialog.show();
                    }

                });
                layoutAdd.addView(btn);

            } else if (data.get(i).Type.equalsIgnoreCase("5")) {
                // Type 5 gets a plain TextView with no text, so submit reads the empty string from
                // it.
                TextView txt = new TextView(FormBuilder.this);
                txt.setSingleLine();
                txt.setInputType(InputType.TYPE_CLASS_TEXT);
                layoutAdd.addView(txt);

            } else if (data.get(i).Type.equalsIgnoreCase("6")) {

                if (data.get(i).Multiselect) {
                    final Button btn = new Button(FormBuilder.this);
                    // The current list size is the next free slot; the dialog, the button tag and
                    // the new "" entry all use it, so the third multiselect field gets slot 2.
                    int arrayListSize = multipleChoiceList.size();
                    final AlertDialog alertDialog = constructMultipleChoiceList(data.get(i).Values.toString().trim(),
                            arrayListSize, btn);
                    btn.setTag(arrayListSize);
                    // The placeholder entry must exist before the dialog's OK handler calls set()
                    // on this slot.
                    multipleChoiceList.add("");

                    if (data.get(i).HintText != null && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                        btn.setText(data.get(i).HintText);
                    }
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.show();
                        }
                    });

                    layoutAdd.addView(btn);
                } else {
                    Spinner sp = new Spinner(FormBuilder.this);
                    // The literal values "Single Choice" leave the spinner without an adapter, so
                    // it shows nothing and submit sends "".
                    if (!data.get(i).Values.toString().trim().equals("Single Choice")) {
                        ArrayList<String> list = new ArrayList<String>();
                        // StringTokenizer skips empty tokens, so "a,,b" yields two options, a and
                        // b.
                        StringTokenizer st = new StringTokenizer(data.get(i).Values.toString(), ",");
                        // The hint becomes the first and initially selected entry, so it is
                        // submitted as the value if the user never changes the spinner.
                        if (data.get(i).HintText != null
                                && !data.get(i).HintText.toString().trim().equalsIgnoreCase("")) {
                            list.add(data.get(i).HintText.toString().trim());
                        }
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken().trim();
                            list.add(token);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FormBuilder.this,
                                R.layout.spinnertext, list);
                        sp.setAdapter(adapter);
                    }
                    layoutAdd.addView(sp);
                }
            } else if (data.get(i).Type.equalsIgnoreCase("7")) {
                CheckBox chbox = new CheckBox(FormBuilder.this);
                layoutAdd.addView(chbox);

            } else if (data.get(i).Type.equalsIgnoreCase("8")) { // Attach
                                                                 // Photo
                final ImageView img = new ImageView(FormBuilder.this);
                // The Integer row index marks the field as not yet filled, until a picked photo's
                // String path replaces it.
                img.setTag(i);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Records which photo field the next gallery or camera result should fill.
                        imageView = img;
                        showDialog();
                    }
                });

                img.setImageResource(R.drawable.imagenotfound);
                layoutAdd.addView(img);

            } else if (data.get(i).Type.equalsIgnoreCase("9")) { // Signature
                // Option
                ImageView ivSignature = new ImageView(FormBuilder.this);
                ivSignature.setImageResource(R.drawable.signboard_signature);
                ivSignature.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
                // The tag goes on the container, not the image, and onActivityResult then takes
                // child 0 of that container.
                layoutAdd.setTag(SIGNATURE_IMAGE_VIEW);
                ivSignature.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(FormBuilder.this, Signature.class);
                        // The Signature activity returns its image path under SIGNATURE, which
                        // onActivityResult handles.
                        startActivityForResult(i, SIGNATURE);
                    }
                });

                layoutAdd.addView(ivSignature);

            } else if (data.get(i).Type.equalsIgnoreCase("10")) { // Label Option
                // Type 10 hides the input area and shows the label as HTML, widened to full width.
                layoutAdd.setVisibility(View.GONE);
                txtLable.setText(Html.fromHtml(data.get(i).Lable));
                (txtLable.getLayoutParams()).width = LayoutParams.FILL_PARENT;
            }
            // Rows are appended in data order, which keeps the row index equal to the data index.
            layoutInflate.addView(customView);
        }
    }

    /**
     * This method constructs a alert dialog which has multiple choice list as menu
     */
    private AlertDialog constructMultipleChoiceList(String choices, final int index, final Button btn) {

        // Splits choices on commas and trims each option; countTokens is read first so both arrays
        // get the exact size.
        final StringTokenizer st = new StringTokenizer(choices, ",");
        int totalTokens = st.countTokens();

        final String[] options = new String[totalTokens];
        // The dialog updates this array as items are toggled, and the OK handler reads it
        // afterwards.
        final boolean[] optionsListStatus = new boolean[totalTokens];

        for (int i = 0; i < totalTokens; i++) {
            options[i] = st.nextToken().toString().trim();
            optionsListStatus[i] = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select");

        // The item listener only logs each toggle; the selection is stored when OK is pressed.
        builder.setMultiChoiceItems(options, optionsListStatus, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                Util.logMessage(false, TAG, options[which] + " selected: " + isChecked);
            }
        });
        // OK joins the checked options in list order, stores them at index, and shows them on the
        // button.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                StringBuffer sb = new StringBuffer();

                int length = options.length;

                ArrayList<String> selectedOptionsList = new ArrayList<String>();

                for (int i = 0; i < length; i++) {
                    if (optionsListStatus[i]) {
                        selectedOptionsList.add(options[i].toString().trim());
                    }
                }

                // No separator follows the last option; for example, checked "Red" and "Blue" give
                // "Red, Blue".
                for (int i = 0; i < selectedOptionsList.size(); i++) {
                    if (i == (selectedOptionsList.size() - 1)) {
                        sb.append(selectedOptionsList.get(i).toString().trim());
                    } else {
                        sb.append(selectedOptionsList.get(i).toString().trim().toString().trim()).append(", ");
                    }
                }

                sb.trimToSize();
                String selectedString = sb.toString().trim();

                // store user's multiple selection string for this field
                multipleChoiceList.set(index, selectedString);

                // An empty selection stores "" but leaves the previous button text in place.
                if (!selectedString.toString().trim().equalsIgnoreCase("")) {
                    btn.setText(sb.toString().trim());
                }

                dialog.dismiss();
            }
        });
        // One dialog is created per field and reused on every click, so the checks stay as they
        // were between openings.
        return builder.create();
    }

    /**
     * This method displays alert dialog which shows icons fetch image from
     * either photo gallery or camera
     */
    public void showDialog() {
        // The choice is matched on each item's text, so these strings and the comparisons below
        // must stay in step.
        final String[] items = { "Take Photo", "Choose from Library", "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(FormBuilder.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // A number from 0 to 999 names the capture file that onActivityResult later
                    // looks for.
                    randomNumber = (int) (Math.random() * 1000);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to that file in external storage rather
                    // than returning it in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString(), "temp"
                                    + randomNumber + ".jpg")));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * This method calls after the implicit intent finishes and returns some
     * activity to calling activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled pick, capture or signature leaves its
        // field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {

                Uri selectedImageUri = data.getData();
                String tempPath = Util.getPath(selectedImageUri, FormBuilder.this);
                Bitmap bm = BitmapFactory.decodeFile(tempPath);
                // Both photo sources are scaled to 300 by 300 regardless of aspect ratio. A path
                // that cannot be decoded gives a null bitmap and, as in the camera branch, leaves
                // the field unchanged.
                if (bm != null) {
                    imageView.setTag(tempPath);
                    bm = Bitmap.createScaledBitmap(bm, 300, 300, true);
                    imageView.setImageBitmap(bm);
                }

            } else if (requestCode == REQUEST_CAMERA) {

                // Scans the storage root for temp<n>.jpg. If the file is not found, f stays the
                // directory, decoding yields null, createScaledBitmap throws, and the catch leaves
                // the field unchanged.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp" + randomNumber + ".jpg")) {
                        f = temp;
                    }
                }
                try {
                    Uri selectedImageUri = Uri.parse(f.getAbsolutePath());
                    Bitmap bm = BitmapFactory.decodeFile(String.valueOf(selectedImageUri));
                    bm = Bitmap.createScaledBitmap(bm, 300, 300, true);
                    // The tag is set only after decoding and scaling succeed, so a failed capture
                    // keeps the Integer tag and the field is not sent.
                    imageView.setTag(String.valueOf(selectedImageUri));
                    imageView.setImageBitmap(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SIGNATURE) { // Signature activity
                // The Signature activity returns the saved image's path in the
                // "signatureImagePath" extra.
                String filePath = data.getStringExtra("signatureImagePath").toString().trim();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of each dimension; for example, 800 by 400
                // pixels becomes 200 by 100.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                // Finds the container tagged in fillDataInList; findViewWithTag returns the first
                // matching view in the row tree.
                LinearLayout layoutAddHolder = (LinearLayout) layoutInflate.findViewWithTag(SIGNATURE_IMAGE_VIEW);
                ImageView ivSignatureView = (ImageView) layoutAddHolder.getChildAt(0);
                ivSignatureView.setImageBitmap(bitmap);
                ivSignatureView.setScaleType(ScaleType.FIT_XY);
                // The stored path is what submit reads from the tag to send the signature as an
                // image.
                ivSignatureView.setTag(filePath);

            }
        }
    }
}
