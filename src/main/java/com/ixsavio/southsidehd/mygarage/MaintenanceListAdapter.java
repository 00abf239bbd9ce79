/*
 * Fills a ListView with maintenance records, showing each record's type and service date in its
 * own row. The item count is taken once in the constructor, so later changes to the list only show
 * after a new adapter is built. getView reuses recycled rows through a Holder stored in each row's
 * tag.
 */
package com.ixsavio.southsidehd.mygarage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.MaintenanceItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MaintenanceListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<MaintenanceItem> items;
	private int size;
	private LayoutInflater inflater;
	private View customView;
	/**
	 * customView and holder are overwritten on every getView call and are only meaningful within
	 * that call.
	 */
	private Holder holder;
	
	public MaintenanceListAdapter(Context context, ArrayList<MaintenanceItem> items)
	{
		this.context = context;
		this.items = items;
		// Snapshot of the list size; getCount keeps returning it even if the list later grows or
		// shrinks.
		size = this.items.size();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated and its TextViews looked up once; a recycled row brings its Holder
		// back from the tag.
		if(convertView == null)
		{
			holder = new Holder();
			customView = inflater.inflate(R.layout.maintenancelistinflater, null);
			holder.tvMaintenanceType = (TextView) customView.findViewById(R.id.tvMaintenanceListInflaterMaintenanceType);
			holder.tvServiceDate = (TextView) customView.findViewById(R.id.tvMaintenanceListInflaterDate);
			customView.setTag(holder);
		}
		else
		{
			customView = convertView;
			holder = (Holder) customView.getTag();
		}
		
		holder.tvMaintenanceType.setText(items.get(position).getMaintenanceType().toString().trim());
		// The service date is an epoch-millisecond string and must parse as a long.
		long timeInMillis = Long.parseLong(items.get(position).getServiceDate().toString().trim()); 
				
		// -1 means no service date was set
		if(timeInMillis != -1)
		{
			Date date = new Date(timeInMillis);
			// The date is formatted as month/day/four-digit year in the device's default time
			// zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			holder.tvServiceDate.setText(simpleDateFormat.format(date));
		}
		else
		{
			holder.tvServiceDate.setText("");
		}
		
		return customView;
	}

	
	/**
	 * Caches the two TextViews of a row so that findViewById runs only when a row is first
	 * inflated.
	 */
	private class Holder
	{
		private TextView tvMaintenanceType;
		private TextView tvServiceDate;
	}
}
