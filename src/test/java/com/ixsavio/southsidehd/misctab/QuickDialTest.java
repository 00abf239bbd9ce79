/*
 * Checks that quick dial lists the manifest's numbers with an info image, and that the neutral
 * button of a row's dialog starts a dial intent.
 */
package com.ixsavio.southsidehd.misctab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickDialTest {
	@Test
	public void manifestNumbersAreListedAndDialled() throws Exception {
		AppFiles.install();
		// visible() lays out the window so the list rows and the info image are ready to check.
		QuickDial screen = Robolectric.buildActivity(QuickDial.class, AppFiles.tab("Quick Dial")).setup().visible().get();
		final ListView list = (ListView) screen.findViewById(R.id.lsvPlaceCallList);
		// The adapter may be set after setup returns, so the test waits before counting the three
		// numbers.
		AppFiles.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(((ImageView) screen.findViewById(R.id.imgPlaceCallInfo)).getDrawable());

		list.getAdapter().getView(0, null, list).findViewById(R.id.llPlaceCallInflate).performClick();
		// The neutral button of the row's alert dialog is the call choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Running the main looper's pending work lets the dial intent start before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());
	}
}
