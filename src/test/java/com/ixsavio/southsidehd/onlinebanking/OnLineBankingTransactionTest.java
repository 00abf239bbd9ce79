/*
 * Opens the transaction list for account A100 on a banking session and checks its search box. It
 * narrows the list with a search, then opens a check's transaction detail and the full-size check
 * image. Rows are read with rows() and title() from the menu test, and each next screen comes from
 * next() in the login test.
 */
package com.ixsavio.southsidehd.onlinebanking;

import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.next;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.submit;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingLoginTest.text;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingMenuTest.rows;
import static com.ixsavio.southsidehd.onlinebanking.OnLineBankingMenuTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B3: an account's transactions with search, a transaction's detail and its check image in full. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBankingTransactionTest {

	@Test
	public void searchTransactionsAndOpenTheCheckImage() throws Exception {
		Activity host = OnLineBankingLoginTest.session();
		Intent intent = new Intent(host, OnLineBankingTransaction.class).putExtra("Key", "A100");
		OnLineBankingTransaction list = Robolectric.buildActivity(OnLineBankingTransaction.class, intent).setup().get();
		rows(list, R.id.lsvOLBTransactionList, 4);
		assertEquals("Checking", text(list, R.id.txtOLBTransactionTitle));
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutOLBTransactionSearch).getVisibility());

		// The search field is given focus before submitting; a blank search then gives the
		// no-search message straight away.
		shadowOf(list).setCurrentFocus(list.findViewById(R.id.edtOLBTransactionSearch));
		submit(list, R.id.btnOLBTransactionSearch, " ", R.id.edtOLBTransactionSearch);
		assertEquals(list.getString(R.string.txtOLBTransactionNoSearchText), ShadowToast.getTextOfLatestToast());
		submit(list, R.id.btnOLBTransactionSearch, "check 1001", R.id.edtOLBTransactionSearch);
		final ListView lsv = (ListView) list.findViewById(R.id.lsvOLBTransactionList);
		// The search result arrives later, so the adapter is polled until it holds exactly two
		// entries, with the check itself at row 1.
		waitFor(() -> lsv.getAdapter().getCount() == 2);
		View[] row = rows(list, R.id.lsvOLBTransactionList, 2);
		assertEquals("Check 1001", title(row[1]));
		assertEquals("Debit  -$120.00", ((TextView) row[1].findViewById(R.id.txtOLBRowTypeTitleValue)).getText().toString());
		row[1].findViewById(R.id.layoutOLBRowTypeMain).performClick();

		Intent open = next(list);
		// The detail intent carries the account under AccountKey, not under Key as the list
		// screen's own intent did.
		assertEquals("A100", open.getStringExtra("AccountKey"));
		OnLineBankingTransactionDetail detail = Robolectric.buildActivity(OnLineBankingTransactionDetail.class, open).setup().get();
		View[] line = rows(detail, R.id.lsvOLBTransactionDetailList, 6);
		assertEquals("Amount:    -$120.00", text(detail, R.id.txtOLBTransactionDetailTitleValue));
		assertEquals("Check Images", ((TextView) line[3].findViewById(R.id.txtOLBRowTypeImageTitle)).getText().toString());
		ImageView front = (ImageView) line[4].findViewById(R.id.imgOLBRowTypeImage);
		assertEquals(View.VISIBLE, front.getVisibility());
		assertNotNull(((BitmapDrawable) front.getDrawable()).getBitmap());
		line[4].findViewById(R.id.layoutOLBRowTypeImageMain).performClick();

		OnlineBankingCheckFullImage full = Robolectric.buildActivity(OnlineBankingCheckFullImage.class, next(detail)).setup().get();
		// The full-image screen is expected to show this check at a bitmap width of 240 pixels.
		assertEquals(240, ((BitmapDrawable) ((ImageView) full.findViewById(R.id.imgOLBFullImage)).getDrawable()).getBitmap().getWidth());
		full.findViewById(R.id.btnOLBFullImageDone).performClick();
		// Done is expected to finish the full-image screen.
		org.junit.Assert.assertTrue(full.isFinishing());
	}
}
