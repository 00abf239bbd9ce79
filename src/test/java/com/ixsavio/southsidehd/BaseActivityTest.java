package com.ixsavio.southsidehd;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void returningRefreshesTheSummaryAndShowsTheRefusalWhileAnUpdateFetchesTheChangedFiles() throws Exception {
		File path = AppFiles.install();
		ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup();
		// Returning to the screen through pause, stop and restart triggers both checks below: the
		// refusal toast shows, and the summary is still refreshed to version 2.
		screen.pause().stop().restart();
		assertEquals("This application is suspended", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifest.json"));

		// the update itself, behind the status check: the screen an update starts
		new File(path, "tab_home.png").delete();
		Intent next = PhoenixActivityTest.next(Robolectric.buildActivity(DownloadProgress.class,
				new Intent().putExtra("Class", "Main")).setup().get());
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(path, "tab_home.png").exists());
		assertEquals("2", Parsing.getVersion(path + "/cachedSummaryManifestBAK.json"));
	}
}
