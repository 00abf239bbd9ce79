/*
 * Walks the locations tab: the list of places, all places on one map, and a place's screen with
 * only the rows its data enables, plus its map, call list and opening hours. The second test
 * builds the place screen without a map directly and checks that a place with a single time group
 * skips the group list. Each screen is built from the intent the previous screen started.
 */
package com.ixsavio.southsidehd.location;

import static com.ixsavio.southsidehd.AppFiles.install;
import static com.ixsavio.southsidehd.AppFiles.tab;
import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.ixsavio.mapoverlay.MapOverlay;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.atm.ATMsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LocationListTest {

	/**
	 * Returns the visibility of one view by id, for the row checks below.
	 */
	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void LocationList() throws Exception {
		install();
		// The MDANavContainer tab resolves to the location list.
		Intent tabIntent = tab("MDANavContainer");
		assertEquals(LocationList.class.getName(), tabIntent.getComponent().getClassName());
		LocationList list = Robolectric.buildActivity(LocationList.class, tabIntent).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lsvLocationList);
		waitFor(() -> lv.getAdapter() != null);
		// The list is filled after setup, so the test waits for the adapter before counting the
		// two places.
		assertEquals(2, lv.getAdapter().getCount());

		// all places on one map; a tap on a marker's balloon opens that place
		list.findViewById(R.id.btnLocationMap).performClick();
		MapOverlay overlay = Robolectric.buildActivity(MapOverlay.class, shadowOf(list).getNextStartedActivity()).setup().get();
		MapView map = (MapView) overlay.findViewById(R.id.mapview);
		ATMsTest.tapMapCentre(map);
		// After the tap, clicking the map's first child starts a place screen whose intent carries
		// the place's Id.
		map.getChildAt(0).performClick();
		assertEquals("1", shadowOf(overlay).getNextStartedActivity().getStringExtra("Id"));

		// Row 0 is Main Office, and clicking its inner layout starts the place screen with a map.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.layoutLocationInflate).performClick();
		Intent placeIntent = shadowOf(list).getNextStartedActivity();
		PlaceInfoWithMap place = Robolectric.buildActivity(PlaceInfoWithMap.class, placeIntent).setup().get();
		assertEquals("Main Office", ((TextView) place.findViewById(R.id.txtPlaceInfoWithMapName)).getText().toString());
		// This place shows the call, reservation and scheduled-service rows, but not driving
		// directions or menu.
		assertEquals(View.VISIBLE, visibility(place, R.id.layoutPlaceInfoWithMapCall));
		assertEquals(View.VISIBLE, visibility(place, R.id.layoutPlaceInfoWithMapReservation));
		assertEquals(View.VISIBLE, visibility(place, R.id.layoutPlaceInfoWithMapScheduleService));
		assertEquals(View.GONE, visibility(place, R.id.layoutPlaceInfoWithMapDrivingDirection));
		assertEquals(View.GONE, visibility(place, R.id.layoutPlaceInfoWithMapMenu));
		assertEquals("Map & Driving Directions", ((TextView) place.findViewById(R.id.txtPlaceInfoWithMapMap)).getText().toString());

		place.findViewById(R.id.layoutPlaceInfoWithMapMap).performClick();
		PlaceLocation location = Robolectric.buildActivity(PlaceLocation.class, shadowOf(place).getNextStartedActivity()).setup().get();
		// The centre latitude is in microdegrees, so 36846900 is 36.8469 degrees.
		assertEquals(36846900, ((MapView) location.findViewById(R.id.map)).getMapCenter().getLatitudeE6());

		place.findViewById(R.id.layoutPlaceInfoWithMapCall).performClick();
		PlaceCall call = Robolectric.buildActivity(PlaceCall.class, shadowOf(place).getNextStartedActivity()).setup().get();
		final ListView calls = (ListView) call.findViewById(R.id.lsvPlaceCallList);
		waitFor(() -> calls.getAdapter() != null);
		assertEquals(2, calls.getAdapter().getCount());

		// two time groups: a list; Lobby's hours with today marked
		place.findViewById(R.id.layoutPlaceInfoWithMapHours).performClick();
		PlaceTimeGroups groups = Robolectric.buildActivity(PlaceTimeGroups.class, shadowOf(place).getNextStartedActivity()).setup().get();
		final LinearLayout rows = (LinearLayout) groups.findViewById(R.id.layoutPlaceTimeGroupsInflator);
		waitFor(() -> rows.getChildCount() > 0);
		// Two time groups produce a list to choose from instead of going straight to hours.
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).findViewById(R.id.llPlaceTimeGroupInflate).performClick();
		PlaceHours hours = Robolectric.buildActivity(PlaceHours.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		final LinearLayout days = (LinearLayout) hours.findViewById(R.id.layoutGeneralList);
		waitFor(() -> days.getChildCount() > 0);
		// There are seven rows, one per weekday, starting with Monday. Row 0 has opening hours and
		// row 6 reads Closed.
		assertEquals(7, days.getChildCount());
		assertEquals("09:00 AM - 05:00 PM", ((TextView) days.getChildAt(0).findViewById(R.id.txtPlaceHTime)).getText().toString());
		assertEquals("Closed", ((TextView) days.getChildAt(6).findViewById(R.id.txtPlaceHTime)).getText().toString());
		// Maps Calendar's DAY_OF_WEEK, where Sunday is 1, to a row index. Monday (2) gives 0,
		// Saturday (7) gives 5 and Sunday (1) gives 6.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Only today's row is checked for its highlight colour.
		assertEquals(hours.getResources().getColor(R.color.dayblue),
				((ColorDrawable) days.getChildAt(today).findViewById(R.id.layoutPlaceHours).getBackground()).getColor());
	}

	@Test
	public void placeWithoutMapShowsOnlyTheRowsItsDataHasAndOneTimeGroupOpensItsHours() throws Exception {
		// A plain activity used only as the context for the explicit intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		install();
		// The intent returned by tab() is not used here.
		tab("MDANavContainer");
		// The Id and Name extras are set by hand instead of coming from a list click.
		Intent i = new Intent(host, PlaceInfoWithoutMap.class).putExtra("Id", "2").putExtra("Name", "Ghent Branch");
		PlaceInfoWithoutMap place = Robolectric.buildActivity(PlaceInfoWithoutMap.class, i).setup().get();
		// This place shows only the hours row.
		assertEquals(View.VISIBLE, visibility(place, R.id.layoutPlaceInfoWithoutMapHours));
		assertEquals(View.GONE, visibility(place, R.id.layoutPlaceInfoWithoutMapCall));
		assertEquals(View.GONE, visibility(place, R.id.layoutPlaceInfoWithoutMapReservation));
		assertEquals(View.GONE, visibility(place, R.id.layoutPlaceInfoWithoutMapScheduleService));

		place.findViewById(R.id.layoutPlaceInfoWithoutMapHours).performClick();
		PlaceTimeGroups groups = Robolectric.buildActivity(PlaceTimeGroups.class, shadowOf(place).getNextStartedActivity()).setup().get();
		// With a single time group, the screen finishes itself and starts that group's hours. The
		// test therefore waits for it to finish and then reads the started intent.
		waitFor(() -> groups.isFinishing());
		Intent hours = shadowOf(groups).getNextStartedActivity();
		assertEquals(PlaceHours.class.getName(), hours.getComponent().getClassName());
		assertEquals("21", hours.getStringExtra("GroupId"));
	}
}
