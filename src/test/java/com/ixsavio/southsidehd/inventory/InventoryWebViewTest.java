/*
 * Checks inventory type 2, which shows inventory as web pages. With both addresses, the new page
 * loads first and the pre-owned tab loads its own view. With only a pre-owned address, the tabs
 * are hidden and that page loads straight away.
 */
package com.ixsavio.southsidehd.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InventoryWebViewTest {

	@Test
	public void webInventoryShowsTheNewPageAndThePreOwnedFileOnItsTab() throws Exception {
		// Used only as a context for reading the Path preference below.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InventoryWebView web = Robolectric.buildActivity(InventoryWebView.class, InventoryVehicleListTest.inventoryTab(
				"{\"type\":\"2\",\"newUrl\":\"http://web.example/inventory/new.html\",\"usedUrl\":\"inventory/used.html\"}")).setup().get();
		assertEquals(View.VISIBLE, web.findViewById(R.id.layoutInventoryType).getVisibility());
		// An absolute address is loaded as given.
		assertEquals("http://web.example/inventory/new.html", shadowOf((WebView) web.findViewById(R.id.webviewNewDisplay)).getLastLoadedUrl());

		web.findViewById(R.id.btnInvWVPreOwned).performClick();
		assertEquals(View.GONE, web.findViewById(R.id.layoutWebViewNew).getVisibility());
		// Switching tabs hides the new page's layout. The relative pre-owned address is resolved
		// as a file URL under the Path preference.
		assertEquals("file://" + PreferenceManager.getDefaultSharedPreferences(host).getString("Path", "") + "/inventory/used.html",
				shadowOf((WebView) web.findViewById(R.id.webviewPreDisplay)).getLastLoadedUrl());
	}

	@Test
	public void withOnlyAPreOwnedAddressTheTabsAreHiddenAndItLoadsAtOnce() throws Exception {
		InventoryWebView web = Robolectric.buildActivity(InventoryWebView.class, InventoryVehicleListTest.inventoryTab(
				"{\"type\":\"2\",\"newUrl\":\"\",\"usedUrl\":\"http://web.example/inventory/used.html\"}")).setup().get();
		// An empty new address hides the tab bar and titles the screen for pre-owned.
		assertEquals(View.GONE, web.findViewById(R.id.layoutInventoryType).getVisibility());
		assertEquals("Pre-Owned", web.getTitle().toString());
		assertEquals("http://web.example/inventory/used.html", shadowOf((WebView) web.findViewById(R.id.webviewPreDisplay)).getLastLoadedUrl());
	}
}
