package com.ixsavio.southsidehd.mygarage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.VehicleItem;
import com.ixsavio.southsidehd.mygarage.customview.DraggableGridView;
import com.ixsavio.southsidehd.mygarage.customview.OnRearrangeListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class MyGaragePagerFragment extends Fragment {

	private DraggableGridView gvVehiclesList;
	private int position = 0, numberOfColumns = 2, numberOfRows = 1;
	private MyGarageScreenPagerAdapter pagerAdapter;
	private SharedPreferences applicationPreferences;
	private int inflaterWidth = 160, inflaterHeight = 160;

	public static MyGaragePagerFragment newInstance() {
		MyGaragePagerFragment myGaragePagerFragment = new MyGaragePagerFragment();
		return myGaragePagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.mygaragefragment, container, false);
		/* Step 1 - Inflate a draggablegridview */
		gvVehiclesList = new DraggableGridView(getActivity(), numberOfColumns,
				numberOfRows, inflaterWidth, inflaterHeight);
		gvVehiclesList.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.addView(gvVehiclesList);
		applicationPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Step 2 - Inflate multiple custom layout views inside the
		// draggablegridview.
		inflateViews();
		// Step 3 - Setting up item click of draggablegridview
		gvVehiclesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// When the screen was opened to pick a vehicle, the chosen item is returned as
					// the result and the flag is reset, so later opens of the screen behave as
					// normal browsing unless the flag is set again.
					if (MyGarageScreen.isFromService) {
						/* When we came from service */
						Intent i = new Intent();
						// The outer position is the page this fragment shows; the inner position
						// is the clicked cell within that page.
						i.putExtra("vehicleItem",
								MyGarageScreenPagerAdapter.vehicleItems.get(
										MyGaragePagerFragment.this.position)
										.get(position));
						getActivity().setResult(Activity.RESULT_OK, i);
						MyGarageScreen.isFromService = false;
						getActivity().finish();
					} else {
						if (MyGarageScreenPagerAdapter.vehicleItems.size() > 0) {
							// An empty page holds only the placeholder cell, so a click on it
							// opens the add screen rather than the edit screen.
							if (MyGarageScreenPagerAdapter.vehicleItems.get(
									MyGaragePagerFragment.this.position).size() <= 0) {
								/* Clicked on add vehicle */
								Intent i = new Intent(getActivity(),
										AddVehicle.class);
								i.putExtra("isEdit", false);
								startActivity(i);
							} else {
								/* Clicked on inflated view */
								Intent i = new Intent(getActivity(),
										AddVehicle.class);
								i.putExtra("id",
										MyGarageScreenPagerAdapter.vehicleItems
												.get(MyGaragePagerFragment.this.position)
												.get(position));
								i.putExtra("isEdit", true);
								startActivity(i);
							}
						} else {
							Intent i = new Intent(getActivity(),
									AddVehicle.class);
							i.putExtra("isEdit", false);
							startActivity(i);
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		// Step 4 - Setting up on rearrangelistener of draggablegridview.
		gvVehiclesList.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				// Here position is the fragment field, not a click index; a page with no vehicles
				// has nothing to rearrange, so the drag is ignored.
				if (MyGarageScreenPagerAdapter.vehicleItems.get(position)
						.size() > 0) {
					try {
						/*
						 * remove the item which needs to be rearranged from the
						 * list
						 */
						VehicleItem item = MyGarageScreenPagerAdapter.vehicleItems
								.get(position).remove(oldIndex);
						/*
						 * add the rearranged item in the list at required
						 * position
						 */
						MyGarageScreenPagerAdapter.vehicleItems.get(position)
								.add(newIndex, item);
						/* Rearrange the stored item values */
						ArrayList<VehicleItem> items = new ArrayList<VehicleItem>();
						// If reading or writing the file throws, the in-memory order has already
						// changed but the file keeps the old order.
						items = MyGarageParsing.readGarageScreenData(applicationPreferences
								.getString("Path", "") + "/myGarage/vehicleList.json");
						// The file holds every vehicle in one flat list, while vehicleItems splits
						// it into pages; page-local indices become flat ones as position times the
						// size of page 0 plus the local index. With 4 vehicles per page, page 2
						// index 1 maps to flat index 9. This assumes every page before this one is
						// as full as page 0.
						oldIndex = position
								* MyGarageScreenPagerAdapter.vehicleItems.get(0).size()
								+ oldIndex;
						newIndex = position
								* MyGarageScreenPagerAdapter.vehicleItems.get(0).size()
								+ newIndex;
						item = items.remove(oldIndex);
						items.add(newIndex, item);
						/* Storing back to the file */
						MyGarageParsing.writeGarageScreenData(applicationPreferences
								.getString("Path", "") + "/myGarage/vehicleList.json", items);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		return view;
	}

	/* Method which is responsible to inflate the custom view */
	private void inflateViews() {
		try {
			if (MyGarageScreenPagerAdapter.vehicleItems.size() > 0) {
				// Each branch adds at least one child to the grid; an empty page or an empty
				// adapter list gets a single full-size placeholder cell instead of vehicle cells.
				if (MyGarageScreenPagerAdapter.vehicleItems.get(position).size() > 0) {
					ArrayList<VehicleItem> items = MyGarageScreenPagerAdapter.vehicleItems
							.get(position);
					int size = items.size();
					MyGarageImageLoader imageLoader = new MyGarageImageLoader(
							getActivity(),
							PreferenceManager
									.getDefaultSharedPreferences(getActivity()));
					for (int i = 0; i < size; i++) {
						//Step 1 - Inflate the layout
						LayoutInflater layoutInflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View customView = layoutInflater.inflate(
								R.layout.mygaragefragmentinflater, null);
						//Step 2 - Load the corresponding views
						ImageView ivVehicleImage = (ImageView) customView
								.findViewById(R.id.ivMyGarageFragmentInflaterVehicleImage);
						ImageView ivTemp = (ImageView) customView
								.findViewById(R.id.ivMyGarageFragmentInflaterTempImage);
						ImageView ivDeleteRecord = (ImageView) customView
								.findViewById(R.id.ivMyGarageFragmentInflaterDeleteRecord);
						LinearLayout llMain = (LinearLayout) customView
								.findViewById(R.id.llMyGarageFragmentInflaterMainLayout);
						TextView tvName = (TextView) customView
								.findViewById(R.id.tvMygarageFragmentInflaterVehicleName);
						TextView tvModel = (TextView) customView
								.findViewById(R.id.tvMygarageFragmentInflaterModel);
						TextView tvMake = (TextView) customView
								.findViewById(R.id.tvMygarageFragmentInflaterMake);
						//Step 3 - Display the values in the views
						String name = items.get(i).getVehicleName().toString()
								.trim();
						// A vehicle with a blank name is labelled as an add cell but is still
						// shown and clickable like any other vehicle.
						if (name.equalsIgnoreCase("")
								|| name.toString().trim().equalsIgnoreCase("")) {
							name = "Add Vehicle";
						}
						tvName.setText(name);
						// tvMake and tvModel are bound by their ids, which name the opposite
						// field, so make is written into the view found by the model id and model
						// into the view found by the make id.
						tvMake.setText(items.get(i).getMake().toString().trim());
						tvModel.setText(items.get(i).getModel().toString()
								.trim());

						String imagePath = items.get(i).getImagePath()
								.toString().trim();
						// With no image path, the vehicle type picks a built-in drawable; an
						// unknown type leaves the image unset and the temporary image visible.
						if (imagePath.equalsIgnoreCase("")) {
							String type = items.get(i).getVehicleType()
									.toString().trim();
							if (type.equalsIgnoreCase("Automobile")) {
								ivVehicleImage
										.setImageResource(R.drawable.garagecar);
								ivTemp.setVisibility(View.GONE);
							} else if (type.equalsIgnoreCase("Motorcycle")) {
								ivVehicleImage
										.setImageResource(R.drawable.garagebike);
								ivTemp.setVisibility(View.GONE);
							} else if (type.equalsIgnoreCase("Boat")) {
								ivVehicleImage
										.setImageResource(R.drawable.garagemarine);
								ivTemp.setVisibility(View.GONE);
							} else if (type.equalsIgnoreCase("RV")) {
								ivVehicleImage
										.setImageResource(R.drawable.garagerv);
								ivTemp.setVisibility(View.GONE);
							}
						} else {
							// The path is stored as the tag before loading so the image loader can
							// match the view to the image it is loading.
							ivVehicleImage.setTag(imagePath);
							imageLoader.DisplayImage(imagePath, getActivity(),
									ivVehicleImage);
							ivTemp.setVisibility(View.GONE);
						}
						// The row id travels on the delete button tag and is parsed back on click,
						// so it must stay a plain integer.
						ivDeleteRecord.setTag(items.get(i).getRow_id());
						ivDeleteRecord.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int row_id = Integer.parseInt(v.getTag()
										.toString().trim());
								//Step 4 - Ask for confirmation and delete the record
								deleteRecord(row_id);
							}
						});
						//Step 5 - Add the layout to the draggablegridview
						llMain.setLayoutParams(new LinearLayout.LayoutParams(
								inflaterWidth, inflaterHeight));
						gvVehiclesList.addView(customView);
					}
				} else {
					//Step 1 - Inflate the layout
					LayoutInflater layoutInflater = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View customView = layoutInflater.inflate(
							R.layout.mygaragefragmentinflater, null);
					customView.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					//Step 2 - Load the corresponding views
					LinearLayout llMain = (LinearLayout) customView
							.findViewById(R.id.llMyGarageFragmentInflaterMainLayout);
					//Step 3 - Add the layout to the draggablegridview
					llMain.setLayoutParams(new LinearLayout.LayoutParams(
							inflaterWidth, inflaterHeight));
					gvVehiclesList.addView(customView);
				}
			} else {
				//Step 1 - Inflate the layout
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View customView = layoutInflater.inflate(
						R.layout.mygaragefragmentinflater, null);
				customView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				//Step 2 - Load the corresponding views
				LinearLayout llMain = (LinearLayout) customView
						.findViewById(R.id.llMyGarageFragmentInflaterMainLayout);
				//Step 3 - Add the layout to the draggablegridview
				llMain.setLayoutParams(new LinearLayout.LayoutParams(
						inflaterWidth, inflaterHeight));
				gvVehiclesList.addView(customView);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			//Step 1 - Inflate the layout
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(
					R.layout.mygaragefragmentinflater, null);
			customView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			//Step 2 - Load the corresponding views
			LinearLayout llMain = (LinearLayout) customView
					.findViewById(R.id.llMyGarageFragmentInflaterMainLayout);
			//Step 3 - Add the layout to the draggablegridview
			llMain.setLayoutParams(new LinearLayout.LayoutParams(inflaterWidth,
					inflaterHeight));
			gvVehiclesList.addView(customView);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			//Step 1 - Inflate the layout
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = layoutInflater.inflate(
					R.layout.mygaragefragmentinflater, null);
			customView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			//Step 2 - Load the corresponding views
			LinearLayout llMain = (LinearLayout) customView
					.findViewById(R.id.llMyGarageFragmentInflaterMainLayout);
			//Step 3 - Add the layout to the draggablegridview
			llMain.setLayoutParams(new LinearLayout.LayoutParams(inflaterWidth,
					inflaterHeight));
			gvVehiclesList.addView(customView);
		}
	}

	/* Method which will get triggered when you click on the delete record */
	private void deleteRecord(final int row_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Confirmation");
		builder.setMessage("Are you sure you want to delete this record?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				boolean isRecordDeleted = false;
				ArrayList<VehicleItem> itemsList = new ArrayList<VehicleItem>();
				try {
					// If the read fails, nothing is removed or written back, and the failure is
					// reported.
					itemsList = MyGarageParsing.readGarageScreenData(applicationPreferences.getString("Path", "")+"/myGarage/vehicleList.json");
				} catch (IOException e1) {
					e1.printStackTrace();
					Util.displayMessage(
							"Unable to delete the record. Please try again.",
							getActivity());
					return;
				} catch (JSONException e1) {
					e1.printStackTrace();
					Util.displayMessage(
							"Unable to delete the record. Please try again.",
							getActivity());
					return;
				}
				//Step 1 - Delete the record
				for (int i = 0; i < itemsList.size(); i++) {
					// Only the first vehicle with a matching row id is removed.
					if (row_id == itemsList.get(i).getRow_id()) {
						itemsList.remove(i);
						break;
					}
				}
				//Step 2 - Modify the row id
				for (int i = 0; i < itemsList.size(); i++) {
					itemsList.get(i).setRow_id(i);
				}
				//Step 3 - Write to the file
				try {
					MyGarageParsing.writeGarageScreenData(applicationPreferences.getString("Path", "")+"/myGarage/vehicleList.json", itemsList);
					isRecordDeleted = true;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success is reported only when the write did not throw; the views are then
				// rebuilt by the pager adapter.
				if (isRecordDeleted) {
					Util.displayMessage("Record deleted successfully",
							getActivity());
					//Step 4 - Update the views
					notifyRecordDelete();
				} else {
					Util.displayMessage(
							"Unable to delete the record. Please try again.",
							getActivity());
				}
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/* This method sets the page index this fragment shows */
	public void setPosition(int pos) {
		this.position = pos;
	}

	/* This method sets the number of columns and rows of the grid */
	public void setNumberOfColumns(int no, int row) {
		this.numberOfColumns = no;
		this.numberOfRows = row;
	}

	/* This method is used to set the dimensions on the column inflater */
	public void setInflaterSize(float w, float h) {
		// Sizes are truncated toward zero, so 160.9 becomes 160.
		this.inflaterWidth = (int) w;
		this.inflaterHeight = (int) h;
	}

	/*
	 * This method is used to set the reference of the adapter to the fragment
	 * so that the fragment can notify the adapter of changes
	 */
	public void setAdapterReference(MyGarageScreenPagerAdapter adapter) {
		this.pagerAdapter = adapter;
	}

	/*
	 * This method is used to notify the viewpager adapter that a record has
	 * been deleted so that it can reset the views
	 */
	public void notifyRecordDelete() {
		// setAdapterReference must be called before a delete finishes, or this throws a
		// NullPointerException.
		this.pagerAdapter.updateViewAfterDelete();
	}

	/* This method is used to notify when user clicks on edit button */
	public void notifyEdit(boolean isEdit) {
		// A page index past the adapter list, or an empty page showing only the placeholder, is
		// skipped so the placeholder never shows a delete button.
		if (position < MyGarageScreenPagerAdapter.vehicleItems.size()) {
			if (MyGarageScreenPagerAdapter.vehicleItems.get(position).size() > 0) {
				// Every child of the grid is expected to be a vehicle cell that contains the
				// delete button.
				int totalCount = gvVehiclesList.getChildCount();
				if (isEdit) {
					for (int i = 0; i < totalCount; i++) {
						((ImageView) gvVehiclesList.getChildAt(i).findViewById(R.id.ivMyGarageFragmentInflaterDeleteRecord))
								.setVisibility(View.VISIBLE);
					}
				} else {
					for (int i = 0; i < totalCount; i++) {
						((ImageView) gvVehiclesList.getChildAt(i).findViewById(R.id.ivMyGarageFragmentInflaterDeleteRecord))
								.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
