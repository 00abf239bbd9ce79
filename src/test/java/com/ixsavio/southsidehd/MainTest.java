/*
 * Builds Main from the installed app and checks its tab bar: the background color, the first four
 * tabs as numbered specs, a More tab for the rest, switching tabs on a "tab_id" broadcast, and row
 * reuse in MoreList. appTabData is reset first so Main reads the tab data afresh instead of from
 * the static cache left by another test.
 */
package com.ixsavio.southsidehd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.ixsavio.southsidehd.misctab.MoreList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void showsFourTabsThenMoreSwitchesOnTheBroadcastAndMoreListsTheRest() throws Exception {
		AppFiles.install();
		BaseActivity.appTabData = null;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TabHost host = main.getTabHost();
		ShadowTabHost tabs = shadowOf(host);
		// The tab bar background comes from the color configured for the app.
		assertEquals(Color.parseColor("#1F3A5F"), ((ColorDrawable) main.getTabWidget().getBackground()).getColor());
		Intent home = shadowOf(tabs.getSpecByTag("1")).getContentAsIntent();
		assertEquals(WebPageDisplay.class.getName(), home.getComponent().getClassName());
		// Spec tags count from 1 while the tabId extra counts from 0: tag "1" carries 0 and tag
		// "4" carries 3.
		assertEquals(0, home.getIntExtra("tabId", -1));
		assertEquals(3, shadowOf(tabs.getSpecByTag("4")).getContentAsIntent().getIntExtra("tabId", -1));
		// Only four tabs get their own spec; every later tab goes under More.
		assertNull(tabs.getSpecByTag("5"));
		Intent more = shadowOf(tabs.getSpecByTag("More")).getContentAsIntent();
		assertEquals(MoreList.class.getName(), more.getComponent().getClassName());

		main.sendBroadcast(new Intent("tab_id").putExtra("WEB_TAB_ID", 2));
		// The broadcast is handled asynchronously, so the test waits until the current tab index
		// becomes 2.
		AppFiles.waitFor(() -> host.getCurrentTab() == 2);

		final MoreList list = Robolectric.buildActivity(MoreList.class, more).setup().get();
		AppFiles.waitFor(() -> ((ListView) list.findViewById(R.id.lsvCommonList)).getAdapter() != null);
		ListView rows = (ListView) list.findViewById(R.id.lsvCommonList);
		// MoreList shows every tab after the first four, so its row count is the total minus 4.
		assertEquals(BaseActivity.appTabData.size() - 4, rows.getAdapter().getCount());
		// scrolled through: each row reuses the one before
		View row = null;
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			row = rows.getAdapter().getView(i, row, rows);
		assertEquals(rows.getAdapter().getCount() - 1, row.findViewById(R.id.llMoreInflate).getTag());
	}
}
