/*
 * Covers the deposit log-in three ways. A wrong password leaves an invalid-account alert and
 * starts nothing, while the right password opens the menu with the user's accounts. Turning on
 * remember credentials leads to setting and confirming a PIN, after which log-in takes only a
 * click. A later RDCCheckSecurityOption visit then asks for the PIN alone. Sign-up is refused
 * until the user name is long enough and an account has been added; after that, the new user can
 * log in straight through HttpRequest.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** R2: log in with the password or a PIN, and sign up with accounts. */
@RunWith(RobolectricTestRunner.class)
public class RDCLoginScreenTest {

	@Before
	public void setUp() throws Exception {
		AppFiles.install();
		// Loads rdcItem, whose rdcURL the sign-up test uses to log in directly.
		RDC.loadSettings();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Types one character into each of the four digit fields; a pin shorter than four characters
	 * makes substring throw.
	 */
	private static void typePin(Activity a, String pin) {
		int[] ids = { R.id.etRDCPinCodeFirstCodeDigit, R.id.etRDCPinCodeSecondCodeDigit, R.id.etRDCPinCodeThirdCodeDigit, R.id.etRDCPinCodeFourthCodeDigit };
		for (int i = 0; i < 4; i++)
			type(a, ids[i], pin.substring(i, i + 1));
	}

	/**
	 * Maps a started intent back to its class so assertions compare classes; a class that cannot
	 * be found becomes a test failure.
	 */
	private static Class<?> started(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void passwordLoginOpensTheMenuAndAWrongPasswordIsRefused() throws Exception {
		final RDCLoginScreen login = Robolectric.buildActivity(RDCLoginScreen.class).setup().get();
		type(login, R.id.etRDCLoginUserName, RDC.USER);
		type(login, R.id.etRDCLoginPassword, "not-the-password");
		login.findViewById(R.id.btnRDCLoginLogin).performClick();
		// Waiting for the invalid-account alert title means the request has finished before the
		// test checks that nothing was started.
		AppFiles.waitFor(() -> RDC.alertTitle().equals(login.getString(R.string.InvalidAccountTitle)));
		assertNull(RDC.next(login));

		// The right password opens the menu and fills the static userDetails, whose first added
		// account is Checking.
		assertEquals(RDCMenuScreen.class, started(RDC.logIn(RDC.USER, RDC.PASSWORD)));
		assertEquals("Checking", RDCLoginScreen.userDetails.getAddedAccountsList().get(0).getAccountTypeName());
	}

	@Test
	public void pinIsSetConfirmedAndThenLogsIn() throws Exception {
		RDCLoginScreen login = Robolectric.buildActivity(RDCLoginScreen.class).setup().get();
		type(login, R.id.etRDCLoginUserName, RDC.USER);
		type(login, R.id.etRDCLoginPassword, RDC.PASSWORD);
		((ToggleButton) login.findViewById(R.id.tbRDCLoginRememberCredentials)).setChecked(true);
		// Checking remember credentials starts the PIN screen straight away, with no click on log
		// in.
		Intent i = RDC.next(login);
		assertEquals(RDCPinCodeScreen.class, started(i));

		RDCPinCodeScreen pin = Robolectric.buildActivity(RDCPinCodeScreen.class, i).setup().get();
		typePin(pin, "1234");
		// After the first four digits, the instruction changes to ask for the PIN again.
		assertEquals("Confirm PIN.", ((TextView) pin.findViewById(R.id.tvRDCPinCodeInstruction)).getText().toString());
		typePin(pin, "1234");
		i = RDC.next(pin);
		// A confirmed PIN goes back to the login screen, which is built from that intent and then
		// logs in with a single click.
		assertEquals(RDCLoginScreen.class, started(i));

		final RDCLoginScreen withPin = Robolectric.buildActivity(RDCLoginScreen.class, i).setup().get();
		withPin.findViewById(R.id.btnRDCLoginLogin).performClick();
		AppFiles.waitFor(() -> shadowOf(withPin).peekNextStartedActivity() != null);
		assertEquals(RDCMenuScreen.class, started(RDC.next(withPin)));

		// the next visit asks for the PIN only
		final RDCCheckSecurityOption check = Robolectric.buildActivity(RDCCheckSecurityOption.class).setup().get();
		AppFiles.waitFor(() -> check.isFinishing());
		final RDCPinCodeScreen again = Robolectric.buildActivity(RDCPinCodeScreen.class, RDC.next(check)).setup().get();
		assertEquals("Enter Password", ((TextView) again.findViewById(R.id.tvRDCPinCodeInstruction)).getText().toString());
		typePin(again, "9999");
		// A wait whose condition already holds runs before the check that the wrong PIN 9999
		// started nothing.
		AppFiles.waitFor(() -> true);
		assertNull(RDC.next(again));
		typePin(again, "1234");
		AppFiles.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(RDCMenuScreen.class, started(RDC.next(again)));
	}

	@Test
	public void signUpChecksTheFormAndAddsTheUser() throws Exception {
		final RDCLoginScreen login = Robolectric.buildActivity(RDCLoginScreen.class).setup().get();
		login.findViewById(R.id.btnRDCLoginSignup).performClick();
		AppFiles.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final RDCSignUpScreen signUp = Robolectric.buildActivity(RDCSignUpScreen.class, RDC.next(login)).setup().get();

		// The nanoTime suffix keeps repeated runs from reusing the same user name.
		String user = "user" + System.nanoTime();
		// A three-character user name is refused with the length message.
		type(signUp, R.id.etRDCSignUpScreenRequestedUserName, "abc");
		signUp.findViewById(R.id.btnRDCSignUpScreenSubmit).performClick();
		assertEquals(signUp.getString(R.string.rdc_signup_username_length), ShadowToast.getTextOfLatestToast());
		type(signUp, R.id.etRDCSignUpScreenRequestedUserName, user);
		type(signUp, R.id.etRDCSignUpScreenPassword, "password1");
		type(signUp, R.id.etRDCSignUpScreenVerifyPassword, "password1");
		type(signUp, R.id.etRDCSignUpScreenFirstName, "Ann");
		type(signUp, R.id.etRDCSignUpScreenLastName, "Lee");
		type(signUp, R.id.etRDCSignUpScreenPhone, "555-0101");
		type(signUp, R.id.etRDCSignUpScreenEmail, "ann.lee@example.com");
		signUp.findViewById(R.id.btnRDCSignUpScreenSubmit).performClick();
		// With every field filled but no account added, submit is refused with the zero-accounts
		// message.
		assertEquals(signUp.getString(R.string.rdc_signup_zero_accounts), ShadowToast.getTextOfLatestToast());

		signUp.findViewById(R.id.llRDCSignUpAddAccount).performClick();
		Intent addIntent = RDC.next(signUp);
		RDCAddAccountScreen add = Robolectric.buildActivity(RDCAddAccountScreen.class, addIntent).setup().get();
		type(add, R.id.etRDCAddAccountLabel, "Everyday");
		type(add, R.id.etRDCAddAccountNumber, "200300400");
		add.findViewById(R.id.btnRDCAddAccountDone).performClick();
		// The add-account result is handed back to sign-up by hand, as Robolectric does not
		// deliver it.
		shadowOf(signUp).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

		signUp.findViewById(R.id.btnRDCSignUpScreenSubmit).performClick();
		AppFiles.waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Request Successful", RDC.alertTitle());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(signUp);
		// Logs the new user in directly, using the stored AccountId and AppId, to show that the
		// service kept the account labelled Everyday.
		String reply = new HttpRequest().rdcLoginRequestUsingHeaders(RDCBaseActivity.rdcItem.rdcURL, user, "password1",
				prefs.getString("AccountId", ""), prefs.getString("AppId", ""));
		assertTrue(reply, reply.contains("\"AccountName\":\"Everyday\""));
	}
}
