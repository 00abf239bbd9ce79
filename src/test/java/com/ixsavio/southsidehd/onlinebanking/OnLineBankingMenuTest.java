/*
 * Builds the banking menu over the session from the login test and waits for its two rows. It then
 * follows the Accounts row to the account list, and from there to a deposit account's transactions
 * and a loan's detail. rows() turns a list's adapter into views by calling getView for each
 * position, so rows can be inspected without being laid out on screen. title() reads a row's title
 * text, and both helpers are reused by the transaction test.
 */
package com.ixsavio.southsidehd.onlinebanking;

import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.next;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B2: the banking menu, the account list and an account's detail, from the stand-in bank. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBankingMenuTest {

	@Test
	public void menuOpensAccountsAndAccountDetail() throws Exception {
		Activity host = OnLineBankingLoginTest.session();
		final OnLineBankingMenu menu = Robolectric.buildActivity(OnLineBankingMenu.class, new Intent(host, OnLineBankingMenu.class)).setup().get();
		final LinearLayout rows = (LinearLayout) menu.findViewById(R.id.layoutOLBMenuInflate);
		// The rows appear only after the menu has loaded, so the child count is polled.
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("Welcome to Online Banking, John Smith", text(menu, R.id.txtOLBMenuTopText));
		assertEquals("Accounts", ((TextView) rows.getChildAt(0).findViewById(R.id.txtOLBRowTypeTitle)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.layoutOLBRowTypeMain).performClick();

		final OnLineBankingAccounts accounts = Robolectric.buildActivity(OnLineBankingAccounts.class, next(menu)).setup().get();
		// Row 0 and row 3 are section titles; row 1 is the account keyed A100 and row 4 opens the
		// loan detail.
		View[] row = rows(accounts, R.id.lsvOLBAccountList, 5);
		assertEquals("Deposit Accounts", title(row[0]));
		assertEquals("Loans", title(row[3]));
		assertTrue(((TextView) row[1].findViewById(R.id.txtOLBRowRightValue1)).getText().toString().startsWith("$"));
		row[1].findViewById(R.id.layoutOLBRowTypeMain).performClick();
		// A deposit account row opens the transaction screen with its key in the Key extra, while
		// the loan row opens the detail screen.
		Intent checking = next(accounts);
		assertEquals(OnLineBankingTransaction.class.getName(), checking.getComponent().getClassName());
		assertEquals("A100", checking.getStringExtra("Key"));
		row[4].findViewById(R.id.layoutOLBRowTypeMain).performClick();

		OnLineBankingAccountsDetails detail = Robolectric.buildActivity(OnLineBankingAccountsDetails.class, next(accounts)).setup().get();
		View[] line = rows(detail, R.id.lsvOLBDetailList, 4);
		assertEquals("Auto Loan", text(detail, R.id.txtOLBAccountDetailTitle));
		assertTrue(text(detail, R.id.txtOLBAccountDetailSubTitle1).startsWith("Owed:    $"));
		assertEquals("4.25%", text(detail, R.id.txtOLBAccountDetailRightValue1));
		assertEquals("Auto Loan Details", title(line[0]));
		assertEquals("$350.00", ((TextView) line[2].findViewById(R.id.txtOLBRowTypeTitleValue)).getText().toString());
		assertEquals("Due 7/1/2024", ((TextView) line[2].findViewById(R.id.txtOLBRowRightValue1)).getText().toString());
	}

	/** The list's rows (at least count), drawn top to bottom once the screen's worker has filled it. */
	static View[] rows(Activity a, int listId, final int count) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// The adapter may be set late and grow, so both null and count are checked; the array is
		// sized from the count at that moment, which can exceed count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		ListAdapter adapter = list.getAdapter();
		View[] views = new View[adapter.getCount()];
		for (int i = 0; i < views.length; i++)
			views[i] = adapter.getView(i, null, list);
		return views;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.txtOLBRowTypeTitle)).getText().toString();
	}
}
