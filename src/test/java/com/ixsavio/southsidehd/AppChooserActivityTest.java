/*
 * Drives the app chooser against the test server through four cases: a blank name, an unknown
 * name, a designer without apps, and a designer whose app is reported as suspended once the right
 * PIN is given. load types a name and presses Load, and message returns the latest alert dialog's
 * text or null when there is none.
 */
package com.ixsavio.southsidehd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppChooserActivityTest {

	private static void load(AppChooserActivity chooser, String name) {
		((EditText) chooser.findViewById(R.id.edtAppChooserUserName)).setText(name);
		chooser.findViewById(R.id.btnAppChooserLoad).performClick();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns the message into a String whatever CharSequence type it has.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void looksUpTheDesignerChecksThePinAndRefusesASuspendedApp() throws Exception {
		TestServer.start();
		final AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class).setup().get();
		// A name of a single space is refused like an empty one, with a toast.
		load(chooser, " ");
		assertEquals("Please enter a user name", ShadowToast.getTextOfLatestToast());
		load(chooser, "nobody");
		AppFiles.waitFor(() -> "The account or password is not valid.".equals(message()));
		load(chooser, "newdesigner");
		AppFiles.waitFor(() -> "No application found for this user".equals(ShadowToast.getTextOfLatestToast()));

		// Clears the earlier alert so that message() only sees dialogs from the designer's load.
		ShadowAlertDialog.reset();
		load(chooser, "designer");
		// The PIN dialog is recognised by its OK button, because the latest dialog may be another
		// one.
		AppFiles.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnCheckPinOK) != null);
		Dialog pin = ShadowDialog.getLatestDialog();
		pin.findViewById(R.id.btnCheckPinOK).performClick();
		assertEquals("Please enter your pin number", ShadowToast.getTextOfLatestToast());
		((EditText) pin.findViewById(R.id.edtCheckPinNumber)).setText("1111");
		pin.findViewById(R.id.btnCheckPinOK).performClick();
		assertEquals("Pin is Invalid", message());
		((EditText) pin.findViewById(R.id.edtCheckPinNumber)).setText("4321");
		pin.findViewById(R.id.btnCheckPinOK).performClick();
		assertEquals("This application is suspended", ShadowToast.getTextOfLatestToast());
		// A suspended app finishes the chooser without starting any other screen.
		assertTrue(chooser.isFinishing());
		assertEquals(null, shadowOf(chooser).getNextStartedActivity());
	}
}
