/*
 * Shows the posts of one Facebook page as a list. onCreate builds and themes the views, shows a
 * progress dialog and starts a worker thread on run. run reads the page name from the cached
 * manifest, fetches that page's posts from the Graph API and keeps the non-null items in data. It
 * then signals the handler with 0 on success or 1 on any exception. The handler runs on the main
 * thread: it dismisses the dialog and then installs FacebookAdapter, or shows a message or the
 * network alert. Tapping a row opens a dialog with that post's image and full HTML text.
 */
package com.facebook.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.Parsing;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FacebookItem;

import java.net.URL;
import java.util.ArrayList;

/**
 * The Facebook tab: the page named by the manifest's facebookAccount, its posts read from the Graph
 * API on a worker thread (parsed by FacebookItem.parseData) and listed; a tap shows the whole post.
 */
public class FacebookActivity extends BaseActivity implements Runnable, OnItemClickListener {

	private static final String TAG = "FacebookActivity";

	ListView list;
	LinearLayout layoutMain;
	/**
	 * Filled only by the worker thread in run, and read on the main thread after the handler gets
	 * message 0; the adapter and onItemClick both index it by list position.
	 */
	ArrayList<FacebookItem> data = new ArrayList<FacebookItem>();
	/**
	 * Shown before the worker starts and dismissed by the handler whichever message arrives.
	 */
	private ProgressDialog pd;
	AlertMessages messages;
	SharedPreferences applicationPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		messages = new AlertMessages(this);
		layoutMain = (LinearLayout) findViewById(R.id.layoutFacebookMain);
		list = (ListView) findViewById(R.id.lsvFacebook);
		list.setOnItemClickListener(this);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);

		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		setTitle("Facebook");
		// Color.parseColor throws IllegalArgumentException when the stored string is not a colour,
		// so the theme colours must already be in the preferences, as
		// Parsing.getTabsFromCachedManifest writes them.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		startAnimation();
		// Indeterminate and not cancelable, so the screen stays blocked until the handler
		// dismisses it.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressDialogData), true, false);
		// The file and network reads run off the main thread; run is this activity's own Runnable
		// implementation.
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			// The "Path" preference is the folder holding cachedManifest.json; trim strips
			// surrounding whitespace before the name goes into the URL.
			String name = Parsing.getFacebookAccountFromCachedManifest(applicationPreferences.getString("Path", "")
					+ "/cachedManifest.json").trim();
			// The request URL is GRAPH_BASE_URL followed by the page name and "/posts"; for page
			// "acme" it ends in "acme/posts".
			String json = Util.convertStreamToString(new URL(Facebook.GRAPH_BASE_URL + name + "/posts")
					.openConnection().getInputStream());
			// posts of other types leave a null slot
			for (FacebookItem item : FacebookItem.parseData(json, name)) {
				if (item != null) {
					data.add(item);
				}
			}
			// Sent only after every item has been added, so the handler never sees a half-filled
			// list.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			// Any failure, whether manifest, network or parsing, ends here and shows the network
			// alert through message 1.
			logMessage(true, TAG, e.toString());
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The isShowing check keeps an already dismissed dialog from being dismissed again.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (msg.what == 0) {
				// An empty list, or a first item whose PostText is "Fail", counts as no posts, and
				// only a message is shown.
				if (data.isEmpty() || data.get(0).PostText.equals("Fail")) {
					Util.displayMessage(getResources().getString(R.string.FacebookPostNotFound), FacebookActivity.this);
				} else {
					// The adapter reads data directly, so it is set only once the worker has
					// finished filling it.
					list.setAdapter(new FacebookAdapter());
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Dialog dialog = new Dialog(this);
		dialog.setTitle("Facebook");
		dialog.setContentView(R.layout.facebookinfo);
		((LinearLayout) dialog.findViewById(R.id.layoutMsgInfoTop)).setBackgroundColor(Color
				.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		ImageView image = (ImageView) dialog.findViewById(R.id.imgfacebookInflateImage);
		// Tagging the view with the image URL lets ImageLoader set the bitmap only while the tag
		// still matches.
		image.setTag(data.get(position).ImageURL);
		new ImageLoader(this).DisplayImage(data.get(position).ImageURL, this, image);
		((WebView) dialog.findViewById(R.id.webviewMsgInfo)).loadDataWithBaseURL(null, data.get(position).PostText,
				"text/html", "utf-8", null);
		dialog.show();
	}

	private class FacebookAdapter extends BaseAdapter {

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null) {
				// Reuses convertView when the list supplies one, and inflates the row layout only
				// for new rows.
				vi = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.facebookiteminflate, null);
			}
			TextView text = (TextView) vi.findViewById(R.id.txtfacebookInflateText);
			ImageView image = (ImageView) vi.findViewById(R.id.imgfacebookInflateImage);
			text.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			text.setText(data.get(position).ShortText);
			vi.findViewById(R.id.layoutfacebookseparator).setBackgroundColor(
					Color.parseColor(applicationPreferences.getString("Separator", "")));
			vi.findViewById(R.id.layoutfacebookInflate).setBackgroundColor(
					Color.parseColor(applicationPreferences.getString(position % 2 == 0 ? "EvenRow" : "OddRow", "")));
			// Resetting the tag on a recycled row makes a still-loading image for the row's
			// previous post be dropped on arrival, because its URL no longer matches.
			image.setTag(data.get(position).ImageURL);
			new ImageLoader(FacebookActivity.this).DisplayImage(data.get(position).ImageURL, FacebookActivity.this,
					image);
			return vi;
		}
	}
}
