/*
 * Drives the garage screens under Robolectric, which records the intents a screen starts but does
 * not launch them. Each child screen is therefore built by hand from the intent its parent
 * started, and its result is passed back with receiveResult. The first test adds two vehicles, one
 * with a slider-picked year, a purchase date, notes and a maintenance record. It then reads the
 * stored list back through MyGarageParsing, reorders the grid by dragging and deletes a vehicle.
 * The other tests cover a save refused for a missing model and the maintenance list's ordering,
 * editing and deleting.
 */
package com.ixsavio.southsidehd.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.MaintenanceItem;
import com.ixsavio.southsidehd.model.VehicleItem;
import com.ixsavio.southsidehd.mygarage.customview.DraggableGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGarageScreenTest {

	@Test
	public void garageTabAddsVehiclesWithTheirDetailsReordersAndDeletesThem() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("MyGarageScreen");
		MyGarageScreen screen = Robolectric.buildActivity(MyGarageScreen.class, tab).setup().get();
		// Advances the main looper three simulated seconds so delayed work posted by the screen
		// runs, after which the shutter overlay is expected to be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, screen.findViewById(R.id.flMyGarageScreenShutter).getVisibility());

		screen.findViewById(R.id.btnMyGarageScreenAdd).performClick();
		// getNextStartedActivity pops the intent the Add button started, and AddVehicle is built
		// from it.
		AddVehicle add = Robolectric.buildActivity(AddVehicle.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		type(add, R.id.etAddVehicleVehicleName, "Daily");
		type(add, R.id.etAddVehicleMake, "Ford");
		type(add, R.id.etAddVehicleModel, "Focus");
		touch(add.findViewById(R.id.etAddVehicleYear));
		Dialog slider = ShadowDialog.getLatestDialog();
		// Child 1 of the slider container is taken as the year column, and tapping its child 2 is
		// expected to give the current year plus one.
		ViewGroup yearColumn = (ViewGroup) ((ViewGroup) slider.findViewById(R.id.dateSliderContainer)).getChildAt(1);
		yearColumn.getChildAt(2).performClick();
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), text(add, R.id.etAddVehicleYear));
		touch(add.findViewById(R.id.etAddVehicleDatePurchased));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so month 4 is May, and the field is expected to
		// read 5/2/2013 once the positive button's listener has run.
		date.updateDate(2013, 4, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFiles.waitFor(() -> text(add, R.id.etAddVehicleDatePurchased).equals("5/2/2013"));

		add.findViewById(R.id.llAddVehicleNotes).performClick();
		Intent notesIntent = shadowOf(add).getNextStartedActivity();
		AddVehicleNotes notes = Robolectric.buildActivity(AddVehicleNotes.class, notesIntent).setup().get();
		type(notes, R.id.etAddVehicleNotes, "Oil every 5k");
		notes.findViewById(R.id.btnAddVehicleNotesSave).performClick();
		// The notes screen's result code and intent are handed to AddVehicle as the system would;
		// the notes asserted on the stored vehicle arrive through this result.
		shadowOf(add).receiveResult(notesIntent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());

		add.findViewById(R.id.trAddVehicleMaintenance).performClick();
		Intent listIntent = shadowOf(add).getNextStartedActivity();
		MaintenanceList list = Robolectric.buildActivity(MaintenanceList.class, listIntent).setup().get();
		list.findViewById(R.id.btnMaintenanceListAddMaintenance).performClick();
		Intent serviceIntent = shadowOf(list).getNextStartedActivity();
		AddMaintenance service = Robolectric.buildActivity(AddMaintenance.class, serviceIntent).setup().get();
		AppFiles.waitFor(() -> true);
		type(service, R.id.etAddMaintenanceMileage, "1200");
		// Back on each screen produces its result: AddMaintenance hands the record to
		// MaintenanceList, which hands its list to AddVehicle, so the order service, list, vehicle
		// must be kept.
		service.onBackPressed();
		shadowOf(list).receiveResult(serviceIntent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		list.onBackPressed();
		shadowOf(add).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The one record typed with mileage 1200 makes the vehicle's record count 1.
		assertEquals("1", text(add, R.id.tvAddVehicleNumberOfMaintenanceRecords));
		add.onBackPressed();
		assertEquals("Vehicle Details Saved Successfully", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.btnMyGarageScreenAdd).performClick();
		// The second vehicle sets the type spinner to position 2, which the stored list reads back
		// as Boat; its year is typed straight into the field instead of using the slider.
		AddVehicle boat = Robolectric.buildActivity(AddVehicle.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		((Spinner) boat.findViewById(R.id.spAddVehicleType)).setSelection(2);
		AppFiles.waitFor(() -> true);
		type(boat, R.id.etAddVehicleVehicleName, "Weekends");
		type(boat, R.id.etAddVehicleYear, "2001");
		type(boat, R.id.etAddVehicleMake, "Bayliner");
		type(boat, R.id.etAddVehicleModel, "175");
		boat.onBackPressed();

		// Vehicles come back in the order they were added: Daily at 0, the boat at 1.
		ArrayList<VehicleItem> vehicles = stored(screen);
		assertEquals(2, vehicles.size());
		VehicleItem daily = vehicles.get(0);
		assertEquals("5/2/2013", daily.getDatePurchased());
		assertEquals("Oil every 5k", daily.getNotes());
		// No type was picked for Daily, so Automobile is the value the form saved without a
		// choice.
		assertEquals("Automobile", daily.getVehicleType());
		assertEquals("1200", daily.getMaintenanceItems().get(0).getMileage());
		assertEquals("Boat", vehicles.get(1).getVehicleType());

		// A second MyGarageScreen is built from the same tab intent; its grid is expected to show
		// both saved vehicles.
		MyGarageScreen again = Robolectric.buildActivity(MyGarageScreen.class, tab).setup().get();
		// A one-element array lets the lambda below store the grid it finds, since a lambda can
		// only capture effectively final locals.
		final DraggableGridView[] grid = new DraggableGridView[1];
		// grid() reads the static MyGarageScreen.fragmentList, so polling goes on until a page
		// view exists and its grid holds two tiles.
		AppFiles.waitFor(() -> (grid[0] = grid()) != null && grid[0].getChildCount() == 2);
		assertEquals("Ford", text(grid[0].getChildAt(0), R.id.tvMygarageFragmentInflaterMake));
		assertEquals("Focus", text(grid[0].getChildAt(0), R.id.tvMygarageFragmentInflaterModel));

		// a long press picks the first vehicle up and dropping it on the second swaps them
		View second = grid[0].getChildAt(1);
		grid[0].getChildAt(0).performLongClick();
		// The move lands one pixel inside the second tile's top-left corner and the release at its
		// centre; for a tile spanning x 100 to 300, the release is at x 200.
		grid[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, second.getLeft() + 1, second.getTop() + 1, 0));
		grid[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (second.getLeft() + second.getRight()) / 2,
				(second.getTop() + second.getBottom()) / 2, 0));
		// The swap is checked in the stored file through the first screen, whose preferences give
		// the same Path.
		assertEquals("Weekends", stored(screen).get(0).getVehicleName());
		assertEquals("Daily", stored(screen).get(1).getVehicleName());

		// Edit mode is switched on through the second screen, whose tiles hold the delete icons.
		again.findViewById(R.id.btnMyGarageScreenEdit).performClick();
		// After the swap child 1 is the Daily tile, so deleting it leaves Weekends as the only
		// stored vehicle.
		View delete = grid[0].getChildAt(1).findViewById(R.id.ivMyGarageFragmentInflaterDeleteRecord);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is polled before the file is read, so the deletion has completed.
		AppFiles.waitFor(() -> "Record deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored(screen).size());
		assertEquals("Weekends", stored(screen).get(0).getVehicleName());
	}

	@Test
	public void backWithoutAModelSavesNothing() throws Exception {
		// A bare Activity supplies the context for the explicit intent to AddVehicle.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		AddVehicle add = Robolectric.buildActivity(AddVehicle.class, new Intent(host, AddVehicle.class).putExtra("isEdit", false)).setup().get();
		type(add, R.id.etAddVehicleVehicleName, "Daily");
		type(add, R.id.etAddVehicleYear, "2010");
		type(add, R.id.etAddVehicleMake, "Ford");
		// Name, year and make are filled but the model is left empty, so Back shows the model
		// message, still finishes the screen and writes no vehicle.
		add.onBackPressed();
		assertEquals("Please enter the model to save the record.", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals(0, stored(add).size());
	}

	@Test
	public void maintenanceRecordsAreAddedNewestFirstEditedAndDeleted() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		ArrayList<MaintenanceItem> items = new ArrayList<MaintenanceItem>();
		// The starting list holds one Repair record in row 0, with a service timestamp earlier
		// than that of the record added next.
		items.add(record(0, "Repair", "1357000000000"));
		MaintenanceList list = Robolectric.buildActivity(MaintenanceList.class, new Intent(host, MaintenanceList.class)
				.putExtra("maintenanceList", items)).setup().get();

		// a new record (row -1) dated later goes first and the rows are numbered again
		list.findViewById(R.id.btnMaintenanceListAddMaintenance).performClick();
		// The new record is handed back directly as a RESULT_OK intent, without building an
		// AddMaintenance screen.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("maintenanceItem", record(-1, "Maintenance", "1388000000000")));
		ListView rows = (ListView) list.findViewById(R.id.lvMaintenanceListItemsList);
		// Position 1 is the original Repair record, which the newer Maintenance record has pushed
		// down and renumbered to row 1.
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		AddMaintenance edit = Robolectric.buildActivity(AddMaintenance.class, open).setup().get();
		type(edit, R.id.etAddMaintenanceMileage, "900");
		edit.onBackPressed();
		shadowOf(list).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Each items() call presses Back again and reads the list that Back hands on.
		assertEquals("Maintenance", items(list).get(0).getMaintenanceType());
		assertEquals(1, items(list).get(1).getRowId());
		// The mileage 900 typed in the edit form lands on the record in row 1.
		assertEquals("900", items(list).get(1).getMileage());

		// Row 1 is opened again, this time to remove it with the form's Delete button.
		rows.performItemClick(null, 1, 1);
		open = shadowOf(list).getNextStartedActivity();
		AddMaintenance delete = Robolectric.buildActivity(AddMaintenance.class, open).setup().get();
		delete.findViewById(R.id.btnAddMaintenanceDelete).performClick();
		shadowOf(list).receiveResult(open, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		ArrayList<MaintenanceItem> result = items(list);
		// Only the newer Maintenance record remains after the delete.
		assertEquals(1, result.size());
		assertEquals("Maintenance", result.get(0).getMaintenanceType());
	}

	/** The list that Back hands on. */
	@SuppressWarnings("unchecked")
	private static ArrayList<MaintenanceItem> items(MaintenanceList list) {
		// The list is only placed in the result intent by Back, so it is read after pressing it.
		list.onBackPressed();
		// getSerializableExtra returns a Serializable, hence the unchecked cast to the list type.
		return (ArrayList<MaintenanceItem>) shadowOf(list).getResultIntent().getSerializableExtra("maintenanceList");
	}

	/**
	 * Builds a MaintenanceItem with only row, type and service date set; every other field keeps
	 * the class's defaults.
	 */
	private static MaintenanceItem record(int row, String type, String date) {
		MaintenanceItem item = new MaintenanceItem();
		item.setRowId(row);
		item.setMaintenanceType(type);
		item.setServiceDate(date);
		return item;
	}

	/** The vehicle grid of the pager's first page, once it is shown. */
	private static DraggableGridView grid() {
		// Returning null while the static list is unset or empty lets the caller's waitFor keep
		// polling.
		if (MyGarageScreen.fragmentList == null || MyGarageScreen.fragmentList.isEmpty())
			return null;
		// The last entry of fragmentList is taken as the page, and the grid is its root's first
		// child's first child, so a change to that nesting breaks the cast below.
		View page = MyGarageScreen.fragmentList.get(MyGarageScreen.fragmentList.size() - 1).getView();
		if (page == null)
			return null;
		return (DraggableGridView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0);
	}

	private static void touch(View v) {
		// A lone ACTION_UP at (1, 1), with no preceding DOWN, is what opens the year slider and
		// the date picker on these fields.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ArrayList<VehicleItem> stored(Activity a) throws Exception {
		// The file is the vehicleList.json under myGarage in the directory held by the Path
		// preference.
		return MyGarageParsing.readGarageScreenData(PreferenceManager.getDefaultSharedPreferences(a).getString("Path", "")
				+ "/myGarage/vehicleList.json");
	}
}
