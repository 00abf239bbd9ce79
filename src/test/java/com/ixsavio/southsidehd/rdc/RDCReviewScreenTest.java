/*
 * Logs in and opens the review list of deposits. It checks that the approved, pending and rejected
 * buttons each leave only rows with the matching status icon, and that refresh brings back the
 * full count. It then opens the first rejected deposit, with its operator message and front image,
 * and shows that image full size with recapture hidden.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** R4: the deposits the service holds, by status, and one deposit with its check images. */
@RunWith(RobolectricTestRunner.class)
public class RDCReviewScreenTest {

	/**
	 * This is null until the list has an adapter, which is what the test first waits for.
	 */
	private static ListAdapter shown(RDCReviewScreen review) {
		return ((ListView) review.findViewById(R.id.lvRDCReviewList)).getAdapter();
	}

	/** Every row shows the status icon. */
	private static void assertAll(ListAdapter adapter, int icon) {
		// An empty list would pass the loop with no checks, so at least one row is required.
		assertTrue(adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView status = (ImageView) adapter.getView(i, null, null).findViewById(R.id.ivRDCReviewInflaterStatus);
			// Compares the resource id the drawable was created from, not its pixels.
			assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void filtersTheListAndOpensADeposit() throws Exception {
		AppFiles.install();
		RDCMenuScreen menu = Robolectric.buildActivity(RDCMenuScreen.class, RDC.logIn(RDC.USER, RDC.PASSWORD)).setup().get();
		menu.findViewById(R.id.btnRDCMenuReview).performClick();
		final RDCReviewScreen review = Robolectric.buildActivity(RDCReviewScreen.class, RDC.next(menu)).setup().get();
		AppFiles.waitFor(() -> shown(review) != null);
		int all = shown(review).getCount();
		// scrolled through: each row reuses the one before
		View row = null;
		// Passing the previous row back as convertView exercises reuse. Afterwards the main
		// layout's tag is the last position, all - 1: for 7 rows it is 6.
		for (int i = 0; i < all; i++)
			row = shown(review).getView(i, row, null);
		assertEquals(all - 1, row.findViewById(R.id.llRDCReviewInflaterMainLayout).getTag());

		review.findViewById(R.id.btnRDCReviewApproved).performClick();
		assertAll(shown(review), R.drawable.approved);
		review.findViewById(R.id.btnRDCReviewPending).performClick();
		assertAll(shown(review), R.drawable.pending);
		review.findViewById(R.id.btnRDCReviewRejected).performClick();
		assertAll(shown(review), R.drawable.reject);
		review.findViewById(R.id.btnRDCReviewRefresh).performClick();
		// Refresh reloads the list, so the wait is for the count to match the unfiltered total
		// again.
		AppFiles.waitFor(() -> shown(review).getCount() == all);

		review.findViewById(R.id.btnRDCReviewRejected).performClick();
		// With no convertView, getView builds a fresh row for position 0, and clicking it starts
		// the details screen.
		shown(review).getView(0, null, null).findViewById(R.id.llRDCReviewInflaterMainLayout).performClick();
		Intent i = RDC.next(review);
		final RDCReviewDetailsScreen details = Robolectric.buildActivity(RDCReviewDetailsScreen.class, i).setup().get();
		// The contents become visible only once the details have loaded.
		AppFiles.waitFor(() -> details.findViewById(R.id.svRDCReviewDetailCompleteContents).getVisibility() == View.VISIBLE);
		assertEquals(i.getStringExtra("transactionId"), ((TextView) details.findViewById(R.id.tvRDCReviewDetailsTransactionIdValue)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.llRDCReviewDetailOperatorMessage).getVisibility());
		ImageView front = (ImageView) details.findViewById(R.id.ivRDCReviewDetailsFrontImage);
		assertNotNull(front.getDrawable());

		front.performClick();
		RDCFullImage full = Robolectric.buildActivity(RDCFullImage.class, RDC.next(details)).setup().get();
		// A full image opened from review hides the recapture button.
		assertEquals(View.GONE, full.findViewById(R.id.btnRDCFullImageRecapture).getVisibility());
		assertNotNull(((ImageView) full.findViewById(R.id.imgRDCFullImage)).getDrawable());
	}
}
