/*
 * Shows the user's messages in a list. They are fetched off the UI thread, handed back through a
 * Handler and shown with a MessageAdapter. A push intent that carries a message id also records an
 * analytics event and opens that message's detail screen directly. onNewIntent does all the setup,
 * so each new intent rebuilds the layout, shows a fresh progress dialog and starts a new fetch
 * thread. The worker thread writes data and the handler reads it on the UI thread, while destroyed
 * and the cleared handler queue keep late results away from the screen after onDestroy.
 */
package com.ixsavio.southsidehd.messages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.NMS.AnalyticsManager;
import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MessagesData;

import java.util.ArrayList;

public class Messages extends BaseActivity implements Runnable {
    LinearLayout inflateLayout;
    LinearLayout layoutMain;
    ListView list;
    AlertMessages messages;
    Thread thread;
    /**
     * Written by the worker thread in run and read by the handler, fillDataInList and the click
     * listener; it stays null until the first fetch finishes.
     */
    ArrayList<MessagesData> data;
    SharedPreferences applicationPreferences;
    private static final String TAG = "Messages";
    private ProgressDialog pd;
    /**
     * Set in onDestroy so that a fetch finishing later is ignored by the handler.
     */
    private boolean destroyed;
    private MessageAdapter adapter;
    /**
     * Positions the user has tapped; the list is handed to MessageAdapter and replaced with a new
     * one each time onNewIntent rebuilds the screen.
     */
    private ArrayList<Integer> indexes;

    /**
     * Id from an intent that carried intentMessageId; fillDataInList opens that message once the
     * list has loaded.
     */
    private String _pushMessageId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Sends the launch intent through the same path as later intents, so all layout, dialog
        // and thread setup lives in onNewIntent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.hasExtra("intentMessageId")){
            logMessage(false, TAG, "the id for key \"intentMessageId\" is:" + intent.getStringExtra("intentMessageId"));
            _pushMessageId = intent.getStringExtra("intentMessageId");
            try {
                // An analytics failure is only logged, so opening from a push still goes on to
                // load the list.
                com.NMS.AnalyticsManager.recordAnalytics(applicationPreferences, AnalyticsManager.ActionPushNotificationOpened,_pushMessageId);
            } catch (Exception e) {
                e.printStackTrace();
                Util.logMessage(true, TAG, e.toString());
            }
        }

        this.setContentView(R.layout.commonlayout);
        this.addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messages = new AlertMessages(this);
        inflateLayout = (LinearLayout) this.findViewById(R.id.layoutCommonList);
        layoutMain = (LinearLayout) this.findViewById(R.id.layoutCommonMain);
        imgFirst = (ImageView) this.findViewById(R.id.imgAdAnimFirst);
        imgSecond = (ImageView) this.findViewById(R.id.imgAdAnimSecond);
        list = (ListView) this.findViewById(R.id.lsvCommonList);
        setTitle("Messages");
        // The stored TableBackground value must be a color string that Color.parseColor accepts,
        // or this throws IllegalArgumentException.
        layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
        indexes = new ArrayList<Integer>();
        startAnimation();
        list.setDivider(null);
        // onNewIntent can run again on the same instance, so any earlier dialog is dismissed
        // before pd is replaced.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        pd = ProgressDialog.show(this,
                "", getResources().getString(R.string.ProgressDialogData),
                true, false);
        // The network fetch runs in run() on this new thread, and its result comes back through
        // handler.
        thread = new Thread(this);
        thread.start();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Hides the tapped row's icon at once and records its position in indexes, which
                // the adapter was given, before asking the adapter to redraw.
                ImageView imgRead = (ImageView) view.findViewById(R.id.imgMsgIcon);
                imgRead.setVisibility(View.INVISIBLE);
                indexes.add(position);
                adapter.notifyDataSetChanged();

                Intent msgIntent = null;
                Bundle b = new Bundle();

                // MessageInfo receives the whole list as a Serializable extra, plus the tapped
                // position as an index into it.
                msgIntent = new Intent(Messages.this, MessageInfo.class);
                msgIntent.putExtra("messageArray", data);
                msgIntent.putExtra("currentIndex", position);
                msgIntent.putExtras(b);
                startActivity(msgIntent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Set first so that a message already being dispatched returns early;
        // removeCallbacksAndMessages(null) then drops any still queued, and the dialog is
        // dismissed so its window is not left on a finished activity.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    public void run() {
        try {

            // Builds the request from the stored device, account and app ids. getMessages returns
            // null when the reply is empty or fails before its list is made, and that null
            // triggers the single retry below.
            ArrayList<MessagesData> t_data = MessagesParsing.getMessages("https://api.service.example/api/dispatch.php?method=messages&"
            																+ "did=" + applicationPreferences.getString("appUniqueID", "") 
            																+ "&accountid=" 
            																+ applicationPreferences.getString("AccountId","")
                                                                            + "&appid="
                                                                            + applicationPreferences.getString("AppId",""));
            if (t_data == null) {
                // One retry if the first request returned nothing
                t_data = MessagesParsing.getMessages("https://api.service.example/api/dispatch.php?method=messages&"
                                                        + "did=" + applicationPreferences.getString("appUniqueID", "")
                                                        + "&accountid=" 
                                                        + applicationPreferences.getString("AccountId","")
                                                        + "&appid=" 
                                                        + applicationPreferences.getString("AppId",""));
            }
            
            //Return data.
            data = t_data;
            // What 0 only means the fetch ran, even if data is still null; the handler sorts out
            // empty and failed results.
            handler.sendEmptyMessage(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            logMessage(true, TAG, ex.toString());
            // What 1 makes the handler show the network alert instead of the not-found message.
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Built during construction on the UI thread, so handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if (msg.what == 0) {
                if (data != null && data.size() > 0) {
                    // A first entry whose ID is "Fail" is treated as no messages.
                    if (data.get(0).ID.equals("Fail")) {
                        Util.displayMessage(getResources().getString(R.string.MessageNotFound), Messages.this);
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    } else {
                        fillDataInList(_pushMessageId);
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }
                } else {
                    // Null or empty data, for example after both attempts returned nothing, ends
                    // up here.
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Util.displayMessage(getResources().getString(R.string.MessageNotFound), Messages.this);
                }
            } else {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                messages.showNetworkAlert();
            }
        }

    };
    /**
     * Installs the adapter and then, if a push id is pending, finds the first message whose
     * trimmed ID matches it ignoring case and opens MessageInfo at that position. For ids "12",
     * "7", "9" and push id "7", index becomes 1; with no match, index stays 0 and the first
     * message opens.
     */
    private void fillDataInList(String messageId) {
        adapter = new MessageAdapter(this, data, indexes);
        list.setAdapter(adapter);
        if (messageId != null && !messageId.equals("")){
            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).ID.toString().trim().equalsIgnoreCase(messageId)){
                    index = i;
                    break;
                }
            }
            Bundle b = new Bundle();
            b.putString("ID", messageId);
            Intent msgIntent = new Intent(Messages.this, MessageInfo.class);
            msgIntent.putExtra("messageArray", data);
            msgIntent.putExtra("currentIndex", index);
            msgIntent.putExtras(b);
            startActivity(msgIntent);
        }
    }
}
