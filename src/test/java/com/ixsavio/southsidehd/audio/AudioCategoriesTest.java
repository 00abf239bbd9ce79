/*
 * Follows the Audio tab from its categories, through a dated item list, to the player. It checks
 * the category rows and image, that a future-dated item is hidden, and play, forward, pause and
 * stop against media info registered with ShadowMediaPlayer. A second test opens a list directly
 * by category ID and plays an item from the address in its own Url extra. Lists fill in the
 * background, so each step waits with AppFiles.waitFor before clicking.
 */
package com.ixsavio.southsidehd.audio;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCategoriesTest {

	@Test
	public void audioTabListsCategoriesThenTodaysItemsAndPlaysThem() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("Audio");
		assertEquals(AudioCategories.class.getName(), tab.getComponent().getClassName());
		final AudioCategories categories = Robolectric.buildActivity(AudioCategories.class, tab).setup().get();
		// Waits for both the two category rows and the header image to load, since they arrive
		// separately.
		AppFiles.waitFor(() -> AppFiles.rows(categories, R.id.layoutAudioCateList) == 2
				&& ((ImageView) categories.findViewById(R.id.imgAudioCateImage)).getDrawable() != null);

		AppFiles.clickRow(categories, R.id.layoutAudioCateList, 0, R.id.llAudioInflate);
		Intent list = shadowOf(categories).getNextStartedActivity();
		final AudioList audioList = Robolectric.buildActivity(AudioList.class, list).setup().get();
		// The item dated 2099 is not shown yet.
		AppFiles.waitFor(() -> AppFiles.rows(audioList, R.id.layoutGeneralList) == 1);

		AppFiles.clickRow(audioList, R.id.layoutGeneralList, 0, R.id.llAudioInflate);
		Intent item = shadowOf(audioList).getNextStartedActivity();
		assertEquals("Audio", item.getStringExtra("Type"));
		AudioPlaying player = Robolectric.buildActivity(AudioPlaying.class, item).setup().get();
		// ShadowMediaPlayer plays only sources registered with it. The address is the saved base
		// URL plus the shared asset path, with the space encoded as %20. MediaInfo gives a
		// duration of 30000 ms and no preparation delay, and is registered before Play is pressed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl(player) + "/assets/shared/sunday%20sermon.mp3"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		Button play = (Button) player.findViewById(R.id.btnPlayAudio);
		play.performClick();
		// While playing, the play button shows the stop label.
		assertEquals(player.getString(R.string.BtnStop), play.getText().toString());
		// 30000 ms is shown as minutes and seconds, "00:30".
		assertEquals("00:30", ((TextView) player.findViewById(R.id.txtAudioTotalDuration)).getText().toString());
		player.findViewById(R.id.btnAudioForward).performClick();
		// The progress refresh runs once a second while playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Forward plus two seconds of refresh must have moved the bar to at least 500.
		assertTrue(((SeekBar) player.findViewById(R.id.sbAudioPosition)).getProgress() >= 500);
		player.findViewById(R.id.btnAudioPause).performClick();
		play.performClick();
		assertEquals(player.getString(R.string.BtnPlay), play.getText().toString());
	}

	@Test
	public void streamedItemPlaysFromItsOwnAddress() throws Exception {
		AppFiles.install();
		// Opens the list directly with only a category ID, without going through the categories
		// screen.
		final AudioList audioList = Robolectric.buildActivity(AudioList.class, new Intent().putExtra("ID", "2")).setup().get();
		AppFiles.waitFor(() -> AppFiles.rows(audioList, R.id.layoutGeneralList) == 1);
		AppFiles.clickRow(audioList, R.id.layoutGeneralList, 0, R.id.llAudioInflate);
		Intent item = shadowOf(audioList).getNextStartedActivity();
		// Registered under the item's own Url before the player is built, so the source is known
		// whenever the player sets it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getStringExtra("Url")), new ShadowMediaPlayer.MediaInfo(9000, 0));
		AudioPlaying player = Robolectric.buildActivity(AudioPlaying.class, item).setup().get();
		player.findViewById(R.id.btnPlayAudio).performClick();
		// 9000 ms is shown as "00:09".
		assertEquals("00:09", ((TextView) player.findViewById(R.id.txtAudioTotalDuration)).getText().toString());
	}

	private static String baseUrl(AudioPlaying a) {
		// The base URL saved by AppFiles.install, or an empty string if none was saved.
		return android.preference.PreferenceManager.getDefaultSharedPreferences(a).getString("BaseUrl", "");
	}
}
