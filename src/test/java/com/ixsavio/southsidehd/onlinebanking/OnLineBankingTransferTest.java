/*
 * Drives a transfer from checking to savings. Missing amount, source account and target account
 * are each refused in turn, a date is picked, and an amount beyond the balance is refused. An
 * amount of 25.00 then completes with a titled alert. Balances are read through
 * OnlineBankingParsing before and after, so checking must fall and savings rise by exactly the
 * amount moved.
 */
package com.ixsavio.southsidehd.onlinebanking;

import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.submit;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.OnlineBankingAccountsItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B4: a transfer between the user's accounts, its missing-field messages, a refusal and the result. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBankingTransferTest {

	@Test
	public void transferMovesMoneyBetweenAccounts() throws Exception {
		Activity host = OnLineBankingLoginTest.session();
		double checking = balance(host, "A100"), savings = balance(host, "A200");
		OnLineBankingTransfer transfer = Robolectric.buildActivity(OnLineBankingTransfer.class,
				new Intent(host, OnLineBankingTransfer.class).putExtra("Key", "14")).setup().get();
		final LinearLayout rows = (LinearLayout) transfer.findViewById(R.id.layoutTransferInflate);
		// Seven rows are drawn into the layout; child 1 is picked as the source account and child
		// 5 as the target.
		waitFor(() -> rows.getChildCount() == 7);

		submit(transfer, R.id.btnOLBTransferNext, "", R.id.edtOLBTransferAmount);
		assertEquals(transfer.getString(R.string.txtOLBTransferMissingAmount), ShadowToast.getTextOfLatestToast());
		submit(transfer, R.id.btnOLBTransferNext, "25.00", R.id.edtOLBTransferAmount);
		assertEquals(transfer.getString(R.string.txtOLBTransferMissingFromAccount), ShadowToast.getTextOfLatestToast());
		rows.getChildAt(1).findViewById(R.id.layoutOLBRowTypeMain).performClick();
		// Picking child 1 hides child 4 in the same layout.
		assertEquals(View.GONE, rows.getChildAt(4).getVisibility());
		submit(transfer, R.id.btnOLBTransferNext, "25.00", R.id.edtOLBTransferAmount);
		assertEquals(transfer.getString(R.string.txtOLBTransferMissingToAccount), ShadowToast.getTextOfLatestToast());
		rows.getChildAt(5).findViewById(R.id.layoutOLBRowTypeMain).performClick();

		transfer.findViewById(R.id.btnOLBTransferDate).performClick();
		final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 6 gives July, shown as 7 in the button's
		// text.
		picker.updateDate(2024, 6, 4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the callbacks the picker posted before the button text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7/4/2024", text(transfer, R.id.btnOLBTransferDate));

		submit(transfer, R.id.btnOLBTransferNext, "99999999", R.id.edtOLBTransferAmount);
		// An amount far above the balance is refused with a message naming the source account.
		waitFor(() -> "Insufficient funds in Checking.".equals(ShadowToast.getTextOfLatestToast()));
		submit(transfer, R.id.btnOLBTransferNext, "25.00", R.id.edtOLBTransferAmount);
		// The completion alert is recognised as the latest alert that is neither the date picker
		// nor a progress dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Transfer of $25.00 from Checking to Savings is complete.", shadowOf(done).getTitle().toString());
		// A delta of 0.001 absorbs the rounding of balances parsed into doubles from text.
		assertEquals(checking - 25, balance(host, "A100"), 0.001);
		assertEquals(savings + 25, balance(host, "A200"), 0.001);
	}

	/** An account's balance as the account list shows it. */
	private static double balance(Activity host, String key) throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
		// The token stored by session is sent with the account list request.
		String url = OnlineBankingParsing.getLoginText(prefs.getString("Path", "") + "/cachedManifest.json").MobileBankingNitroSwitchboard;
		ArrayList<OnlineBankingAccountsItem> items = OnlineBankingParsing.getAccounts(url, "", "", "", "", "getAccountList",
				prefs.getString("onlinebankingtoken", ""));
		for (OnlineBankingAccountsItem i : items)
			if (key.equals(i.Key))
				return Double.parseDouble(i.RightValue1.replace("$", "").replace(",", ""));
		// A key missing from the account list fails the test here instead of returning a balance.
		throw new AssertionError("no account " + key);
	}
}
