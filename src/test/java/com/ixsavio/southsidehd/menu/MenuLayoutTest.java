/*
 * Checks that the menu grid lists its entries and that a tap on an entry starts that entry's
 * screen. Cells are found by searching the view tree for their label text.
 */
package com.ixsavio.southsidehd.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.finacialcalcs.CalcMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuLayoutTest {
	/** The grid cell of the menu entry with this text, or null. */
	private static View entry(View view, String text) {
		// A match is the label TextView itself, and its parent, the grid cell, is returned.
		if (view.getId() == R.id.txtMenuName && text.equals(((TextView) view).getText().toString()))
			return (View) view.getParent();
		// Searches children depth first and returns the first match. A tree without the label
		// gives null.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = entry(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void menuGridOpensTheEntrysTab() throws Exception {
		AppFiles.install();
		// visible() attaches and lays out the window; the grid creates its cells during layout.
		final MenuLayout menu = Robolectric.buildActivity(MenuLayout.class, AppFiles.tab("Menu")).setup().visible().get();
		final View root = menu.getWindow().getDecorView();
		AppFiles.waitFor(() -> entry(root, "Calculators") != null);
		// The parent of a label is the cell layout itself.
		assertEquals(R.id.layoutGridInfMain, entry(root, "About").getId());
		entry(root, "Calculators").performClick();
		assertEquals(CalcMain.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
