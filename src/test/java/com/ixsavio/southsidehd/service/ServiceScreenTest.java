/*
 * Runs one full service request through the scheduling screen under Robolectric. The test first
 * writes one default identity (Pat) and one default vehicle into the folder named by the "Path"
 * preference, then opens the screen. It picks a location, which fills the identity and vehicle
 * buttons, and swaps the identity for Sam through the identities screen's result. It then sets a
 * date and time, picks a service and sends. Last, it reads back the body served at the scheduling
 * address and checks that Sam and the chosen service are in it.
 */
package com.ixsavio.southsidehd.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.identities.IdentitiesParsing;
import com.ixsavio.southsidehd.identities.IdentitiesScreen;
import com.ixsavio.southsidehd.model.IdentityItem;
import com.ixsavio.southsidehd.model.MaintenanceItem;
import com.ixsavio.southsidehd.model.VehicleItem;
import com.ixsavio.southsidehd.mygarage.MyGarageParsing;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceScreenTest {

	private static IdentityItem identity(String first, String isDefault) {
		IdentityItem item = new IdentityItem();
		item.setFirstName(first);
		item.setLastName("Doe");
		item.setEmail(first.toLowerCase() + "@example.com");
		item.setPhone("7575550100");
		item.setContactPreference("Email");
		item.setIsDefault(isDefault);
		return item;
	}

	@Test
	public void requestWithDefaultsAndAPickedIdentityIsSent() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("ScheduleService");
		// The data files go under the folder held in the default preference "Path"; they are
		// written before the screen is built so it can read them when it starts.
		String path = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Path", "");
		// The parent folders must exist before the list files below are written into them.
		new File(path, "identities").mkdirs();
		new File(path, "myGarage").mkdirs();
		ArrayList<IdentityItem> identities = new ArrayList<IdentityItem>();
		// Pat is the only identity and is marked default, which is why the identity button reads
		// "Pat Doe" once a location is picked.
		identities.add(identity("Pat", "on"));
		IdentitiesParsing.writeIdentityScreenData(path + "/identities/identitiesList.json", identities);
		VehicleItem car = new VehicleItem();
		car.setVehicleName("Family Car");
		car.setDefault("on");
		car.setMaintenanceItems(new ArrayList<MaintenanceItem>());
		ArrayList<VehicleItem> cars = new ArrayList<VehicleItem>();
		cars.add(car);
		MyGarageParsing.writeGarageScreenData(path + "/myGarage/vehicleList.json", cars);

		final ServiceScreen screen = Robolectric.buildActivity(ServiceScreen.class, tab).setup().get();
		final Spinner locations = (Spinner) screen.findViewById(R.id.spChooseLocationService);
		// The location list fills in after the screen starts, so the test waits until the spinner
		// has an adapter.
		AppFiles.waitFor(() -> locations.getAdapter() != null);
		// Only the location with a service email is offered, after the prompt.
		assertEquals(2, locations.getAdapter().getCount());
		// Index 1 is the first real location after the prompt; idling the main looper lets the
		// selection handler run before the buttons are read.
		locations.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pat Doe", ((Button) screen.findViewById(R.id.btnIdentityService)).getText().toString());
		assertEquals("Family Car", ((Button) screen.findViewById(R.id.btnVehicleService)).getText().toString());

		screen.findViewById(R.id.btnIdentityService).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(IdentitiesScreen.class.getName(), pick.getComponent().getClassName());
		// Hands back a result as if the identities screen had returned a non-default Sam under the
		// "identityItem" extra; the button then shows first and last name, "Sam Doe".
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("identityItem", identity("Sam", "off")));
		assertEquals("Sam Doe", ((Button) screen.findViewById(R.id.btnIdentityService)).getText().toString());

		screen.findViewById(R.id.btnSetDateTimeService).performClick();
		Dialog dateTime = ShadowDialog.getLatestDialog();
		dateTime.findViewById(R.id.SetDateTime).performClick();
		// Expects a leading space, a month/day/four-digit-year date, two spaces, then an
		// hour:minute time with AM or PM.
		assertTrue(((Button) screen.findViewById(R.id.btnSetDateTimeService)).getText().toString().matches(" \\d+/\\d+/\\d{4}  \\d+:\\d+ [AP]M"));

		screen.findViewById(R.id.btnChooseServiceOptionServices).performClick();
		AlertDialog services = ShadowAlertDialog.getLatestAlertDialog();
		// Ticking the first list entry and confirming gives "Oil Change", so that is the first
		// service option.
		services.getListView().performItemClick(null, 0, 0);
		services.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Oil Change", ((Button) screen.findViewById(R.id.btnChooseServiceOptionServices)).getText().toString());

		screen.findViewById(R.id.btnServiceScreenSend).performClick();
		// Sending is confirmed only by the latest alert's message, which may appear later, so the
		// test polls for it.
		AppFiles.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Request has been sent."));
		// The "\A" delimiter makes the Scanner return the whole response as one token.
		String kept = new Scanner(new URL("https://service-host.example/api/api_scheduleService.php").openStream())
				.useDelimiter("\\A").next();
		// The body is passed as the failure message so it is shown if the check fails; "Sam"
		// proves that the picked identity, not the default Pat, was sent.
		assertTrue(kept, kept.contains("\"Identity\":\"Sam\"") && kept.contains("\"Service\":\"Oil Change\""));
	}
}
