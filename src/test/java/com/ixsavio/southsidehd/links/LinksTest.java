/*
 * Tests the Links tab and the LinkPager screen. The first case checks that AppFiles.tab routes
 * Links to the Links activity, that the list leaves out a tablet-only link, and that a row click
 * starts WebPageDisplay with the link's Url and Links as ClassName. The pager cases start
 * LinkPager with themeStyle 2 and check the dots, the arrows and a link opened from a page. The
 * last case loads links before the first layout, then rotates a second screen while it loads,
 * expecting it to finish and its loading dialog to be dismissed.
 */
package com.ixsavio.southsidehd.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void linksTabListsThePhonesLinksAndOpensOneInTheWebPage() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("Links");
		assertEquals(Links.class.getName(), tab.getComponent().getClassName());
		Links links = Robolectric.buildActivity(Links.class, tab).setup().get();
		final ListView list = (ListView) links.findViewById(R.id.lsvCommonList);
		AppFiles.waitFor(() -> list.getAdapter() != null);

		// the tablet-only link is left out
		assertEquals(8, list.getAdapter().getCount());
		// getView builds a fresh row outside the list; its click listener is on llLinksInflate, so
		// that is the view clicked.
		list.getAdapter().getView(1, null, list).findViewById(R.id.llLinksInflate).performClick();
		Intent web = shadowOf(links).getNextStartedActivity();
		assertEquals(WebPageDisplay.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.example/links/rates.html", web.getStringExtra("Url"));
		assertEquals("Links", web.getStringExtra("ClassName"));
	}

	@Test
	public void linkPagerStylePagesTheLinksWithDotsAndArrows() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		LinkPager pagerScreen = Robolectric.buildActivity(LinkPager.class,
				new Intent(host, LinkPager.class).putExtra("themeStyle", 2)).setup().get();
		final ViewPager pager = (ViewPager) pagerScreen.findViewById(R.id.linkpagerView);
		// The adapter is set before the page views are added, so the wait needs both.
		AppFiles.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);

		LinearLayout dots = (LinearLayout) pagerScreen.findViewById(R.id.llLinkPagerTotalFragmentsInflate);
		int pages = pager.getAdapter().getCount();
		assertTrue(pages > 1);
		// There is one dot per page.
		assertEquals(pages, dots.getChildCount());
		// On the first page the previous arrow is hidden; after Next the current item is 1 and the
		// arrow shows.
		assertEquals(View.GONE, pagerScreen.findViewById(R.id.btnLinkPagerPreviousPage).getVisibility());
		pagerScreen.findViewById(R.id.btnLinkPagerNextPage).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, pagerScreen.findViewById(R.id.btnLinkPagerPreviousPage).getVisibility());

		// The first child's list is used to open its first link.
		ListView page = (ListView) pager.getChildAt(0).findViewById(R.id.lsvLinkFragmentList);
		page.getAdapter().getView(0, null, page).findViewById(R.id.llLinksInflate).performClick();
		assertEquals("http://web.example/links/home.html",
				shadowOf(pagerScreen).getNextStartedActivity().getStringExtra("Url"));
	}

	@Test
	public void linkPagerWaitsForItsMeasureAndLetsItsDialogGoWhenTurned() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		Intent intent = new Intent(host, LinkPager.class).putExtra("themeStyle", 2);
		// the links arrive before the first layout has measured the pager
		ActivityController<LinkPager> early = Robolectric.buildActivity(LinkPager.class, intent).create();
		// The loading dialog is hidden once the links have arrived.
		AppFiles.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		final ViewPager pager = (ViewPager) early.get().findViewById(R.id.linkpagerView);
		early.start().resume().visible();
		// The pager must still fill with more than one page once the screen is laid out.
		AppFiles.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);

		// turned while loading: the screen restarts and its loading dialog goes with it
		ActivityController<LinkPager> turned = Robolectric.buildActivity(LinkPager.class, intent).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		Configuration land = new Configuration(turned.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The orientation change makes Robolectric recreate the activity, so the old instance must
		// report finishing, and destroying it must also dismiss its loading dialog.
		turned.configurationChange(land);
		assertTrue(turned.get().isFinishing());
		turned.destroy();
		assertFalse(loading.isShowing());
	}
}
