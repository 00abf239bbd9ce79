/*
 * Drives the rates tab under Robolectric, first on a phone and then on a tablet layout. On a
 * phone, the RatesGroupes list opens one Rates screen per group. The first group's rows end in a
 * disclosure row, while the second group's rows come from CSV, and a link cell starts
 * WebPageDisplay with a Url extra. On the tablet, RatesTablet shows the groups beside the table,
 * swaps the table in place when a group is clicked, and loads a link into a WebView where the
 * table was. Each screen is built from the intent the previous one queued.
 */
package com.ixsavio.southsidehd.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The rows are added after setup, so the container is returned only once at least one row is
	 * in it; counts read afterwards are never taken from an empty layout.
	 */
	private static LinearLayout filled(Activity a, int id) throws Exception {
		final LinearLayout rows = (LinearLayout) a.findViewById(id);
		AppFiles.waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	@Test
	public void ratesTabShowsGroupsAndTheirTablesInlineAndFromCsv() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("rates");
		// setup() runs create, start and resume, so the group list has begun loading by the time
		// filled is called.
		RatesGroupes groups = Robolectric.buildActivity(RatesGroupes.class, tab).setup().get();
		LinearLayout list = filled(groups, R.id.layoutGeneralList);
		assertEquals(2, list.getChildCount());

		// Robolectric does not launch the started screen itself, so the queued intent is taken
		// from the shadow and used to build Rates by hand.
		list.getChildAt(0).findViewById(R.id.llPlaceTimeGroupInflate).performClick();
		Rates savings = Robolectric.buildActivity(Rates.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		LinearLayout rows = filled(savings, R.id.layoutGeneralList);
		// header, three rates, the disclosure
		assertEquals(5, rows.getChildCount());
		assertEquals("APY", text(rows.getChildAt(0), R.id.txtRatesInflRate));
		assertEquals("Details", text(rows.getChildAt(3), R.id.txtRatesInflRate));
		assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.layoutRatesArrowImage).getVisibility());
		// Row 3 is the link cell, shown by its visible arrow, so clicking it starts the web page
		// screen rather than another table.
		rows.getChildAt(3).findViewById(R.id.layoutRateInflator).performClick();
		Intent web = shadowOf(savings).getNextStartedActivity();
		assertEquals(WebPageDisplay.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.example/links/home.html", web.getStringExtra("Url"));

		rows.getChildAt(4).findViewById(R.id.llPlaceTimeGroupInflate).performClick();
		RatesDisclosure disclosure = Robolectric.buildActivity(RatesDisclosure.class,
				shadowOf(savings).getNextStartedActivity()).setup().get();
		assertTrue(text(disclosure.getWindow().getDecorView(), R.id.txtRateDisclosure).startsWith("Rates may change"));

		// getNextStartedActivity consumes intents in order; the savings intent was already taken,
		// so this returns the one for the second group.
		list.getChildAt(1).findViewById(R.id.llPlaceTimeGroupInflate).performClick();
		Rates certificates = Robolectric.buildActivity(Rates.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		rows = filled(certificates, R.id.layoutGeneralList);
		// header and the four CSV lines, no disclosure
		assertEquals(5, rows.getChildCount());
		// Row 0 is the header, so row 2 holds the second CSV line.
		assertEquals("12 Months", text(rows.getChildAt(2), R.id.txtRatesInfProduct));
		rows.getChildAt(4).findViewById(R.id.layoutRateInflator).performClick();
		assertEquals("http://web.example/links/contact.html", shadowOf(certificates).getNextStartedActivity().getStringExtra("Url"));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void ratesTabOnATabletShowsTheGroupsBesideTheTable() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("rates");
		RatesTablet tablet = Robolectric.buildActivity(RatesTablet.class, tab).setup().get();
		final LinearLayout groups = filled(tablet, R.id.llRatesTabletRatesListInflate);
		// The two panes fill separately, so each one is waited for on its own.
		final LinearLayout table = filled(tablet, R.id.llRatesTabletRatesDetailsListInflate);
		assertEquals("Savings", ((TextView) tablet.findViewById(R.id.tvRatesTabletRatesDetailsTitle)).getText().toString());
		// Savings is shown first, so its five rows match the phone case: the header, three rates
		// and the disclosure.
		assertEquals(5, table.getChildCount());

		groups.getChildAt(1).findViewById(R.id.llPlaceTimeGroupInflate).performClick();
		// The table already has five children before the click, so the wait is on the new content
		// in row 2 instead of on a child count.
		AppFiles.waitFor(() -> "12 Months".equals(text(table.getChildAt(2), R.id.txtRatesInfProduct)));
		assertEquals("Certificates", ((TextView) tablet.findViewById(R.id.tvRatesTabletRatesDetailsTitle)).getText().toString());

		// a link cell opens its page in place of the table
		table.getChildAt(4).findViewById(R.id.layoutRateInflator).performClick();
		// After the link click, the table's first child holds the WebView in place of the rate
		// rows.
		WebView page = (WebView) table.getChildAt(0).findViewById(R.id.webviewDisplay);
		assertEquals("http://web.example/links/contact.html", shadowOf(page).getLastLoadedUrl());
	}
}
