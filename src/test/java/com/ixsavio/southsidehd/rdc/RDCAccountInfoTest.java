/*
 * Each screen is built from the intent the previous one started. open first checks that this
 * intent names the expected class, so a wrong route fails with a class-name mismatch instead of a
 * later cast error. capture covers both check pictures in the same way.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** R6: the older deposit flow, screen by screen, up to the deposit result. */
@RunWith(RobolectricTestRunner.class)
public class RDCAccountInfoTest {

	private static <T extends Activity> T open(Class<T> screen, Intent i) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Clicks the capture button, then returns RDC.picture as a RESULT_OK camera result. It checks
	 * that the picture enabled the next button before clicking it. The first
	 * getNextStartedActivity consumes the camera intent, so the second one returns the next
	 * screen.
	 */
	private static Intent capture(Activity a, int button, int next) {
		a.findViewById(button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, RDC.picture());
		assertTrue(a.findViewById(next).isEnabled());
		a.findViewById(next).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void olderFlowSubmitsTheDeposit() throws Exception {
		AppFiles.install();
		final RDCAccountInfo account = Robolectric.buildActivity(RDCAccountInfo.class).setup().get();
		// The remember checkbox becomes visible only after the screen finishes loading, so the
		// fields are filled after that point.
		AppFiles.waitFor(() -> account.findViewById(R.id.chRDCAccountRemember).getVisibility() == View.VISIBLE);
		((EditText) account.findViewById(R.id.edtRDCAccountACNo)).setText("100200300");
		((EditText) account.findViewById(R.id.edtRDCAccountLastName)).setText("Smith");
		((EditText) account.findViewById(R.id.edtRDCAccountAmount)).setText("25.00");
		account.findViewById(R.id.btnRDCAccountNext).performClick();

		RDCCheckFront front = open(RDCCheckFront.class, RDC.next(account));
		RDCEndorseInstruct endorse = open(RDCEndorseInstruct.class, capture(front, R.id.btnRDCCheckFront, R.id.btnRDCCheckFrontNext));
		endorse.findViewById(R.id.btnRDCInstructionNext).performClick();
		RDCCheckBack back = open(RDCCheckBack.class, RDC.next(endorse));
		RDCVerifyInfo verify = open(RDCVerifyInfo.class, capture(back, R.id.btnRDCCheckBackCapture, R.id.btnRDCCheckBackNext));
		verify.findViewById(R.id.btnRDCVerifyInfoSubmit).performClick();
		final RDCTerms terms = open(RDCTerms.class, RDC.next(verify));
		terms.findViewById(R.id.btnRDCTermsNext).performClick();
		// The deposit is sent asynchronously. Peeking waits without consuming, which leaves the
		// intent queued for RDC.next.
		AppFiles.waitFor(() -> shadowOf(terms).peekNextStartedActivity() != null);

		RDCSubmit result = open(RDCSubmit.class, RDC.next(terms));
		// A submitted deposit shows a transaction id beginning with T.
		assertTrue(((TextView) result.findViewById(R.id.tvRDCSubmitTransId)).getText().toString().startsWith("T"));
		assertEquals("Received", ((TextView) result.findViewById(R.id.tvRDCSubmitBannerText)).getText().toString());
	}
}
