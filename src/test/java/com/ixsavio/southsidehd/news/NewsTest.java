/*
 * Tests the News tab on a phone and on a tablet configuration. On the phone, News lists three
 * items, and NewsInfo steps through them with next and previous. Reply and forward each start a
 * chooser whose inner email Intent has the title as subject, prefixed RE : or FW :. On the tablet
 * qualifiers, AppFiles.tab routes to NewsTablet, which shows the list beside the selected item.
 * The test then drives the detail WebView's chrome client through a full-screen video and its
 * completion.
 */
package com.ixsavio.southsidehd.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsTabListsTheNewsAndNewsInfoPagesRepliesAndForwards() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("News");
		News news = Robolectric.buildActivity(News.class, tab).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.lsvCommonList);
		// The items load after start, so the test polls for the adapter.
		AppFiles.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Branch Hours Extended", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.txtNewsTitle)).getText().toString());

		// Position 1 is Branch Hours Extended; Next moves to index 2, and Previous twice steps
		// back to index 0.
		list.performItemClick(null, 1, 1);
		NewsInfo info = Robolectric.buildActivity(NewsInfo.class, shadowOf(news).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) info.findViewById(R.id.txtNewsInfoTitle);
		// The detail text is filled in after the screen starts, so each title check polls.
		AppFiles.waitFor(() -> title.getText().toString().equals("Branch Hours Extended"));
		info.findViewById(R.id.llNewsInfoNext).performClick();
		AppFiles.waitFor(() -> title.getText().toString().equals("Scholarship Winners"));
		info.findViewById(R.id.llNewsInfoPrevious).performClick();
		AppFiles.waitFor(() -> title.getText().toString().equals("Branch Hours Extended"));
		info.findViewById(R.id.llNewsInfoPrevious).performClick();
		AppFiles.waitFor(() -> title.getText().toString().equals("New Mobile App Released"));

		info.findViewById(R.id.llNewsInfoReply).performClick();
		// The started activity is a chooser, and the email Intent sits inside it under
		// EXTRA_INTENT.
		Intent reply = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "news@bank.example" }, reply.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("RE : New Mobile App Released", reply.getStringExtra(Intent.EXTRA_SUBJECT));

		info.findViewById(R.id.llNewsInfoForward).performClick();
		// Forward first shows a choice list; item 0 leads to the chooser.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent forward = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("FW : New Mobile App Released", forward.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void newsTabOnATabletShowsTheListBesideTheSelectedItem() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("News");
		assertEquals(NewsTablet.class.getName(), tab.getComponent().getClassName());
		NewsTablet tablet = Robolectric.buildActivity(NewsTablet.class, tab).setup().get();
		final ListView list = (ListView) tablet.findViewById(R.id.lvNewsTabletNewsList);
		final TextView title = (TextView) tablet.findViewById(R.id.tvNewsTabletTitle);
		// A non-empty title means the first item is shown before any selection.
		AppFiles.waitFor(() -> list.getAdapter() != null && title.length() > 0);
		assertEquals("New Mobile App Released", title.getText().toString());

		// Position 2 selects Scholarship Winners; Previous then steps to index 1.
		list.performItemClick(null, 2, 2);
		AppFiles.waitFor(() -> title.getText().toString().equals("Scholarship Winners"));
		tablet.findViewById(R.id.llNewsTabletPrevious).performClick();
		AppFiles.waitFor(() -> title.getText().toString().equals("Branch Hours Extended"));

		// a full-screen video in the news body gives the layout back when it ends
		FrameLayout screen = new FrameLayout(tablet);
		VideoView video = new VideoView(tablet);
		screen.addView(video);
		video.requestFocus();
		WebChromeClient chrome = shadowOf((WebView) tablet.findViewById(R.id.wvNewsTabletNewsDetail)).getWebChromeClient();
		chrome.onShowCustomView(screen, () -> {});
		((MediaPlayer.OnCompletionListener) chrome).onCompletion(null);
		assertSame(list, tablet.findViewById(R.id.lvNewsTabletNewsList));
	}
}
