/*
 * Exercises the ATM locator tab under Robolectric. AppFiles installs the manifests and places the
 * device at a fixed coordinate, ATMs fills its list, and the test opens rows, the map overlay and
 * both detail screens. One case uses the installed manifest. One rewrites the ATMLocator tab's
 * settings to the Locatorpoint provider with two kinds switched on and a 5-mile limit. One puts
 * the device at 0,0, where nothing is found. Robolectric only records a started activity, so each
 * one is read back with getNextStartedActivity and built by hand from that Intent.
 */
package com.ixsavio.southsidehd.atm;

import static com.ixsavio.southsidehd.AppFiles.deviceAt;
import static com.ixsavio.southsidehd.AppFiles.install;
import static com.ixsavio.southsidehd.AppFiles.tab;
import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.ixsavio.mapoverlay.MapOverlay;
import com.ixsavio.southsidehd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ATMsTest {

	/**
	 * Reads the title of child i of the list, counted from 0 in display order.
	 */
	private static String rowTitle(LinearLayout list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.txtAtmTitle)).getText().toString();
	}

	/** A tap on the upper left of the first marker, which MapOverlay centres (clear of its neighbours' markers). */
	public static void tapMapCentre(MapView map) {
		// Both events share downTime t, and the up follows 50 ms later, so the map sees one short
		// tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		// The offsets come from the map's measured size; for a 320 by 480 map the tap lands at x =
		// 147, y = 215.
		float x = map.getWidth() / 2f - 13, y = map.getHeight() / 2f - 25;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void ATMs() throws Exception {
		// The bare Activity only supplies a Context for deviceAt and for building Intents later.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		install();
		deviceAt(host, 36.84690, -76.29120);
		ATMs atms = Robolectric.buildActivity(ATMs.class, tab("ATMLocator")).setup().get();
		final LinearLayout list = (LinearLayout) atms.findViewById(R.id.layoutAtmLocationList);
		// Rows are added after the locations load, so the test polls until the first row appears.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(5, list.getChildCount());
		assertEquals("Main Office", rowTitle(list, 0));
		assertEquals("Beach Boulevard", rowTitle(list, 4));
		// Distances show two whole digits and two decimals, for example 00.22 miles.
		assertEquals("00.22 miles", ((TextView) list.getChildAt(1).findViewById(R.id.txtAtmMilesAway)).getText().toString());

		// The click listener sits on the inflated row layout, so the click goes there to start
		// ATMInfoWithMap.
		list.getChildAt(0).findViewById(R.id.layoutAtmInflator).performClick();
		Intent detail = shadowOf(atms).getNextStartedActivity();
		assertEquals(ATMInfoWithMap.class.getName(), detail.getComponent().getClassName());
		ATMInfoWithMap info = Robolectric.buildActivity(ATMInfoWithMap.class, detail).setup().get();
		assertEquals("Main Office", ((TextView) info.findViewById(R.id.txtAtmInfoWithMapTitle)).getText().toString());
		info.findViewById(R.id.btnAtmInfoWithMapDirection).performClick();
		Intent maps = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// Start and destination match because the device sits on the Main Office's coordinates;
		// the map-less screen later shows 00.00 miles for the same reason.
		assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=36.84690%20-76.29120&daddr=36.84690%20-76.29120"));

		// the screen without a map shows the same ATM from the same extras
		ATMInfoWithoutMap plain = Robolectric.buildActivity(ATMInfoWithoutMap.class, detail.setClass(host, ATMInfoWithoutMap.class)).setup().get();
		assertEquals("00.00 miles", ((TextView) plain.findViewById(R.id.txtAtmInfoWithoutMapMilesAway)).getText().toString());
	}

	@Test
	public void locatorpointProviderListsTheKindsSwitchedOnWithinItsMilesAndTheMapOpensAnAtmByName() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// install() returns the app files directory, and the manifest path is built from it.
		String path = install() + "/cachedManifest.json";
		JSONObject manifest = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		JSONArray t = manifest.getJSONArray("tabs");
		// Only the tab whose className is ATMLocator gets new settings, and put replaces its whole
		// settings object.
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).getString("className").equals("ATMLocator")) {
				t.getJSONObject(i).put("settings", new JSONObject().put("Provider", "Locatorpoint").put("flagATM", "On")
						.put("flagCUSC", "On").put("Accesskey", "k").put("miles", "5"));
			}
		}
		Files.write(new File(path).toPath(), manifest.toString().getBytes(StandardCharsets.UTF_8));
		deviceAt(host, 36.84690, -76.29120);

		ATMs atms = Robolectric.buildActivity(ATMs.class, tab("ATMLocator")).setup().get();
		final LinearLayout list = (LinearLayout) atms.findViewById(R.id.layoutAtmLocationList);
		waitFor(() -> list.getChildCount() > 0);
		// With this provider and the 5-mile limit, four rows remain; the third is 0.99 miles away,
		// inside the limit.
		assertEquals(4, list.getChildCount());
		assertEquals("Portsmouth Service Center", rowTitle(list, 2));
		assertEquals("00.99 miles", ((TextView) list.getChildAt(2).findViewById(R.id.txtAtmMilesAway)).getText().toString());

		atms.findViewById(R.id.btnATMLocationMap).performClick();
		// visible() attaches the window, so the MapView has a width and height before tapMapCentre
		// computes its point from them.
		MapOverlay overlay = Robolectric.buildActivity(MapOverlay.class, shadowOf(atms).getNextStartedActivity()).setup().visible().get();
		MapView map = (MapView) overlay.findViewById(R.id.mapview);
		tapMapCentre(map);
		// The tap adds the balloon as the map's first child.
		View balloon = map.getChildAt(0);
		assertEquals("Main Office", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		balloon.performClick();
		// The balloon's click opens the ATM detail by name and passes its street address as an
		// extra.
		Intent byName = shadowOf(overlay).getNextStartedActivity();
		assertEquals("100 Granby St, Norfolk, VA", byName.getStringExtra("address"));

		final ATMInfoWithMap info = Robolectric.buildActivity(ATMInfoWithMap.class, byName).setup().get();
		// The distance is filled in after a lookup, so the test polls until the text is non-empty
		// before reading the extra info.
		waitFor(() -> ((TextView) info.findViewById(R.id.txtAtmInfoWithMapMilesAway)).getText().length() > 0);
		assertEquals("Drive-up lane open 24 hours", ((TextView) info.findViewById(R.id.txtAtmInfoWithMapMoreInfo)).getText().toString());
	}

	@Test
	public void noAtmNearTheDeviceShowsTheNotFoundMessage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		install();
		// At 0,0 no ATM is near, so the list stays empty.
		deviceAt(host, 0, 0);
		ATMs atms = Robolectric.buildActivity(ATMs.class, tab("ATMLocator")).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(atms.getString(R.string.ATMNotFound), ShadowToast.getTextOfLatestToast());
		// With nothing found, the map button is hidden.
		assertEquals(View.GONE, atms.findViewById(R.id.btnATMLocationMap).getVisibility());

		// an ATM looked up by name where there is none: the lookup's placeholder is no ATM
		Robolectric.buildActivity(ATMInfoWithoutMap.class, new Intent(host, ATMInfoWithoutMap.class).putExtra("Name", "Main Office")
				.putExtra("address", "100 Granby St, Norfolk, VA").putExtra("lat", "0").putExtra("lng", "0")).setup();
		// The test polls for this exact text, because the earlier not-found toast stays the latest
		// until a new toast replaces it.
		waitFor(() -> "Could not fetch the data. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
