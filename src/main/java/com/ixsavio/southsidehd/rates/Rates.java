/*
 * Shows a table of rates that is loaded on a background thread. onCreate reads the "Name", "Id",
 * "DataSource" and "CsvUrl" extras and shows a progress dialog. run() then calls
 * RatesParsing.getRateData and posts message 0 on success or 1 on any exception to the handler,
 * which dismisses the dialog and builds the rows on the UI thread. Element 0 of data supplies the
 * header titles and widths and the disclaimer title, and FillList adds one row per element,
 * element 0 included. Colors come from default shared preferences, and Rates or Terms values
 * written as "label[url]" open WebPageDisplay when their row is tapped.
 */
package com.ixsavio.southsidehd.rates;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.ixsavio.southsidehd.WebPageDisplay;
import com.ixsavio.southsidehd.model.RatesData;

import java.util.StringTokenizer;

public class Rates extends BaseActivity implements Runnable
{
	private static final String TAG="Rates";
	AlertMessages messages;
	LinearLayout layoutMain;
	LinearLayout inflateLayout;
	SharedPreferences applicationPreferences;
	Bundle b;
	Thread thread;
	/**
	 * Assigned by run() on the worker thread before it posts message 0; the list builders read it
	 * only after that message arrives.
	 */
	RatesData[] data;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generallayout);	
		addContentView(ivScreenCapture,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		messages=new AlertMessages(this);
		inflateLayout=(LinearLayout)findViewById(R.id.layoutGeneralList);
		layoutMain=(LinearLayout)findViewById(R.id.layoutGeneralMain);
		imgFirst=(ImageView)findViewById(R.id.imgAdAnimFirst);
		imgSecond=(ImageView)findViewById(R.id.imgAdAnimSecond);
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The "TableBackground" preference must already hold a color string that Color.parseColor
		// accepts; the "" default is no color.
		layoutMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("TableBackground", "")));
		// Indeterminate and not cancelable; the handler dismisses it whichever message arrives.
		pd= ProgressDialog.show(this, "","Loading Data...",true,false);
		startAnimation();
		// The launching intent must carry extras, because getString is called on b here and in
		// run().
		b=getIntent().getExtras();
		setTitle(b.getString("Name"));
		// The activity is its own Runnable, so run() does the loading off the UI thread.
		thread=new Thread(this);
		thread.start();
	}
	/**
	 * Created during construction on the main thread, so handleMessage and the view building it
	 * starts run on the UI thread.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			
			if(pd != null && pd.isShowing())
            {
                pd.dismiss();
            }
			if(msg.what==0)
			{
				// Column_1 of "Fail" in the first element means no rate group, so the
				// RatesGroupNot message is shown instead of the table; data must have at least one
				// element.
				if(data[0].Column_1.equals("Fail"))
				{
					Util.displayMessage(getResources().getString(R.string.RatesGroupNot), Rates.this);
				}
				else
				{
					fillDataInList();
				}
			}
			else
			{
				messages.showNetworkAlert();
			}
		}
	};
	@Override
	public void run() 
	{
		
		try
		{
			// The address is the "Path" preference followed by "/json/rates/rates.json"; the Id,
			// DataSource and CsvUrl extras are passed through unchanged.
			data=RatesParsing.getRateData(applicationPreferences.getString("Path", "")+"/json/rates/rates.json", b.getString("Id"), b.getString("DataSource"), b.getString("CsvUrl"),Rates.this);
			
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			// Any failure sends message 1, which shows the network alert instead of a table.
			logMessage(true,TAG,e.toString());
			handler.sendEmptyMessage(1);
		}
	}
	public void fillDataInList()
	{
		
		LayoutInflater linflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same "Fail" check as the handler, which also guards the rebuild from
		// onConfigurationChanged.
		if(!data[0].Column_1.equals("Fail"))
		{
			// Header row: fixed near-white italic text on the Navbar color, with the arrow column
			// hidden.
			View customView=linflater.inflate(R.layout.ratesinflator,null);
			TextView txtProduct=(TextView)customView.findViewById(R.id.txtRatesInfProduct);
			TextView txtRate=(TextView)customView.findViewById(R.id.txtRatesInflRate);
			TextView txtTerms=(TextView)customView.findViewById(R.id.txtRateInfTerms);
			LinearLayout layout=(LinearLayout)customView.findViewById(R.id.layoutRateInflator);
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutRatesSeparator);
			LinearLayout layoutImg=(LinearLayout)customView.findViewById(R.id.layoutRatesArrowImage);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator","")));
			layoutImg.setVisibility(View.GONE);
			txtProduct.setTextColor(Color.parseColor("#FCFAFA"));
			txtRate.setTextColor(Color.parseColor("#FCFAFA"));
			txtTerms.setTextColor(Color.parseColor("#FCFAFA"));
			txtProduct.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			txtRate.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			txtTerms.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			int colorcode=Color.parseColor(applicationPreferences.getString("Navbar", ""));
			layout.setBackgroundColor(colorcode);
			logMessage(false, TAG, "The width of the Layout"+getWindow().getWindowManager().getDefaultDisplay().getWidth());
			// Widths are percentages of the display width less 10 px, e.g. 490 px wide and "40"
			// gives (480*40)/100 = 192 px. A blank or "null" width gives 0 px.
			int w=columnWidth(data[0].Column_1_Width);
			txtProduct.setWidth(w);
			
			// The title shows only when its width is not "0", blank or "null"; otherwise the cell
			// text is cleared but the computed width is still applied.
			if(!data[0].Column_1_Width.equalsIgnoreCase("0") && !data[0].Column_1_Width.equals("") && !data[0].Column_1_Width.equalsIgnoreCase("null") 
					&& data[0].Column_1_Width!=null)
				txtProduct.setText(data[0].Column_1);
			else
				txtProduct.setText("");
			w=columnWidth(data[0].Column_2_width);
			txtRate.setWidth(w);
			if(!data[0].Column_2_width.equalsIgnoreCase("0") && !data[0].Column_2_width.equals("") && !data[0].Column_2_width.equalsIgnoreCase("null")
					&& data[0].Column_2_width!=null)
				txtRate.setText(data[0].Column_2);
			else
				txtRate.setText("");
			w=columnWidth(data[0].Column_3_width);
			txtTerms.setWidth(w);
			if(!data[0].Column_3_width.equalsIgnoreCase("0") && !data[0].Column_3_width.equals("") && !data[0].Column_3_width.equalsIgnoreCase("null")
					&& data[0].Column_3_width!=null)
				txtTerms.setText(data[0].Column_3);
			else
				txtTerms.setText("");
			inflateLayout.addView(customView);
			// Data rows are appended after the header, so the header must be added first.
			FillList();
		}

	}
	public void FillList()
	{
		int i;
		LayoutInflater linflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(i=0;i<data.length;i++)
		{
			View customView=linflater.inflate(R.layout.ratesinflator,null);
			TextView txtProduct=(TextView)customView.findViewById(R.id.txtRatesInfProduct);
			TextView txtRate=(TextView)customView.findViewById(R.id.txtRatesInflRate);
			TextView txtTerms=(TextView)customView.findViewById(R.id.txtRateInfTerms);
			LinearLayout layout=(LinearLayout)customView.findViewById(R.id.layoutRateInflator);
			ImageView view=(ImageView)customView.findViewById(R.id.imgRateArrowImage);
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutRatesSeparator);
			LinearLayout layoutImg=(LinearLayout)customView.findViewById(R.id.layoutRatesArrowImage);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator","")));
			// Stripes alternate by index: rows 0, 2, 4 use EvenRow and rows 1, 3 use OddRow.
			if(i%2==0)
			{
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			else
			{
				int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			layout.setTag(i);
			layoutImg.setVisibility(View.GONE);
			int w=columnWidth(data[i].Column_1_Width);
			txtProduct.setWidth(w);
			w=columnWidth(data[i].Column_2_width);
			txtRate.setWidth(w);
			w=columnWidth(data[i].Column_3_width);
			txtTerms.setWidth(w);
			txtProduct.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtRate.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtTerms.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtProduct.setText(data[i].Product);
			if(data[i].Rates.contains("http://") ||data[i].Rates.contains("https://") )
			{
				StringTokenizer st=new StringTokenizer(data[i].Rates,"[");
				String text=st.nextToken();
				txtRate.setText(text);
				layoutImg.setVisibility(View.VISIBLE);
			}
			else
			{	
				txtRate.setText(data[i].Rates);
			}
			
			if(data[i].Terms.contains("http://") ||data[i].Terms.contains("https://"))
			{
				StringTokenizer st=new StringTokenizer(data[i].Terms,"[");
				String text=st.nextToken();
				txtTerms.setText(text);
				layoutImg.setVisibility(View.VISIBLE);
			}
			else
			{
				txtTerms.setText(data[i].Terms);
			}
			layout.setTag(i);
			// The tap handler reads the row index back from the tag. If both Terms and Rates hold
			// links, both pages are started and the Rates page opens last.
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int ind=(Integer)v.getTag();
					
					if(data[ind].Terms.contains("http://") ||data[ind].Terms.contains("https://"))
					{
						StringTokenizer st=new StringTokenizer(data[ind].Terms,"[");
						st.nextToken();
						if(st.hasMoreTokens()){
							// The second token is "url]"; removing ']' and trimming leaves the
							// address.
							String url=st.nextToken().replace("]", "").trim();
							redirectToWebPage(url);
						}
					}
					if(data[ind].Rates.contains("http://") ||data[ind].Rates.contains("https://"))
					{
						StringTokenizer st=new StringTokenizer(data[ind].Rates,"[");
						st.nextToken();
						if(st.hasMoreTokens()){
							String url=st.nextToken().replace("]", "").trim();
							redirectToWebPage(url);
						}
					}
				}	
			});
			inflateLayout.addView(customView);
		}
		// A trimmed Disclaimer_Text equal to "null" means no disclaimer row is added.
		String test=data[0].Disclaimer_Text.trim();
		if(!test.equals("null"))
		{
			logMessage(false, TAG, "The disclosure Text is :"+data[0].Disclaimer_Text);
			View customView=linflater.inflate(R.layout.timegroupsinflator,null);
			TextView txtName=(TextView)customView.findViewById(R.id.txtPlaceTimeGroups);
			LinearLayout layout=(LinearLayout)customView.findViewById(R.id.llPlaceTimeGroupInflate);
			LinearLayout separator=(LinearLayout)customView.findViewById(R.id.layoutTimegroupSeparator);
			separator.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Separator","")));
			// After the loop i equals data.length, so the disclaimer row takes the stripe that the
			// next data row would get; e.g. 3 rows gives i=3 and OddRow.
			if(i%2==0)
			{
				int colorcode=Color.parseColor(applicationPreferences.getString("EvenRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			else
			{
				int colorcode=Color.parseColor(applicationPreferences.getString("OddRow", ""));
				layout.setBackgroundColor(colorcode);
			}
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The tag is data.length, so ind-1 reads the last element's Disclaimer_Text,
					// while the row title comes from element 0.
					int ind=(Integer) v.getTag();
					Bundle b=new Bundle();
					b.putString("Text", data[ind-1].Disclaimer_Text);
					Intent i=new Intent(Rates.this,RatesDisclosure.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			txtName.setTextColor(Color.parseColor(applicationPreferences.getString("GlobalText", "")));
			txtName.setText(data[0].Disclaimer_Title);
			inflateLayout.addView(customView);
		}
	}
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Rebuilds only when rows already exist, so a configuration change before loading finishes
		// leaves data untouched; re-running fillDataInList recomputes widths from the new display
		// width.
		if(inflateLayout.getChildCount()>0)
		{
			inflateLayout.removeAllViews();
			fillDataInList();
		}
	}
	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a whole number, such as
	 * "40%", and the integer division truncates the result.
	 */
	private int columnWidth(String percent)
	{
		if(percent==null || percent.equals("") || percent.equalsIgnoreCase("null"))
			return 0;
		return ((getWindow().getWindowManager().getDefaultDisplay().getWidth()-10)*(Integer.parseInt(percent)))/100;
	}
	/**
	 * Always sends ClassName "QRScan" and AllowLandScape false, whatever extras started this
	 * screen.
	 */
	public void redirectToWebPage(String url)
	{
		Bundle b=new Bundle();
		b.putString("Url", url);
		b.putString("ClassName", "QRScan");
		b.putBoolean("AllowLandScape", false);
		Intent i=new Intent(Rates.this,WebPageDisplay.class);
		i.putExtras(b);
		startActivity(i);
	}
}
