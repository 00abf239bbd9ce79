/*
 * Checks that the tab entry named Coupons resolves to UnknownClass, and that once that screen is
 * built its text view shows the UnknownClassMessage string resource.
 */
package com.ixsavio.southsidehd.misctab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnknownClassTest {
	@Test
	public void unknownTabClassShowsTheMessage() throws Exception {
		AppFiles.install();
		Intent intent = AppFiles.tab("Coupons");
		assertEquals(UnknownClass.class.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so the layout is inflated
		// before the text view is looked up.
		UnknownClass screen = Robolectric.buildActivity(UnknownClass.class, intent).setup().get();
		TextView text = (TextView) screen.findViewById(R.id.txtUnknownclass);
		assertEquals(screen.getString(R.string.UnknownClassMessage), text.getText().toString());
	}
}
