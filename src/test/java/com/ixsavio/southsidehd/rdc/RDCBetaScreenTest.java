/*
 * Checks how AppFiles.tab routes the RDC2 tab. While no beta code is stored, it goes to the beta
 * screen. Once the accepted code has been entered and written to the RDCBetaCode file under the
 * install path, it goes to RDCCheckSecurityOption, which then starts the login screen. When the
 * build tags are test-keys, it goes to the locked screen.
 */
package com.ixsavio.southsidehd.rdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** R1: the RDC2 tab routes by the shipped settings: beta screen until the beta code is given, lock on a rooted device. */
@RunWith(RobolectricTestRunner.class)
public class RDCBetaScreenTest {
	/**
	 * This is the install directory returned by AppFiles.install, under which the beta code file
	 * is expected.
	 */
	private File path;

	@Before
	public void setUp() throws Exception {
		path = AppFiles.install();
	}

	private void enterBetaCode(RDCBetaScreen beta, String code) {
		// A long press on the beta image opens the code dialog, so the latest dialog is that one.
		beta.findViewById(R.id.ivRDCBetaScreenImage).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtRDCBetaScreenDialog)).setText(code);
		dialog.findViewById(R.id.btnRDCBetaScreenDialogOk).performClick();
	}

	@Test
	public void betaCodeUnlocksTheDepositLogin() throws Exception {
		Intent intent = AppFiles.tab("RDC2", false);
		assertEquals(RDCBetaScreen.class.getName(), intent.getComponent().getClassName());
		final RDCBetaScreen beta = Robolectric.buildActivity(RDCBetaScreen.class, intent).setup().get();
		// Setup first shows a dialog of its own. Entering a code before it closes could pick up
		// the wrong latest dialog.
		AppFiles.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		File betaFile = new File(path, "RDCBetaCode");

		// A wrong code starts no screen and writes no file.
		enterBetaCode(beta, "WRONG");
		assertNull(RDC.next(beta));
		assertFalse(betaFile.exists());

		enterBetaCode(beta, "deposit2024");
		assertEquals(RDCCheckSecurityOption.class.getName(), RDC.next(beta).getComponent().getClassName());
		assertTrue(betaFile.length() > 0);

		// A second routing of the tab skips the beta screen now that the code file has content.
		intent = AppFiles.tab("RDC2", false);
		assertEquals(RDCCheckSecurityOption.class.getName(), intent.getComponent().getClassName());
		final RDCCheckSecurityOption check = Robolectric.buildActivity(RDCCheckSecurityOption.class, intent).setup().get();
		// The check screen finishes after starting its next screen, so waiting for it to finish
		// means the login intent is queued.
		AppFiles.waitFor(() -> check.isFinishing());
		assertEquals(RDCLoginScreen.class.getName(), RDC.next(check).getComponent().getClassName());
	}

	@Test
	public void rootedDeviceGetsTheLockedMessage() throws Exception {
		// test-keys in Build.TAGS is the device state this test expects to route to the locked
		// screen.
		ShadowBuild.setTags("test-keys");
		Intent intent = AppFiles.tab("RDC2", false);
		assertEquals(RDCLockedMessageScreen.class.getName(), intent.getComponent().getClassName());
		RDCLockedMessageScreen locked = Robolectric.buildActivity(RDCLockedMessageScreen.class, intent).setup().get();
		assertEquals("Mobile deposit is not available on a rooted device.",
				((TextView) locked.findViewById(R.id.txtRDCDeviceRooted)).getText().toString());
	}
}
