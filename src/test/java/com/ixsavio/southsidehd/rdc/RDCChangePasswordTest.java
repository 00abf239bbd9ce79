/*
 * Tests RDCChangePassword against the deposit service configured by RDC.loadSettings. A fresh user
 * is signed up through HttpRequest and logged in to reach RDCMenuScreen, and the change-password
 * screen is opened from the menu. Three invalid attempts must each show their own toast: a wrong
 * current password, a too-short new one and a mismatched repeat. A valid change must bring a
 * Success alert whose neutral button closes the screen. After that, a header login succeeds with
 * the new password, and the old one gets a response containing 301.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** R5: the password is checked on the screen, then changed on the deposit service. */
@RunWith(RobolectricTestRunner.class)
public class RDCChangePasswordTest {
	/**
	 * Set once the menu opens the screen, before change is called.
	 */
	private RDCChangePassword screen;

	/**
	 * Fills all three fields, then presses change; callers read the resulting toast.
	 */
	private void change(String current, String fresh, String again) {
		((EditText) screen.findViewById(R.id.etRDCChangePassowrdCurrentPassword)).setText(current);
		((EditText) screen.findViewById(R.id.etRDCChangePassowrdNewPassword)).setText(fresh);
		((EditText) screen.findViewById(R.id.etRDCChangePassowrdReNewPassword)).setText(again);
		screen.findViewById(R.id.btnRDCChangePasswordChangePassword).performClick();
	}

	@Test
	public void passwordIsCheckedThenChanged() throws Exception {
		AppFiles.install();
		RDC.loadSettings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The nanoTime suffix gives each run a user name not already on the service.
		String user = "pw" + System.nanoTime(), url = RDCBaseActivity.rdcItem.rdcURL;
		new HttpRequest().rdcRequestSignup(url, "{\"username\":\"" + user + "\",\"password\":\"first-pass\",\"firstName\":\"P\",\"lastName\":\"W\","
				+ "\"emailAddress\":\"p@example.com\",\"phoneNumber\":\"1\",\"accounts\":[{\"label\":\"Checking\",\"accountNumber\":\"9\",\"accountTypeId\":\"1\"}]}", prefs);
		RDCMenuScreen menu = Robolectric.buildActivity(RDCMenuScreen.class, RDC.logIn(user, "first-pass")).setup().get();
		// The stored password must not hold the plain text that was typed.
		assertFalse(prefs.getString("rdcAccountPassword", "").contains("first-pass"));
		menu.findViewById(R.id.btnRDCMenuChangePassword).performClick();
		screen = Robolectric.buildActivity(RDCChangePassword.class, RDC.next(menu)).setup().get();

		change("wrong-pass", "second-pass", "second-pass");
		// A wrong current password is reported with the rdc_change_current_password_blank message.
		assertEquals(screen.getString(R.string.rdc_change_current_password_blank), ShadowToast.getTextOfLatestToast());
		// short has five characters and fails the length rule.
		change("first-pass", "short", "short");
		assertEquals(screen.getString(R.string.rdc_change_password_length), ShadowToast.getTextOfLatestToast());
		change("first-pass", "second-pass", "other-pass");
		assertEquals(screen.getString(R.string.rdc_signup_password_match), ShadowToast.getTextOfLatestToast());

		change("first-pass", "second-pass", "second-pass");
		// The change request answers asynchronously, so the test polls for the alert title.
		AppFiles.waitFor(() -> RDC.alertTitle().equals("Success"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppFiles.waitFor(() -> screen.isFinishing());

		// AccountId and AppId were saved in preferences during signup and login, and the header
		// login needs both.
		String cid = prefs.getString("AccountId", ""), app = prefs.getString("AppId", "");
		assertTrue(new HttpRequest().rdcLoginRequestUsingHeaders(url, user, "second-pass", cid, app).contains("Accounts"));
		assertTrue(new HttpRequest().rdcLoginRequestUsingHeaders(url, user, "first-pass", cid, app).contains("\"301\""));
	}
}
