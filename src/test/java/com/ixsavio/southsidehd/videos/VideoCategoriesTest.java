/*
 * Walks the Videos tab end to end under Robolectric: the category screen, then the first
 * category's video list, then the first video's player, where playback start and completion are
 * checked. Each screen is built from the intent its predecessor started, so the steps must run in
 * this order. Finally a fresh category screen is rotated during loading to check that its dialog
 * closes.
 */
package com.ixsavio.southsidehd.videos;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCategoriesTest {

	@Test
	public void videosTabListsCategoriesThenTodaysVideosAndPlaysOne() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("Videos");
		final VideoCategories categories = Robolectric.buildActivity(VideoCategories.class, tab).setup().get();
		// The test waits for both category rows to load, since clicking before then would find no
		// row.
		AppFiles.waitFor(() -> AppFiles.rows(categories, R.id.layoutVideoCateList) == 2);

		AppFiles.clickRow(categories, R.id.layoutVideoCateList, 0, R.id.llVideoInflate);
		// This is the intent the row click started; it carries the chosen category into the list
		// screen.
		final VideoList list = Robolectric.buildActivity(VideoList.class, shadowOf(categories).getNextStartedActivity())
				.setup().get();
		AppFiles.waitFor(() -> AppFiles.rows(list, R.id.layoutGeneralList) == 1);

		AppFiles.clickRow(list, R.id.layoutGeneralList, 0, R.id.llVideoInflate);
		VideoPlaying player = Robolectric.buildActivity(VideoPlaying.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		View play = player.findViewById(R.id.imgplayVideo);
		play.performClick();
		VideoView video = (VideoView) player.findViewById(R.id.videoPlayingView);
		ShadowVideoView shadow = shadowOf(video);
		// The expected URI is the stored BaseUrl preference followed by the welcome asset path.
		assertEquals(PreferenceManager.getDefaultSharedPreferences(player).getString("BaseUrl", "")
				+ "/assets/shared/welcome.mp4", shadow.getVideoURIString());
		// The prepared and completion callbacks are fired by hand: preparing starts the video, and
		// completing restores the play button and hides the view.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, video.getVisibility());

		// turned while the categories load: the screen restarts and its loading dialog goes with it
		ActivityController<VideoCategories> turned = Robolectric.buildActivity(VideoCategories.class, tab).create();
		// The dialog shown by create() is captured before the rotation, while the load is still
		// pending.
		Dialog loading = ShadowDialog.getLatestDialog();
		Configuration land = new Configuration(turned.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.configurationChange(land).destroy();
		assertFalse(loading.isShowing());
	}
}
