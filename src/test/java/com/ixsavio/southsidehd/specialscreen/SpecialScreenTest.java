/*
 * Opens the specials screen, waits for its first image and checks that the gallery holds two
 * specials. It then clicks one special whose action is a web address and checks that the page
 * loads in an in-screen web panel, which closes again. It moves to the other special with the left
 * button and checks that clicking it starts the Audio tab's activity. The screen's timer is
 * cancelled by reflection at the end, whether or not the checks pass.
 */
package com.ixsavio.southsidehd.specialscreen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.audio.AudioCategories;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialScreenTest {

	@Test
	public void specialsShowAndOpenTheirPageOrTab() throws Exception {
		AppFiles.install();
		final SpecialScreen screen = Robolectric.buildActivity(SpecialScreen.class, AppFiles.tab("SpecialsScreen"))
				.setup().get();
		final ImageView first = (ImageView) screen.findViewById(R.id.imgSpecialScreenFirst);
		// The special images load after the screen starts, so the test waits for a drawable before
		// counting or clicking.
		AppFiles.waitFor(() -> first.getDrawable() != null);
		assertEquals(2, ((Gallery) screen.findViewById(R.id.gallarySpecialScreen)).getAdapter().getCount());
		try {
			// The first special's action is a web address: it opens in the panel.
			screen.findViewById(R.id.imgSpecialScreenSecond).performClick();
			ViewGroup panel = (ViewGroup) screen.findViewById(R.id.llSpecialScreenWebviewContainer);
			assertEquals(View.VISIBLE, panel.getVisibility());
			assertEquals("https://media.example/media/specials.html",
					shadowOf((WebView) panel.getChildAt(0)).getLastLoadedUrl());
			screen.findViewById(R.id.btnSpecialScreenCloseWebview).performClick();
			// Closing sets GONE rather than INVISIBLE, so the panel takes no space.
			assertEquals(View.GONE, panel.getVisibility());

			// The second one names the Audio tab.
			screen.findViewById(R.id.btnSpecialScreenLeft).performClick();
			// Moving to the next special loads a new image, so the test waits again before
			// clicking it.
			AppFiles.waitFor(() -> first.getDrawable() != null);
			first.performClick();
			// The tab's activity is read from the application's shadow, not the screen's, so that
			// is where this start is recorded.
			Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(AudioCategories.class.getName(), tab.getComponent().getClassName());
		} finally {
			// The screen never stops its rotation timer.
			Field timer = SpecialScreen.class.getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(screen)).cancel();
		}
	}
}
