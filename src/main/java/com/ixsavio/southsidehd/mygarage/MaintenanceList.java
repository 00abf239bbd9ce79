/*
 * Shows the maintenance records passed in by the caller and hands the whole list back when Back is
 * pressed. The same ArrayList is shared with the adapter, changed in onActivityResult and returned
 * by onBackPressed. Both adding and editing go through AddMaintenance. Each result is merged by
 * row id, and the list is then re-sorted newest service date first. Row ids are renumbered to
 * match list positions, and a fresh adapter is set.
 */
package com.ixsavio.southsidehd.mygarage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.MaintenanceItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MaintenanceList extends BaseActivity implements View.OnClickListener
{
	private Button btnAdd;
	private ListView lvItemsList;
	private LinearLayout llHeader;
	private LinearLayout llMain;
	private TextView tvTitle;
	private MaintenanceListAdapter adapter;
	private SharedPreferences applicationPreferences;
	
	/**
	 * Single request code for both add and edit; onActivityResult tells them apart by the returned
	 * item's row id.
	 */
	private final int ADD_MAINTENANCE = 0;
	private ArrayList<MaintenanceItem> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintenancelist);
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		llHeader = (LinearLayout) findViewById(R.id.llMaintenanceListHeader);
		llMain = (LinearLayout) findViewById(R.id.llMaintenanceListMainLayout);
		tvTitle = (TextView) findViewById(R.id.tvMaintenanceListTitle);
		btnAdd = (Button) findViewById(R.id.btnMaintenanceListAddMaintenance);
		lvItemsList = (ListView) findViewById(R.id.lvMaintenanceListItemsList);
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		btnAdd.setOnClickListener(this);
		
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));
		
		Intent i = getIntent();
		if(i.hasExtra("maintenanceList"))
		{
			items = (ArrayList<MaintenanceItem>) i.getSerializableExtra("maintenanceList");
		}

		// Without the "maintenanceList" extra the screen starts from an empty list, so the
		// adapter, the merges and the Back result all have a list to work on.
		if(items == null)
		{
			items = new ArrayList<MaintenanceItem>();
		}
		adapter = new MaintenanceListAdapter(this, items);
		lvItemsList.setAdapter(adapter);
		
		lvItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = new Intent(MaintenanceList.this, AddMaintenance.class);
				// Sending the existing item, with its row id, makes AddMaintenance an edit; the
				// Add button sends no item.
				i.putExtra("maintenanceItem", (Serializable) items.get(position));
				startActivityForResult(i, ADD_MAINTENANCE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result carrying a non-null item changes the list; a cancelled screen
		// leaves it untouched.
		if(resultCode == RESULT_OK && requestCode == ADD_MAINTENANCE)
		{
			MaintenanceItem item = (MaintenanceItem) data.getSerializableExtra("maintenanceItem");
			
			if(item != null)
			{
				int size;
				// A row id of -1 marks a newly added item; otherwise it is an edit or delete
				if(item.getRowId() !=  -1)
				{
					size = items.size();
					// With the delete flag set, the first item whose row id matches is removed; if
					// none matches, the list is unchanged.
					if(data.hasExtra("isDelete") && data.getBooleanExtra("isDelete", false))
					{
						for(int i = 0; i < size; i++)
						{
							if(items.get(i).getRowId() == item.getRowId())
							{
								items.remove(i);
								break;
							}
						}
					}
					else
					{
						// Otherwise the matching item is replaced in place by the edited copy.
						for(int i = 0; i < size; i++)
						{
							if(items.get(i).getRowId() == item.getRowId())
							{
								items.set(i, item);
								break;
							}
						}
					}
				}
				else
				{
					items.add(item);
				}
				
				// Sort by service date, newest first
				size = items.size(); 
				// Each pass i swaps in any later item with a larger date, so slot i ends up with
				// the largest remaining date. For example, dates 100, 300, 200 become 300, 100,
				// 200 after pass 0, then 300, 200, 100 after pass 1.
				for(int i = 0; i < size; i++)
				{
					for(int j = i; j < size; j++)
					{
						// Service dates are strings of epoch milliseconds; an unset date of -1
						// sorts after any date from 1970 on.
						long milliseconds1 = Long.parseLong(items.get(i).getServiceDate().toString().trim());
						long milliseconds2= Long.parseLong(items.get(j).getServiceDate().toString().trim());
						
						if(milliseconds1 < milliseconds2)
						{
							MaintenanceItem maintenanceItem = items.get(i);
							items.set(i, items.get(j));
							items.set(j, maintenanceItem);
						}

					}
				}
				
				// Row ids follow the list position
				for(int i = 0; i < size; i++)
				{
					// Renumbering after the sort gives a new item a real id here, so -1 only marks
					// items that have not been merged yet. Later edits are matched by these new
					// ids.
					items.get(i).setRowId(i);
				}
				
				// The adapter counts its items once, when it is built, so after an add or delete
				// it must be replaced rather than refreshed.
				adapter = null;
				adapter = new MaintenanceListAdapter(MaintenanceList.this, items);
				lvItemsList.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back always reports RESULT_OK with the current list, even if nothing changed; this is
		// the only way the caller receives the edits.
		Intent i = new Intent();
		i.putExtra("maintenanceList", items);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnMaintenanceListAddMaintenance:
			Intent i = new Intent(this, AddMaintenance.class);
			startActivityForResult(i, ADD_MAINTENANCE);
			break;
		}
	}
}
