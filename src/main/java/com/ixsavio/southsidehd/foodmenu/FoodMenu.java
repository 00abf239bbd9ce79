/*
 * Shows the menu sections available at one location and opens the chosen section's items. onCreate
 * reads every section's id and name from menu.json under the "Path" preference, picks the top
 * image, shows a progress dialog and starts a worker thread. run() reads, on that thread, the
 * ordered section ids for the LocationID extra and posts message 0 on success or 1 on failure. The
 * handler dismisses the dialog and then shows a "no menu" message, builds one row per matching
 * section, or shows a network alert. Tapping a row starts MenuItems with the location id, section
 * id and section name.
 */
package com.ixsavio.southsidehd.foodmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AlertMessages;
import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.FoodMenuTopImage;
import com.ixsavio.southsidehd.model.MenuSectionItem;

import java.util.ArrayList;

/**
 * 
 * This class displays the list of food menu sections from menu.json for the
 * location selected before.
 * 
 */

public class FoodMenu extends BaseActivity implements Runnable {

	SharedPreferences applicationPreferences;
	LinearLayout layoutMain, inflateLayout;
	Bundle b;
	private ProgressDialog pd;
	Thread thread;
	ArrayList<String> list, ids, name;
	ArrayList<MenuSectionItem> sectionData;
	private static final String TAG = "FoodMenu";
	FoodMenuTopImage images;
	ImageView imgFoodMenu;
	AlertMessages messages;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views. what == 0 means list was loaded;
	 * any other value is treated as a failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (msg.what == 0) {
				// An empty list means the location has no section ids in menu.json, so no rows are
				// built.
				if (list.size() == 0) {
					Util.displayMessage(getResources().getString(R.string.NoMenuFound), FoodMenu.this);
				} else {
					fillDataInList();
				}
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.foodmenulayout);
		addContentView(ivScreenCapture,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		messages = new AlertMessages(this);
		inflateLayout = (LinearLayout) findViewById(R.id.layoutFoodMenuList);
		layoutMain = (LinearLayout) findViewById(R.id.layoutFoodMenuMain);
		imgFoodMenu = (ImageView) findViewById(R.id.imgFoodMenuMain);
		imgFirst = (ImageView) findViewById(R.id.imgAdAnimFirst);
		imgSecond = (ImageView) findViewById(R.id.imgAdAnimSecond);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		startAnimation();
		// The extras must carry LocationName and LocationID; without extras, b is null and the
		// next line throws.
		b = getIntent().getExtras();
		// update the title with the current location name
		setTitle(b.getString("LocationName"));
		// A failure here leaves sectionData empty, so fillDataInList shows no sections.
		try {
			// getSection rethrows any read or parse error as a plain Exception, which is caught
			// here.
			sectionData = FoodMenuParsing.getSection(applicationPreferences
					.getString("Path", "") + "/json/menu/menu.json");
		} catch (Exception e) {
			e.printStackTrace();
			sectionData = new ArrayList<MenuSectionItem>();
		}
		ids = new ArrayList<String>();
		name = new ArrayList<String>();
		// 2 equals Configuration.ORIENTATION_LANDSCAPE, so landscape uses mode 2, as in
		// onConfigurationChanged; any other value uses mode 1.
		if (Util.getOrientation(FoodMenu.this) == 2) {
			setImage(2);
		} else {
			setImage(1);
		}
		// The preference must hold a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
		// parseColor throws and onCreate fails.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences
				.getString("TableBackground", "")));
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.ProgressDialogData), true, false);
		// The worker thread assigns list before it posts message 0, so the handler never reads
		// this null.
		list = null;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {
			// The file is read off the UI thread; the result is handed over only through the
			// handler message.
			list = FoodMenuParsing.getMenuSectionName(applicationPreferences
					.getString("Path", "")
					+ "/json/menu/menu.json", b.getString("LocationID"));
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			logMessage(true, TAG, Log.getStackTraceString(e));
			handler.sendEmptyMessage(1);
		}
	}

	public void fillDataInList() {
		// set the section names
		for (int t = 0; t < list.size(); t++) {
			for (int k = 0; k < sectionData.size(); k++) {
				if (sectionData.get(k).ID.toString().equalsIgnoreCase(list.get(t))) {
					ids.add(sectionData.get(k).ID);
					name.add(sectionData.get(k).Name);
				}
			}
		}
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < ids.size(); i++) {
			View customView;
			customView = linflater.inflate(R.layout.menuinflate, null);
			TextView txtMenu = (TextView) customView.findViewById(R.id.txtMenu);
			LinearLayout layout = (LinearLayout) customView
					.findViewById(R.id.llMenuInflate);
			LinearLayout separator = (LinearLayout) customView
					.findViewById(R.id.layoutMenuSeparator);

			separator.setBackgroundColor(Color.parseColor(applicationPreferences
					.getString("Separator", "")));
			// Rows alternate colors: rows 0 and 2 use EvenRow, row 1 uses OddRow.
			if (i % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences
						.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			// The tag keeps the row index, so onClick can read the same position in ids and name.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int ind = (Integer) v.getTag();
					Bundle b = new Bundle();
					// The local b shadows the field, so the activity's own extras are reached
					// through FoodMenu.this.b.
					b.putString("LocationID", FoodMenu.this.b.getString("LocationID"));
					b.putString("SectionID", ids.get(ind));
					b.putString("SectionName", name.get(ind));
					Intent i = new Intent(FoodMenu.this, MenuItems.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			txtMenu.setTextColor(Color.parseColor(applicationPreferences
					.getString("GlobalText", "")));
			txtMenu.setText(name.get(i));
			inflateLayout.addView(customView);
		}
	}

	/*
	 * This method will set the image properly according to the device type
	 * and orientation
	 */
	private void setImage(int mode) {
		// Mode 1 is portrait and mode 2 is landscape. Tablets use the tablet image fields and
		// other devices use the phone fields. An empty or "null" name hides the image; any other
		// name is loaded as a file relative to the "Path" preference.
		try {
			images = FoodMenuParsing.getImages(applicationPreferences
					.getString("Path", "") + "/cachedManifest.json");
			if (Util.isTablet(FoodMenu.this)) {
				if (mode == 1) {
					if (images.Tablet_Potrait.equalsIgnoreCase("") || images.Tablet_Potrait.equalsIgnoreCase("null"))
						imgFoodMenu.setVisibility(View.GONE);
					else
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.Tablet_Potrait));
				} else if (mode == 2) {
					if (images.Tablet_LandScape.equalsIgnoreCase("") || images.Tablet_LandScape.equalsIgnoreCase("null"))
						imgFoodMenu.setVisibility(View.GONE);
					else
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.Tablet_LandScape));
				}
			} else {
				if (mode == 1) {
					if (images.TopImage.equalsIgnoreCase("") || images.TopImage.equalsIgnoreCase("null"))
						imgFoodMenu.setVisibility(View.GONE);
					else
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.TopImage));
				} else if (mode == 2) {
					if (images.TopImage_LandScape.equalsIgnoreCase("") || images.TopImage_LandScape.equalsIgnoreCase("null"))
						imgFoodMenu.setVisibility(View.GONE);
					else
						imgFoodMenu.setImageDrawable(Drawable.createFromPath(applicationPreferences.getString("Path", "") + "/" + images.TopImage_LandScape));
				}
			}
		} catch (Exception e) {
			// Any error while reading the manifest or loading the image hides the top image rather
			// than failing the screen.
			imgFoodMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * On configuaration changes
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Util.logMessage(false, TAG, "in the config change");
		// Orientations other than landscape and portrait leave the current image as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setImage(2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setImage(1);
		}
	}
}
