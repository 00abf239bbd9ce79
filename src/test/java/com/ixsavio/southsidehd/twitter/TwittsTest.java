/*
 * Opens the twitter tab, waits for its timeline list, and checks that it has two tweets. For the
 * first row it checks the account name, the tweet text, an age of the form "N weeks ago", and that
 * a picture loads.
 */
package com.ixsavio.southsidehd.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwittsTest {

	@Test
	public void twitterTabShowsTheAccountsTimelineWithAgesAndPictures() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("twitter");
		Twitts twitts = Robolectric.buildActivity(Twitts.class, tab).setup().get();
		final ListView list = (ListView) twitts.findViewById(R.id.lsvTwitter);
		// The timeline arrives after the screen starts, so the list has no adapter until then.
		AppFiles.waitFor(() -> list.getAdapter() != null);

		assertEquals(2, list.getAdapter().getCount());
		// Builds row 0 straight from the adapter with no view to reuse, so the row's fields can be
		// read without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("southsidebank", ((TextView) row.findViewById(R.id.txtTwitterInflateName)).getText().toString());
		assertEquals("Our new mobile app is live. Get it today!",
				((TextView) row.findViewById(R.id.txtTwitterInflateText)).getText().toString());
		// The age is relative to now, so only its form is checked, not the number.
		assertTrue(((TextView) row.findViewById(R.id.txtTwitterDate)).getText().toString().matches("\\d+ weeks ago"));
		final ImageView picture = (ImageView) row.findViewById(R.id.imgTwitterInflateImage);
		// The picture loads after the row is built; the test passes once a drawable is set and
		// fails only if it never appears.
		AppFiles.waitFor(() -> picture.getDrawable() != null);
	}
}
