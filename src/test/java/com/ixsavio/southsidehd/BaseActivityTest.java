/*
 * Drives the Setting screen through a pause, stop and restart after AppFiles installs the app
 * files, then checks the refusal toast and that the cached summary manifest now reports version 2.
 * It then starts DownloadProgress with a manifest that lists one extra file that cannot be
 * fetched. The update stops on an alert while the backup manifest keeps version 1. After the
 * served manifest is put back, the alert's positive button retries: Main must be started next, the
 * deleted image restored and the backup raised to version 2.
 */
package com.ixsavio.southsidehd;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void returningRefreshesTheSummaryAndShowsTheRefusalWhileAnUpdateFetchesTheChangedFiles() throws Exception {
		File path = AppFiles.install();
		ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup();
		// Only the restart brings the summary refresh; the setup alone does not return to the
		// screen.
		screen.pause().stop().restart();
		assertEquals("This application is suspended", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifest.json"));

		// the update itself, behind the status check: the screen an update starts
		new File(path, "tab_home.png").delete();
		// a listed file that can't be fetched keeps the old backup and offers a retry
		File summary = new File(path, "cachedSummaryManifest.json");
		// The served text is kept so the same manifest can be restored before the retry.
		String served = new String(Files.readAllBytes(summary.toPath()), StandardCharsets.UTF_8);
		JSONObject missing = new JSONObject(served);
		missing.getJSONArray("file").put(new JSONObject().put("baseDir", "shared").put("name", "gone.png").put("md5", "0"));
		Files.write(summary.toPath(), missing.toString().getBytes(StandardCharsets.UTF_8));
		DownloadProgress update = Robolectric.buildActivity(DownloadProgress.class, new Intent().putExtra("Class", "Main")).setup().get();
		// The update reports its failure off the test's thread, so the test polls for the alert
		// instead of asserting at once.
		AppFiles.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("1", Parsing.getVersion(path + "/cachedSummaryManifestBAK.json"));
		// Writing the original manifest back leaves the retry with only fetchable files.
		Files.write(summary.toPath(), served.getBytes(StandardCharsets.UTF_8));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// PhoenixActivityTest.next reads the activity that the finished update starts.
		Intent next = PhoenixActivityTest.next(update);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(path, "tab_home.png").exists());
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifestBAK.json"));
	}
}
