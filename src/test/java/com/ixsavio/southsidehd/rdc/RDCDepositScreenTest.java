/*
 * Runs a check deposit from the menu after a real log-in. The amount screen's result and the
 * chosen account are fed back into RDCDepositScreen, both pictures are returned as camera results,
 * and submit leads to the transaction details. One test deposits 12.05 and expects a received
 * deposit with a transaction id. The other deposits 9000.00 and expects the refusal message with
 * the details hidden.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** R3: a check deposit from the menu: amount, account, both pictures, terms, submit, transaction details. */
@RunWith(RobolectricTestRunner.class)
public class RDCDepositScreenTest {
	/**
	 * The menu is built in setUp from the intent the log-in started; each deposit begins from it.
	 */
	private RDCMenuScreen menu;

	@Before
	public void setUp() throws Exception {
		AppFiles.install();
		// A back camera is registered before any screen is built, since takePicture expects each
		// frame click to start CameraOverlayActivity.
		RDC.camera();
		menu = Robolectric.buildActivity(RDCMenuScreen.class, RDC.logIn(RDC.USER, RDC.PASSWORD)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The camera intent carries the file name for the picture, which tells the front frame from
	 * the back one.
	 */
	private void takePicture(RDCDepositScreen deposit, int frame, String fileName) {
		deposit.findViewById(frame).performClick();
		Intent camera = RDC.next(deposit);
		assertEquals(CameraOverlayActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(fileName, camera.getStringExtra("fileName"));
		shadowOf(deposit).receiveResult(camera, Activity.RESULT_OK, RDC.picture());
	}

	/** Fills in the deposit screen and continues; returns the transaction details screen. */
	private RDCTransactionDetailsScreen deposit(String dollars, String cents) throws Exception {
		menu.findViewById(R.id.btnRDCMenuMakeDeposit).performClick();
		RDCDepositScreen deposit = Robolectric.buildActivity(RDCDepositScreen.class, RDC.next(menu)).setup().get();
		View cont = deposit.findViewById(R.id.btnRDCDepositContinue);

		deposit.findViewById(R.id.llRDCDepositAmount).performClick();
		Intent amountIntent = RDC.next(deposit);
		RDCAmountScreen amount = Robolectric.buildActivity(RDCAmountScreen.class, amountIntent).setup().get();
		((EditText) amount.findViewById(R.id.etRDCAmountDollars)).setText(dollars);
		((EditText) amount.findViewById(R.id.etRDCAmountCents)).setText(cents);
		amount.findViewById(R.id.btnRDCAmountDone).performClick();
		// The amount screen's result intent is handed back to the deposit screen by hand, since
		// Robolectric does not deliver it on its own.
		shadowOf(deposit).receiveResult(amountIntent, Activity.RESULT_OK, shadowOf(amount).getResultIntent());

		deposit.findViewById(R.id.llRDCDepositDepositTo).performClick();
		// This picks the first account in the chooser, which the submit screen later reports as
		// Checking.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		takePicture(deposit, R.id.flRDCDepositChequeFront, "FrontImage.jpeg");
		// With only the front picture taken, continue stays disabled; it turns on only after both
		// pictures are in.
		assertFalse(cont.isEnabled());
		takePicture(deposit, R.id.flRDCDepositChequeBack, "BackImage.jpeg");
		assertTrue(cont.isEnabled());
		cont.performClick();

		// the terms are shown until they are accepted once
		final RDCSubmitScreen submit = Robolectric.buildActivity(RDCSubmitScreen.class, RDC.next(deposit)).setup().get();
		assertEquals("Checking", submit.getIntent().getStringExtra("accountName"));
		submit.findViewById(R.id.btnRDCSubmitDepositCheque).performClick();
		// Submitting is asynchronous. Peeking leaves the details intent queued for RDC.next.
		AppFiles.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(RDCTransactionDetailsScreen.class, RDC.next(submit)).setup().get();
	}

	@Test
	public void depositIsReceivedWithATransactionCode() throws Exception {
		RDCTransactionDetailsScreen details = deposit("12", "5");
		assertEquals("Deposit Received", text(details, R.id.tvRDCSubmitBannerText));
		// Dollars 12 and cents 5 are shown as 12.05, so a single cent digit is padded to two
		// places.
		assertEquals("12.05", text(details, R.id.tvRDCSubmitTotalDeposit));
		assertEquals("Checking", text(details, R.id.tvRDCSubmitDepositedTo));
		assertTrue(text(details, R.id.tvRDCSubmitTransId).startsWith("T"));
		// The deposit records the terms as accepted under the menu's path.
		assertTrue(RDCParsing.getRDCAreTermsAcceptedFlag(menu.path));
	}

	@Test
	public void depositOverTheLimitIsRefused() throws Exception {
		// 9000 dollars is expected to exceed the deposit limit, so no transaction is created.
		RDCTransactionDetailsScreen details = deposit("9000", "00");
		assertEquals("Deposit Not Accepted", text(details, R.id.tvRDCSubmitBannerText));
		assertEquals(View.GONE, details.findViewById(R.id.llRDCSubmitTransactionDetails).getVisibility());
		assertTrue(text(details, R.id.tvRDCSubmitError).contains("deposit limit"));
	}
}
