/*
 * Lists the app's tabs beyond those in the main tab bar, read from a cached manifest file on a
 * worker thread. run loads the tabs into data and signals the handler. The handler closes the
 * progress dialog on the UI thread, then either trims the leading tabs and shows the rest through
 * MoreListAdapter or shows the network alert.
 */
package com.ixsavio.southsidehd.misctab;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.AppTabs;

import java.util.ArrayList;

public class MoreList extends BaseActivity implements Runnable {

    LinearLayout inflateLayout;
    LinearLayout layoutMain;
    ListView list;
    AlertMessages messages;
    Thread thread;
    ArrayList<AppTabs> data;
    SharedPreferences applicationPreferences;
    private static final String TAG = "PlaceHours";
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.commonlayout);
        this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messages = new AlertMessages(this);
        inflateLayout = (LinearLayout) this.findViewById(R.id.layoutCommonList);
        layoutMain = (LinearLayout) this.findViewById(R.id.layoutCommonMain);
        list = (ListView) this.findViewById(R.id.lsvCommonList);
        messages = new AlertMessages(this);
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
        startAnimation();
        list.setDivider(null);
        // The dialog is created on Main.context rather than on this activity.
        pd = ProgressDialog.show(Main.context, "", getResources().getString(R.string.ProgressDialogData), true, false);
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    public void run() {
        String offset = "";
        try {

            // The offset, "3" on tablets and "2" otherwise, is passed unchanged to Parsing.
            if (Util.isTablet(this)) {
                offset = "3";
            } else {
                offset = "2";
            }

            // The manifest is read from the stored Path preference plus /cachedManifest.json.
            data = Parsing.getTabsFromCachedManifest(applicationPreferences.getString("Path", "")+"/cachedManifest.json", offset, this);

            handler.sendEmptyMessage(0);
            Util.logMessage(false, TAG, "The lenght of the data" + data.size());
        } catch (Exception ex) {
            Util.logMessage(true, TAG, ex.toString());
            // Hands the failure to the handler, which dismisses pd and shows the alert on the UI
            // thread.
            handler.sendEmptyMessage(1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before either branch, so the dialog closes whether loading worked or not.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            if (msg.what == 0) {
                fillDataInList();
            } else {
                messages.showNetworkAlert();
            }
        }
    };

    /**
     * removeItem trims data in place before the adapter is built on that same list.
     */
    private void fillDataInList() {
        removeItem();
        MoreListAdapter adapter = new MoreListAdapter(this, data);
        list.setAdapter(adapter);
    }


    // Drops the leading tabs that are already shown in the main tab bar
    public void removeItem() {
        // Removes index 0 t_num times: with 10 tabs on a phone, 4 are removed and the tabs that
        // were at positions 4 to 9 remain. A list shorter than t_num makes data.remove(0) throw
        // IndexOutOfBoundsException.
        int t_num = 4;
        if (Util.is7IncheTablet(MoreList.this) || Util.isTablet(MoreList.this)) {
            t_num = 8;
        }
        for (int i = 0; i < t_num; i++) {
            data.remove(0);
        }
    }
}
