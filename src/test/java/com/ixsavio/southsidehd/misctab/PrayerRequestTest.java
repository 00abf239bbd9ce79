/*
 * Tests the prayer request form: validation messages shown in an alert dialog, a successful post
 * that clears the form, and a refused post that keeps it. fill types into all four fields and
 * submits. dialogText reads and dismisses the latest alert, so the next check sees a new dialog.
 */
package com.ixsavio.southsidehd.misctab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayerRequestTest {
	/**
	 * The screen under test, assigned by each test before fill or dialogText is used.
	 */
	private PrayerRequest screen;

	private void fill(String first, String last, String email, String request) {
		((EditText) screen.findViewById(R.id.edtPrayerReqFirstName)).setText(first);
		((EditText) screen.findViewById(R.id.edtPrayerReqLastName)).setText(last);
		((EditText) screen.findViewById(R.id.edtPrayerReqEmail)).setText(email);
		((EditText) screen.findViewById(R.id.edtPrayerReqPlayer)).setText(request);
		screen.findViewById(R.id.btnPrayerReqSubmit).performClick();
	}

	/**
	 * Dismissing the dialog here keeps the next dialog distinct from this one.
	 */
	private String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.dismiss();
		return text;
	}

	@Test
	public void requestIsValidatedPostedAndTheFormCleared() throws Exception {
		AppFiles.install();
		screen = Robolectric.buildActivity(PrayerRequest.class, AppFiles.tab("Prayer Request")).setup().get();
		// With all fields empty, every missing-field message appears in one dialog.
		fill("", "", "", "");
		String missing = dialogText();
		assertTrue(missing.contains(screen.getString(R.string.MissingFirstName)));
		assertTrue(missing.contains(screen.getString(R.string.MissingLastName)));
		assertTrue(missing.contains(screen.getString(R.string.MissingEmail)));
		assertTrue(missing.contains(screen.getString(R.string.PrayerReqMissingDescription)));
		fill("Ann", "Lee", "ann.example", "Please pray for my family");
		// With only the email wrong, the dialog holds just that message followed by a newline, so
		// each message ends in a line break.
		assertEquals(screen.getString(R.string.InvalidEmail) + "\n", dialogText());

		fill("Ann", "Lee", "ann@mail.example", "Please pray for my family");
		// The post finishes after the click, so the test waits for the result toast.
		AppFiles.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.PrayerReqMessageSuccess), ShadowToast.getTextOfLatestToast());
		// Success clears the form, checked here through the first name field.
		assertEquals("", ((EditText) screen.findViewById(R.id.edtPrayerReqFirstName)).getText().toString());
	}

	@Test
	public void refusedRequestKeepsTheForm() throws Exception {
		AppFiles.install();
		// without an account id the dispatch API refuses the request
		screen = Robolectric.buildActivity(PrayerRequest.class, AppFiles.tab("Prayer Request")).setup().get();
		// The preference is written after setup, so the account id must be read at submit time for
		// this test to pass.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("AccountId", "").commit();
		fill("Ann", "Lee", "ann@mail.example", "Please pray for my family");
		AppFiles.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.PrayerReqMessageFail), ShadowToast.getTextOfLatestToast());
		// On refusal, the typed first name is still in the field.
		assertEquals("Ann", ((EditText) screen.findViewById(R.id.edtPrayerReqFirstName)).getText().toString());
	}
}
