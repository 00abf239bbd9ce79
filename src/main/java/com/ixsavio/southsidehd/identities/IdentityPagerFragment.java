package com.ixsavio.southsidehd.identities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.util.ArrayList;

/**
 * 
 * This class {@link Fragment} is shown by {@link IdentitiesScreen} and contains one page of identities.
 * It carries set of {@link IdentityItem} objects and 
 * displays it through {@link IdentityPagerFragmentAdapter} as a grid view
 * 
 */
public class IdentityPagerFragment extends Fragment
{
	private GridView gvIdentityList;
	/**
	 * position selects this page's list in IdentityScreenPagerAdapter.identityItems and must be
	 * set before the view is created.
	 */
	private int position=0,numberOfColumns=2;
	private IdentityPagerFragmentAdapter adapter;
	private float inflaterWidth=160,inflaterHeight=150;
	private IdentityScreenPagerAdapter pagerAdapter;
	
	/**
	 * This function is used to get the instance of this fragment
	 * @return {@link IdentityPagerFragment} object
	 */
	public static IdentityPagerFragment newInstance()
	{
		IdentityPagerFragment identityPagerFragment=new IdentityPagerFragment();
		return identityPagerFragment;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.identityfragment,container,false);//By setting the third parameter as false, we ensure that the layout resource is inflated but not attached to the view container
		gvIdentityList=(GridView)view.findViewById(R.id.gvIdentityFragmentIdentityList);
		gvIdentityList.setNumColumns(numberOfColumns);

		// An empty page shows a single placeholder item so the grid still has something to tap.
		if(IdentityScreenPagerAdapter.identityItems.get(position).size()>0)
		{
			adapter=new IdentityPagerFragmentAdapter(this,IdentityScreenPagerAdapter.identityItems.get(position),inflaterWidth,inflaterHeight);
		}
		else
		{
			ArrayList<IdentityItem> items=new ArrayList<IdentityItem>();
			IdentityItem item=new IdentityItem();
			item.setFirstName("Add Identity");
			items.add(item);
			adapter=new IdentityPagerFragmentAdapter(this,items,inflaterWidth,inflaterHeight);
		}

		gvIdentityList.setAdapter(adapter);
		gvIdentityList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {		
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id)
			{			
				return true;
			}
		});
		gvIdentityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,final int pos,long id)
			{
				// In service mode, tapping returns the chosen identity as the activity result. An
				// empty page has no identity to return, so its placeholder is handled below.
				if(IdentitiesScreen.isFromService && IdentityScreenPagerAdapter.identityItems.get(position).size()>0)
				{
					Intent i=new Intent();
					i.putExtra("identityItem", IdentityScreenPagerAdapter.identityItems.get(position).get(pos));
					getActivity().setResult(Activity.RESULT_OK , i);
					// The flag is static and reset here so a later, ordinary opening of the screen
					// does not return a result.
					IdentitiesScreen.isFromService=false;
					getActivity().finish();
				}
				else
				{
					// An empty page means the tap hit the placeholder, so import choices are
					// offered instead of editing.
					if(IdentityScreenPagerAdapter.identityItems.get(position).size()<=0)
					{
						showImportOptions();
					}
					else
					{
						Intent i=new Intent(getActivity(),AddIdentity.class);
						// The edit screen receives the identity under "id" and an "isEdit" flag of
						// true, matching the edit path of saveUpdateDetails.
						i.putExtra("id", IdentityScreenPagerAdapter.identityItems.get(position).get(pos));
						i.putExtra("isEdit", true);
						startActivity(i);
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * This function is used to set the position of {@link Fragment}
	 * @param pos position of {@link Fragment}
	 */
	public void setPosition(int pos)
	{
		position=pos;
	}
	
	/**
	 * This function is used to set no of columns of {@link GridView} shown by this {@link Fragment}
	 * @param no no of columns in grid view
	 */
	public void setNumberOfColumns(int no)
	{
		numberOfColumns=no;
	}
	
	/**
	 * This function is used to set change value of Arraylist of {@link IdentityPagerFragment} like addition or deletion
	 */
	public void notifyChange()
	{
		// Only valid after onCreateView has set gvIdentityList; earlier it throws
		// NullPointerException.
		IdentityPagerFragmentAdapter fAdapter=(IdentityPagerFragmentAdapter)gvIdentityList.getAdapter();
		fAdapter.notifyDataSetChanged();
	}
	
	private void showImportOptions()
	{
		// Choices are matched by their label text, so changing a label here also means changing
		// the comparison below.
		final CharSequence[] items={"From Address Book","Manual Entry","Cancel"};
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Option");
		builder.setItems(items,new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int item)
		    {
		    	if(items[item].toString().trim().equalsIgnoreCase("From Address Book"))
		    	{
		    		dialog.dismiss();
		    		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);								               
		    		// Started from the activity, not the fragment, so request code 3 comes back to
		    		// the activity's onActivityResult.
		    		getActivity().startActivityForResult(intent, 3);
		    	}
		    	else if(items[item].toString().trim().equalsIgnoreCase("Manual Entry"))
		    	{
		    		dialog.dismiss();
		    		Intent i=new Intent(getActivity(), AddIdentity.class);
		    		startActivity(i);
		    	}
		    	else if(items[item].toString().trim().equalsIgnoreCase("Cancel"))
		    	{
		    		dialog.dismiss();
		    	}
		    }
		});
		builder.show();		
	}	
	
	/**
	 * This function is used to set reference of {@link IdentityScreenPagerAdapter} which which shows {@link IdentityPagerFragment List} 
	 * @param adapterReference instance of {@link IdentityScreenPagerAdapter}
	 */
	public void setAdapterReference(IdentityScreenPagerAdapter adapterReference)
	{
		pagerAdapter=adapterReference;
	}
	
	/**
	 * This function is used to call a function of {@link IdentityScreenPagerAdapter} after record deletion from this {@link IdentityPagerFragment Fragment}
	 */
	public void notifyRecordDelete()
	{
		pagerAdapter.updateViewAfterDelete();
	}
	
	/**
	 * This function is used to hide or show deletion button
	 * @param isEdit show button if true
	 */
	public void notifyEdit(boolean isEdit)
	{
		// Empty pages show only the placeholder, which has no deletable record, so the delete
		// icons stay as they are.
		if(position<IdentityScreenPagerAdapter.identityItems.size() && IdentityScreenPagerAdapter.identityItems.get(position).size()>0)
		{
			// Only grid children currently laid out are changed; views made later by scrolling
			// keep the layout's default visibility.
			int totalCount=gvIdentityList.getChildCount();
			if(isEdit)
			{
				for(int count=0;count<totalCount;count++)
				{
					ImageView ivTemp=(ImageView)gvIdentityList.getChildAt(count).findViewById(R.id.ivIdentityFragmentInflaterDeleteRecord);
					ivTemp.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				for(int count=0;count<totalCount;count++)
				{
					((ImageView)gvIdentityList.getChildAt(count).findViewById(R.id.ivIdentityFragmentInflaterDeleteRecord)).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * This function is used to set sizes of Grid View Inflater
	 * @param w width of Inflater
	 * @param h height of inflater
	 */
	public void setInflaterSize(float w,float h)
	{
		inflaterWidth=w;
		inflaterHeight=h;
	}
}
