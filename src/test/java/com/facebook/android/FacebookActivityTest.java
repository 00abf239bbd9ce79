/*
 * Robolectric tests that run the installed app's Facebook tab and the News share action. The first
 * opens the Facebook tab built from the manifest and waits for the feed list's adapter. It then
 * checks the row count, a row's text and image tag, and that a row's picture loads. The second
 * opens a news item, picks a forward choice and waits until the restored session's feed holds the
 * item's text.
 */
package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.news.News;
import com.ixsavio.southsidehd.news.NewsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

	@Test
	public void facebookTabListsThePagesPostsWithTheirPictures() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("Facebook");
		FacebookActivity page = Robolectric.buildActivity(FacebookActivity.class, tab).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.lsvFacebook);
		// The list gets its adapter only when the worker's result is posted to the main looper,
		// which waitFor runs.
		AppFiles.waitFor(() -> list.getAdapter() != null);

		// the question post is not a shown type
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The first row's text is checked only by its length and its image only by its tag, not by
		// a loaded picture.
		assertEquals(60, ((TextView) first.findViewById(R.id.txtfacebookInflateText)).getText().length());
		assertEquals("http://graph.facebook.com/southsidebank/picture", first.findViewById(R.id.imgfacebookInflateImage).getTag());
		View link = list.getAdapter().getView(2, null, list);
		assertEquals("Saturday hours at every branch", ((TextView) link.findViewById(R.id.txtfacebookInflateText)).getText().toString());
		final ImageView picture = (ImageView) link.findViewById(R.id.imgfacebookInflateImage);
		AppFiles.waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void shareOnFacebookFromANewsItemPostsItToTheSignedInUsersFeed() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("News");
		News news = Robolectric.buildActivity(News.class, tab).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.lsvCommonList);
		AppFiles.waitFor(() -> list.getAdapter() != null);
		// Position 2 is the third news row; the click starts NewsInfo, which is then built from
		// the intent the shadow recorded.
		list.performItemClick(null, 2, 2);
		NewsInfo info = Robolectric.buildActivity(NewsInfo.class, shadowOf(news).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) info.findViewById(R.id.txtNewsInfoTitle);
		AppFiles.waitFor(() -> title.length() > 0);

		info.findViewById(R.id.llNewsInfoForward).performClick();
		// Picks the second entry of the latest dialog's list, which this test relies on to post
		// the item.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

		final Facebook session = new Facebook("YOUR_FACEBOOK_APP_ID");
		// The stored session must restore for the feed request below to be made as the signed-in
		// user.
		assertTrue(SessionStore.restore(session, info));
		AppFiles.waitFor(() -> feed(session).contains("five scholarship winners"));
	}

	/**
	 * Any failure of the feed request becomes an AssertionError, which ends the wait at once
	 * instead of being retried.
	 */
	private static String feed(Facebook session) {
		try {
			return session.request("me/feed", new Bundle(), "GET");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
