/*
 * Adapter that builds each news row, choosing a layout by tablet flag, orientation and themeStyle,
 * and coloring rows from color strings stored in SharedPreferences. The constructor records
 * today's date as "dd MMM yyyy" once. getView parses each item's Date and, when it falls on that
 * same day, shows an hour difference instead of the date. Rows are reused through a ViewHolder
 * kept in each view's tag. Icons load through ImageLoader from an address built from the AppId
 * preference and the item's Icon name.
 */
package com.ixsavio.southsidehd.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.ImageLoader;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.NewsData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/********************************************************************************
 * Public class NewsAdapter extends BaseAdapter *
 * 
 * Fills the news list rows from an ArrayList<NewsData>
 * 
 *********************************************************************************/
public class NewsAdapter extends BaseAdapter {

	private static final String TAG = "News Adapter";
	private Activity activity;
	private ArrayList<NewsData> data;
	/**
	 * Static, so all adapters share one inflater, and each new adapter's constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Holds the view of the latest getView call and is reassigned on every call.
	 */
	View vi;
	public int themeStyle;
	private boolean isTablet = false;
	/**
	 * Today's date in dd MMM yyyy, fixed when the adapter is built; each row's NewsDate is
	 * compared with it.
	 */
	String CurrentDate = "";
	String NewsDate = "";
	/**
	 * Day-level format used by both the constructor and getView.
	 */
	DateFormat dateformat = null;
	private boolean isPortrait = false;
	/**
	 * Set to the current time in the constructor, then overwritten with each row's parsed date in
	 * getView.
	 */
	Date date;
	
	private SharedPreferences applicationPreferences;

	/**********************************************************************************
	 * public NewsAdapter(Activity i, ArrayList<NewsData> p, int theme, boolean isTab, boolean isPort)
	 * 
	 * @param i
	 *            , @param p Copy values in to variables and get the
	 *            LayoutInflater system service.
	 **********************************************************************************/

	public NewsAdapter(Activity i, ArrayList<NewsData> p, int theme,
			boolean isTab, boolean isPort) {
		activity = i;
		data = p;
		date = new Date();
		themeStyle = theme;
		isPortrait = isPort;
		isTablet = isTab;
		dateformat = new SimpleDateFormat("dd MMM yyyy");
		try {
			CurrentDate = dateformat.format(date);
		} catch (Exception e) {

		}
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(i.getApplicationContext());
	}

	/********************************************************************************************************
	 * To get data count
	 ********************************************************************************************************/
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the NewsData. getItemId does the same, so item ids equal
	 * positions.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/*********************************************************************************
	 * public static class ViewHolder Assign variables type of UI Interfaces
	 * 
	 *********************************************************************************/
	public static class ViewHolder {
		/**
		 * Views are looked up once per inflated row and cached in its tag, so recycled rows skip
		 * findViewById.
		 */
		public TextView txtDate, txtSummary, txtTitle;
		public ImageView imgIcon;
		public LinearLayout layout, layoutImage, separator;
	}

	/*********************************************************************************
	 * public View getView(int position,View convertView,ViewGroup parent)
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 *            Assign values according to the variables
	 * 
	 *********************************************************************************/
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		vi = convertView;
		// A null convertView means no recycled row is available, so a layout is inflated and its
		// holder built; otherwise the holder comes back from the tag.
		if (vi == null) {
			
			
			/***********************************************************************
			 * Initialize layout
			 ***********************************************************************/
			if (isTablet) {
				// On tablets the theme 2 and 3 layouts apply only in portrait. For example,
				// isTablet true, isPortrait false and themeStyle 2 still give newsinflator.
				if (isPortrait && themeStyle == 2)
					vi = inflater.inflate(R.layout.newsinflatortheme2, null);
				else 
					if (isPortrait && themeStyle == 3)
						vi = inflater.inflate(R.layout.newsinflatortheme3, null);
					else 
				vi = inflater.inflate(R.layout.newsinflator, null);

			} else if (themeStyle == 2) {
				// Phones pick the layout by themeStyle alone and ignore orientation.
				vi = inflater.inflate(R.layout.newsinflatortheme2, null);
			} else if (themeStyle == 3) {
				vi = inflater.inflate(R.layout.newsinflatortheme3, null);
			} else {
				vi = inflater.inflate(R.layout.newsinflator, null);
			}
			
			holder = new ViewHolder();
			holder.txtDate = (TextView) vi
					.findViewById(R.id.txtNewsDateTime);
			holder.txtTitle = (TextView) vi.findViewById(R.id.txtNewsTitle);
			holder.txtSummary = (TextView) vi
					.findViewById(R.id.txtNewsSummary);
			holder.layout = (LinearLayout) vi
					.findViewById(R.id.layoutNewsInflator);
			holder.imgIcon = (ImageView) vi.findViewById(R.id.imgNewsIcon);
			holder.separator = (LinearLayout) vi
					.findViewById(R.id.layoutNewsInflatorSeparator);
			holder.layoutImage = (LinearLayout) vi
					.findViewById(R.id.layoutNewsImage);

			// Storing the holder in the tag lets the else branch recover it when this view is
			// recycled.
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		/***********************************************************************
		 * To set colors in listView item
		 ***********************************************************************/
		if (isTablet && !isPortrait) {
			holder.separator.setBackgroundColor(Color
					.parseColor(applicationPreferences
							.getString("Separator", "")));
			// Rows alternate by position: 0, 2 and 4 use EvenRow, and 1, 3 and 5 use OddRow. The
			// color is set on every call in this branch, so a recycled view takes the shade of its
			// new position.
			if (position % 2 == 0) {
				int colorcode = Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				holder.layout.setBackgroundColor(colorcode);
			} else {
				int colorcode = Color.parseColor(applicationPreferences.getString("OddRow", ""));
				holder.layout.setBackgroundColor(colorcode);
			}
		} else {
			// Left empty: themes 2 and 3 keep the separator and row backgrounds as the inflated
			// layout defines them.
			if (themeStyle == 2 || themeStyle == 3) {

			} else {
				holder.separator.setBackgroundColor(Color
						.parseColor(applicationPreferences
								.getString("Separator", "")));
				if (position % 2 == 0) {
					int colorcode = Color.parseColor(applicationPreferences
							.getString("EvenRow", ""));
					holder.layout.setBackgroundColor(colorcode);
				} else {
					int colorcode = Color.parseColor(applicationPreferences
							.getString("OddRow", ""));
					holder.layout.setBackgroundColor(colorcode);
				}
			}
		}
		/***********************************************************************
		 * To set image from data.get(position).Icon passed to ImageLoader class and
		 * that will fetch that image
		 ***********************************************************************/
		Util.logMessage(false, TAG, "the iconvalue is :"
				+ data.get(position).Icon);
		// An empty Icon hides the image area. Visibility is set in both branches, so a recycled
		// row never keeps the previous row's image frame.
		if (!data.get(position).Icon.equalsIgnoreCase("")) {
			// The address ends with the AppId preference, a dash and the Icon name; for example,
			// AppId 7 and Icon a.png end in 7-a.png.
			String imgRawUrl = "http://uploads.example/public/upload/news/"
					+ applicationPreferences.getString(
							"AppId", "")
							+ "-" + data.get(position).Icon;

			holder.imgIcon.setTag(imgRawUrl);
			// A new ImageLoader is created each time a row is bound.
			ImageLoader imgLoader = new ImageLoader(activity);
			imgLoader.DisplayImage(imgRawUrl, activity, holder.imgIcon);
			holder.layoutImage.setVisibility(LinearLayout.VISIBLE);
		} else {
			holder.layoutImage.setVisibility(LinearLayout.GONE);
		}

		// Only a ShowDate of "1" (after trimming and ignoring case) shows the date line; any other
		// value hides it, although the text is still computed below.
		if (data.get(position).ShowDate.toString().trim().equalsIgnoreCase("1")) {
			holder.txtDate.setVisibility(LinearLayout.VISIBLE);
		} else {
			holder.txtDate.setVisibility(LinearLayout.GONE);
		}
		// Text colors follow the same split as the backgrounds: GlobalText on landscape tablets
		// and unthemed rows, and black for themes 2 and 3.
		if (isTablet && !isPortrait) {
			holder.txtDate.setTextColor(Color
					.parseColor(applicationPreferences.getString(
							"GlobalText", "")));
			holder.txtTitle
					.setTextColor(Color
							.parseColor(applicationPreferences.getString(
									"GlobalText", "")));
			holder.txtSummary.setTextColor(Color
					.parseColor(applicationPreferences
							.getString("GlobalText", "")));
		} else {

			if (themeStyle == 2 || themeStyle == 3) {
				holder.txtDate.setTextColor(Color.BLACK);
				holder.txtTitle.setTextColor(Color.BLACK);
				holder.txtSummary.setTextColor(Color.BLACK);
			} else {
				holder.txtDate.setTextColor(Color
						.parseColor(applicationPreferences.getString(
								"GlobalText", "")));
				holder.txtTitle
						.setTextColor(Color
								.parseColor(applicationPreferences.getString(
										"GlobalText", "")));
				holder.txtSummary.setTextColor(Color
						.parseColor(applicationPreferences
								.getString("GlobalText", "")));
			}
		}
		 
		
		try {
			// HH is the 24-hour field, matching how the feed writes hours.
			DateFormat dtFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Util.logMessage(false, TAG, "the date is"
					+ data.get(position).Date);
			// Reformats the feed timestamp to the day-level pattern so it can be compared with
			// CurrentDate as a string.
			date = dtFormat.parse(data.get(position).Date);
			NewsDate = dateformat.format(date);
			Util.logMessage(false, TAG, "the newDate is :" + NewsDate);
			
			
			// On the same day, the text is the current hour minus the item's hour, using only the
			// hour fields. For example, now 15:10 and item 09:50 give 15 - 9 = 6 hours ago.
			if (CurrentDate.equalsIgnoreCase(NewsDate)) {
				// H gives the hour of day as 0 to 23, which Integer.parseInt reads directly.
				DateFormat dtformatt = new SimpleDateFormat("H");
				Date dt=new Date();
				int h=Integer.parseInt(dtformatt.format(dt));
				dt=dtFormat.parse(data.get(position).Date);
				
				
				int nh=Integer.parseInt(dtformatt.format(dt));
				int diff=h-nh;
				holder.txtDate.setText(diff + " hours ago");
			} else {
				// Items from other days show the reformatted dd MMM yyyy string.
				holder.txtDate.setText(NewsDate);
			}
		} catch (Exception ex) {
			// A parse failure only prints the stack trace: the date text is left as it was, and
			// title and summary are still set below.
			ex.printStackTrace();
		}
		// Title and summary pass through Util.html2text before display.
		holder.txtTitle.setText(Util.html2text(data.get(position).Title));
		holder.txtSummary.setText(Util.html2text(data.get(position).Summary));
		return vi;
	}

}
