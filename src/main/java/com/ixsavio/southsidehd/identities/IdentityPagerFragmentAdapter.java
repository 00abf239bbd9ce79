/*
 * Binds identities into grid cells, each showing the first name and, when a path is set, the image
 * loaded through IdentityImageLoader. Each cell's delete icon carries the identity's row id as its
 * tag. Tapping the icon asks for confirmation, then reads the identities JSON file through
 * IdentitiesParsing, removes the matching row, renumbers the rest and writes the file back. On
 * success the fragment's notifyRecordDelete asks the screen to reload. The adapter's own list is
 * never edited here, so the grid changes only after that reload.
 */
package com.ixsavio.southsidehd.identities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 
 * This holds the set of {@link IdentityItem Identity Items} shown by {@link IdentityPagerFragment}
 * 
 */
public class IdentityPagerFragmentAdapter extends BaseAdapter 
{
	private Activity activity;
	private ArrayList<IdentityItem> items;
	private View customView;
	private LayoutInflater inflater;
	private IdentityImageLoader imageLoader;
	private IdentityPagerFragment fragment;
	/**
	 * Defaults that the constructor always replaces; getView casts them to int pixels for each
	 * cell, so 160.7 becomes 160.
	 */
	private float inflaterWidth=160,inflaterHeight=150;
	
	/**
	 * Caches one cell's child views and is stored as that cell's tag, so a recycled convertView
	 * skips the findViewById lookups.
	 */
	private class Holder
	{
		private LinearLayout llMain;
		private ImageView ivIdentityImage,ivDeleteRecord;
		private TextView tvName;
	}
	
	/**
	 * This function is used to initialize this {@link BaseAdapter}
	 * @param fragment holds reference of {@link IdentityPagerFragment}
	 * @param items contains set of {@link IdentityItem Identity Items} that has to be displayed by {@link IdentityPagerFragmentAdapter}
	 * @param inflaterWidth width of inflater
	 * @param inflaterHeight height of inflater
	 */
	public IdentityPagerFragmentAdapter(IdentityPagerFragment fragment,ArrayList<IdentityItem> items,float inflaterWidth,float inflaterHeight)
	{
		activity=fragment.getActivity();
		this.items=items;
		this.fragment=fragment;
		this.inflaterWidth=inflaterWidth;
		this.inflaterHeight=inflaterHeight;
		SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		imageLoader=new IdentityImageLoader(activity, applicationPreferences);
		inflater=(LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() 
	{
		// The count is read from the list each time, so changes are seen after
		// notifyDataSetChanged.
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		// Returns the index itself, not the IdentityItem at that index.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) 
	{
		// Kept in a field but only meaningful during this call, holding whichever view this call
		// returns.
		customView=convertView;
		final Holder holder;
		if(convertView==null)
		{
			holder=new Holder();

			// Inflated with no parent, so the layout gets no parent layout params; the cell size
			// is set on llMain further down.
			customView=inflater.inflate(R.layout.identityfragmentinflater, null);

			holder.ivIdentityImage=(ImageView)customView.findViewById(R.id.ivIdentityFragmentInflaterIdentityImage);
			holder.ivDeleteRecord=(ImageView)customView.findViewById(R.id.ivIdentityFragmentInflaterDeleteRecord);
			
			holder.tvName=(TextView)customView.findViewById(R.id.tvIdentityFragmentInflaterIdentityName);
			holder.llMain=(LinearLayout)customView.findViewById(R.id.llIdentityFragmentInflaterMainLayout);
			customView.setTag(holder);
		}
		else
		{
			holder=(Holder)customView.getTag();
		}
		
		holder.tvName.setText(items.get(position).getFirstName().toString().trim());
		String imagePath=items.get(position).getImagePath().toString().trim();
		// Cells with no image path are cleared, so a recycled view does not show an earlier
		// cell's picture.
		if(!imagePath.equalsIgnoreCase(""))
		{
			holder.ivIdentityImage.setTag(imagePath);
			imageLoader.DisplayImage(imagePath, activity, holder.ivIdentityImage);
		}
		else
		{
			holder.ivIdentityImage.setTag(null);
			holder.ivIdentityImage.setImageDrawable(null);
		}
		// Tagged with the row id rather than the position; the click listener turns it back into
		// an int, e.g. Integer 3 becomes "3" and then 3.
		holder.ivDeleteRecord.setTag(items.get(position).getRow_id());
		holder.ivDeleteRecord.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				int row_id=Integer.parseInt(v.getTag().toString().trim());
				deleteRecord(row_id);
			}
		});
		holder.llMain.setLayoutParams(new LinearLayout.LayoutParams((int)inflaterWidth, (int)inflaterHeight));
		return customView;
	}
	
	/**
	 * Confirms with a dialog; all file work runs in the Yes handler on the thread that delivers
	 * the click.
	 */
	private void deleteRecord(final int row_id)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("Confirmation");
		builder.setMessage("Are you sure you want to delete this record?");
		builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				SharedPreferences applicationPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				ArrayList<IdentityItem> itemsList=new ArrayList<IdentityItem>();
				try
				{
					// A failed read ends the delete without writing, so stored identities are
					// kept.
					itemsList=IdentitiesParsing.readIdentityScreenData(applicationPreferences.getString("Path", "")+"/identities"+"/identitiesList.json");
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					Util.displayMessage("Unable to delete the record. Please try again.", activity);
					return;
				} 
				catch (JSONException e)
				{
				 	e.printStackTrace();
					Util.displayMessage("Unable to delete the record. Please try again.", activity);
					return;
				}
				
				// Becomes true only once the write has finished without an exception, and it alone
				// picks the message shown.
				boolean isRecordDeleted=false;
				
				// Removes only the first row whose id matches. If none matches, nothing is
				// removed, but the file is still rewritten.
				for(int count=0,total=itemsList.size();count<total;count++)
				{
					if(row_id==itemsList.get(count).getRow_id())
					{
						itemsList.remove(count);
						break;
					}
				}
				
				// Resets the ids to match list positions, so they stay equal to file order for the
				// next delete or edit. For example, deleting id 1 from ids 0, 1, 2 leaves rows
				// renumbered 0 and 1.
				for(int count=0,total=itemsList.size();count<total;count++)
				{
					itemsList.get(count).setRow_id(count);
				}
				
				try
				{			
					IdentitiesParsing.writeIdentityScreenData(applicationPreferences.getString("Path", "")+"/identities"+"/identitiesList.json", itemsList);	
					isRecordDeleted=true;
				}
				catch(IOException ee)
				{
					ee.printStackTrace();
				}
				catch(JSONException ed)
				{
					ed.printStackTrace();
				}
				
				if(isRecordDeleted)
				{
					Util.displayMessage("Record deleted successfully", activity);
					// Goes through IdentityPagerFragment to
					// IdentityScreenPagerAdapter.updateViewAfterDelete, which calls refreshData on
					// the screen that rebuilds the pages.
					fragment.notifyRecordDelete();
				}
				else
				{
					Util.displayMessage("Unable to delete the record. Please try again.", activity);
				}
			}			
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.show();
		
	}
}
