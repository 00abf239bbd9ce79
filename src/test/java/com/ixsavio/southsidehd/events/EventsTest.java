/*
 * Checks the Event Calendar tab under Robolectric: the list is built asynchronously from the
 * installed account data, grouping events under day headers. After the rows appear, the test
 * inspects day and place labels, taps an event and opens EventInfo from the started intent to
 * check name, time range, place and address.
 */
package com.ixsavio.southsidehd.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void eventCalendarTabListsTheAccountsEventsByDayAndOpensOne() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("EventCalendar");
		Events events = Robolectric.buildActivity(Events.class, tab).setup().get();
		final LinearLayout list = (LinearLayout) events.findViewById(R.id.layoutGeneralList);
		// The rows are added by a background load, so the test waits until any child exists, then
		// expects the full list at once.
		AppFiles.waitFor(() -> list.getChildCount() > 0);

		// two days: a header, two events, a header, one event
		assertEquals(5, list.getChildCount());
		assertEquals("Mon", text(list.getChildAt(0), R.id.txtEventsDay));
		// Child 2 is the second Monday event; an event with no specific venue is shown as "All
		// Locations".
		assertEquals("All Locations", text(list.getChildAt(2), R.id.txtEventsPlace));
		assertEquals("Community Hall", text(list.getChildAt(1), R.id.txtEventsPlace));

		// The click handler sits on the row's inner layout, so it is clicked rather than the row
		// itself.
		list.getChildAt(1).findViewById(R.id.layoutEventInflator).performClick();
		Intent open = shadowOf(events).getNextStartedActivity();
		EventInfo info = Robolectric.buildActivity(EventInfo.class, open).setup().get();
		assertEquals("Homebuyer Seminar", ((TextView) info.findViewById(R.id.txtEventInfoName)).getText().toString());
		// The detail time is built as "From: start To end" with 12-hour times.
		assertEquals("From: 6:00 AM To 8:00 AM", ((TextView) info.findViewById(R.id.txtEventInfoTime)).getText().toString());
		assertEquals("Community Hall", ((TextView) info.findViewById(R.id.txtEventInfoPlaceName)).getText().toString());
		assertEquals("12 Main Street , Springfield,VA",
				((TextView) info.findViewById(R.id.txtEventInforAddress)).getText().toString());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
