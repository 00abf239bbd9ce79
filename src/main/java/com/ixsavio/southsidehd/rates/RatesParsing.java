/*
 * Reads rate information from a local JSON file whose Result array holds one entry per rate group,
 * and fetches CSV rows over a URL for groups that use them. getRateGroups lists the groups.
 * getRateData finds one group by rategroupid and builds its table rows from the entry's inline
 * data array or, through getCSVData and getArrays, from a remote CSV. Both JSON methods log and
 * rethrow a plain Exception on failure, while the CSV path swallows errors and returns whatever
 * rows it gathered.
 */
package com.ixsavio.southsidehd.rates;

import android.content.Context;

import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.RateCSVData;
import com.ixsavio.southsidehd.model.RatesData;
import com.ixsavio.southsidehd.model.RatesGroupsData;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatesParsing{
	private static final String TAG="RateParsing";
	public static RatesGroupsData[] getRateGroups(String path) throws Exception
	{
		// Returned unchanged when Result is empty, so callers can recognize a file with no groups
		// by its "Fail" values.
		RatesGroupsData[] data={new RatesGroupsData("Fails","Fail","Fail","Fail")};
		try {			
			Util.logMessage(false, TAG, "Path is :" +path);
			File f=new File(path);	
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray=jsonObject.getJSONArray("Result");
			if(jarray.length()>0)
			{
				data=new RatesGroupsData[jarray.length()];
				for(int i=0;i<jarray.length();i++)
				{
					JSONObject json=jarray.getJSONObject(i).getJSONObject("titles");
					String dataSouce=jarray.getJSONObject(i).getString("dataSource");
					String csvUrl="";
					// Only groups whose dataSource is "1" carry a csvRatesURL; for the rest the
					// URL stays empty.
					if(dataSouce.equalsIgnoreCase("1"))
					{
						csvUrl=jarray.getJSONObject(i).getString("csvRatesURL");
					}
					RatesGroupsData group=new RatesGroupsData(json.getString("rategroupid"), json.getString("name"),dataSouce,csvUrl);
					data[i]=group;
				}
			}
		} catch (Exception e) {		
			Util.logMessage(true, TAG, e.toString());
			data[0].RateName="Fail";
			// Callers receive no array on failure, only the thrown Exception.
			throw new Exception();
		}
		return data;
	}
	public static RatesData[] getRateData(String path,String id,String dataSource,String csvUrl, Context context) throws Exception
	{
		RatesData[] data=new RatesData[1];
		data[0]=new RatesData("Fail", "", "", "", "", "", "", "", "", "", "");
		try {		
			Util.logMessage(false, TAG, "Path is :" +path);
			File f=new File(path);	
			InputStream is = new FileInputStream(f);
			String jstring = Util.convertStreamToString(is);
			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray=jsonObject.getJSONArray("Result");
			// Every Result entry is scanned, and each match replaces data, so if several share the
			// id the last one wins. With no match the single "Fail" row is returned.
			for(int i=0;i<jarray.length();i++)
			{
				JSONObject titles=jarray.getJSONObject(i).getJSONObject("titles");
				if(titles.getString("rategroupid").equalsIgnoreCase(id))
				{
					JSONObject disclaimer=jarray.getJSONObject(i).getJSONObject("disclaimer");
					JSONObject columWidths=jarray.getJSONObject(i).getJSONObject("columWidths");
					// Data source "0" takes rows from the entry's data array, each row being a
					// three-element array; any other value reads the rows from csvUrl.
					if(dataSource.equalsIgnoreCase("0"))
					{
						JSONArray loans=jarray.getJSONObject(i).getJSONArray("data");
						if(loans.length()>0)
						{
							data=new RatesData[loans.length()];
							for(int k=0;k<loans.length();k++)
							{
								JSONArray value=loans.getJSONArray(k);
								RatesData rate=new RatesData(titles.getString("col1"),titles.getString("col2"),titles.getString("col3"),value.getString(0),value.getString(1),value.getString(2),disclaimer.getString("Title"),disclaimer.getString("Text"),columWidths.getString("column1Width"),columWidths.getString("column2Width"),columWidths.getString("column3Width"));
								data[k]=rate;							
							}
						}else{
							// With no rows, one row still carries the headers, disclaimer and
							// column widths with empty cells, so the table frame can still be
							// shown.
							data[0]=new RatesData(titles.getString("col1"),titles.getString("col2"),titles.getString("col3"),"","","",disclaimer.getString("Title"),(disclaimer.getString("Text").trim()==null)?"":disclaimer.getString("Text"),columWidths.getString("column1Width"),columWidths.getString("column2Width"),columWidths.getString("column3Width"));
						}
					}else{
						ArrayList<RateCSVData> csvData=getCSVData(csvUrl, context);
						if(csvData.size()>0)
						{
							data=new RatesData[csvData.size()];
							for(int k=0;k<csvData.size();k++)
							{
								RatesData rate=new RatesData(titles.getString("col1"),titles.getString("col2"),titles.getString("col3"),csvData.get(k).Product,csvData.get(k).Rate,csvData.get(k).Terms,disclaimer.getString("Title"),disclaimer.getString("Text"),columWidths.getString("column1Width"),columWidths.getString("column2Width"),columWidths.getString("column3Width"));
								data[k]=rate;
							}
						}else{
							data[0]=new RatesData(titles.getString("col1"),titles.getString("col2"),titles.getString("col3"),"","","",disclaimer.getString("Title"),(disclaimer.getString("Text").trim()==null)?"":disclaimer.getString("Text"),columWidths.getString("column1Width"),columWidths.getString("column2Width"),columWidths.getString("column3Width"));
						}
					}
				}
			}
		} catch (Exception e) {			
			Util.logMessage(true, TAG, e.toString());
			data[0].Column_1="Fail";
			throw new Exception();
		}
		return data;
	}
	public static ArrayList<RateCSVData> getCSVData(String csvUrl,Context context){
		ArrayList<RateCSVData> list=new ArrayList<RateCSVData>();

		try {
			Util.logMessage(false,TAG,"Path is :"+csvUrl);
			URL url=new URL(csvUrl);
			URLConnection yc=url.openConnection();			
			try {
				DataInputStream in=new DataInputStream(yc.getInputStream());
				BufferedReader br=new BufferedReader(new InputStreamReader(in));
				String strLine;
				// Each line becomes one row; any exception, such as a malformed line, stops
				// reading and the rows gathered so far are returned.
				while ((strLine = br.readLine()) != null) {
					//split the line here
					String []parts=getArrays(strLine);
					RateCSVData csv=new RateCSVData(parts[0],parts[1], parts[2]);
					list.add(csv);
				}
				in.close();
			} catch (Exception e) {
				System.err.println("Error: " + e.getMessage());
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG,e.toString());
		}
		return list;
	}
	/**
	 * Splits one CSV line into three quoted fields, keeping only text between quotes. For
	 * "A","B","C" the loop skips each quote and the character after it. It adds A and closes field
	 * 0 at the second quote, then collects B and closes field 1, then collects C. It stops before
	 * the final quote because it runs to length-1, giving A, B, C. Text outside quotes is dropped,
	 * and unreached slots stay null.
	 */
	public static String[] getArrays(String strLine)
	{
		char []ch=strLine.trim().toCharArray();
		String[]strArray=new String[3];
		int index=0,isCheck=0;
		strArray[0]="";
		for(int t=0;t<ch.length-1;t++)
		{
			if(ch[t]=='"'){
				isCheck++;
				t++;
			}
			if(isCheck==1)
			{
				strArray[index]=strArray[index]+ch[t];
			}
			if(isCheck==2)
			{
				isCheck=0;
				index++;
				strArray[index]="";
			}
		}

		return strArray;
	}
}
