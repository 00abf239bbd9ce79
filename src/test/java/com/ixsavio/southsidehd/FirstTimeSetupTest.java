/*
 * Exercises the registration screen: validation messages in an alert, a successful registration
 * leading to Main, a refused one staying on the screen, and skipping. It also reopens the same
 * activity from the profile tab to update the stored details. AppFiles.install prepares the app
 * files and preferences before any screen is built. Results are read through Robolectric shadows
 * (latest dialog, latest toast, next started activity). Profile changes are confirmed by reading
 * the profile back from the server with Parsing.getCurrentRegistration.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.model.AppTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeSetupTest {

	/**
	 * Sets all three fields on every call, so each call fully replaces the earlier input.
	 */
	private static void fill(FirstTimeSetup screen, String first, String last, String email) {
		((EditText) screen.findViewById(R.id.edtFirstTimeSetupFirstName)).setText(first);
		((EditText) screen.findViewById(R.id.edtFirstTimeSetupLastName)).setText(last);
		((EditText) screen.findViewById(R.id.edtFirstTimeSetupEmail)).setText(email);
	}

	/**
	 * Only valid after a dialog has been shown. Before that getLatestDialog has nothing to return
	 * and the cast and getMessage chain fails.
	 */
	private static String alert() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void registersAfterValidationThenTheProfileTabUpdatesIt() throws Exception {
		AppFiles.install();
		FirstTimeSetup screen = Robolectric.buildActivity(FirstTimeSetup.class).setup().get();
		screen.findViewById(R.id.btnFirstTimeSetupRegister).performClick();
		// Each missing field adds its own newline-terminated line, in the order first name, last
		// name, email.
		assertEquals("Please enter your first name\nPlease enter your last name\nPlease enter your email address\n", alert());
		fill(screen, "Ann", "Lee", "ann@");
		screen.findViewById(R.id.btnFirstTimeSetupRegister).performClick();
		// With the names present, only the email format check fails, because the address has
		// nothing after the "@".
		assertEquals("Please enter a valid email address\n", alert());

		fill(screen, "Ann", "Lee", "ann@example.com");
		screen.findViewById(R.id.btnFirstTimeSetupRegister).performClick();
		// A successful registration starts Main directly.
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Intent profileTab = null;
		// The profile tab's intent is built through TabUtil, the same way the tab bar builds it.
		// If no tab has ClassName "UserProfile", profileTab stays null and the screen opens in
		// plain registration mode.
		for (AppTabs tab : Util.getTabData(screen))
			if (tab.ClassName.equals("UserProfile"))
				profileTab = new TabUtil().getIntent(screen, tab, true);
		// Opened from the profile tab, the screen loads the saved profile, so the last name field
		// comes prefilled.
		FirstTimeSetup profile = Robolectric.buildActivity(FirstTimeSetup.class, profileTab).setup().get();
		assertEquals("Lee", ((TextView) profile.findViewById(R.id.edtFirstTimeSetupLastName)).getText().toString());
		fill(profile, "Ann", "Lee-Smith", "ann@example.com");
		// In profile mode the update button is used, not the register button.
		profile.findViewById(R.id.btnFirstTimeSetupUpdateRegister).performClick();
		assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
		// The server's stored profile is read back to prove the change reached it, not just the
		// screen.
		assertEquals("Lee-Smith", Parsing.getCurrentRegistration("https://cloud.appvendor.example/api/dispatch.php?method=getuserprofile"
				+ "&did=device-1&accountid=12&appid=34").LastName);
		// a name with a space is sent whole
		fill(profile, "Mary Ann", "Lee-Smith", "ann@example.com");
		profile.findViewById(R.id.btnFirstTimeSetupUpdateRegister).performClick();
		assertEquals("Mary Ann", Parsing.getCurrentRegistration("https://cloud.appvendor.example/api/dispatch.php?method=getuserprofile"
				+ "&did=device-1&accountid=12&appid=34").FirstName);
	}

	@Test
	public void aRefusedRegistrationStaysAndSkipOpensTheTabs() throws Exception {
		AppFiles.install();
		// Overrides the installed app id with one the server refuses, so the registration below
		// fails.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("AppId", "99").commit();
		FirstTimeSetup screen = Robolectric.buildActivity(FirstTimeSetup.class).setup().get();
		fill(screen, "Ann", "Lee", "ann@example.com");
		screen.findViewById(R.id.btnFirstTimeSetupRegister).performClick();
		assertEquals("Registration failed. Please try again.", ShadowToast.getTextOfLatestToast());
		// A failed registration starts no activity; the screen stays so the user can retry or
		// skip.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.btnFirstTimeSetupSkip).performClick();
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Skipping is remembered in the default preferences under isSkipped.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("isSkipped", false));
	}
}
