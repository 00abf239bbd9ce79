/*
 * Walks the food menu tab from its locations through a location's sections and a section's items
 * to one item's detail screen. Each level fills its list in the background, so the test waits for
 * the expected row count before reading or clicking, and builds the next activity from the intent
 * the click started. It also checks that item prices, including the market-price text, and images
 * bundled with the app files are shown.
 */
package com.ixsavio.southsidehd.foodmenu;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuLocationsTest {

	/**
	 * Reads a label inside one inflated row of a linear list.
	 */
	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuTabGoesFromLocationsToSectionsItemsAndDetail() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("FoodMenu");
		// The FoodMenu tab opens the locations screen first, not the sections.
		assertEquals(MenuLocations.class.getName(), tab.getComponent().getClassName());
		final MenuLocations locations = Robolectric.buildActivity(MenuLocations.class, tab).setup().get();
		// Lists are filled asynchronously, so the test polls until both location rows are present.
		AppFiles.waitFor(() -> AppFiles.rows(locations, R.id.layoutFoodMenuList) == 2);

		// Rows respond to clicks on their inner llMenuInflate layout, so AppFiles.clickRow is
		// given that id.
		AppFiles.clickRow(locations, R.id.layoutFoodMenuList, 0, R.id.llMenuInflate);
		final FoodMenu menu = Robolectric.buildActivity(FoodMenu.class, shadowOf(locations).getNextStartedActivity())
				.setup().get();
		AppFiles.waitFor(() -> AppFiles.rows(menu, R.id.layoutFoodMenuList) == 2);
		assertEquals("Starters", text((ViewGroup) ((ViewGroup) menu.findViewById(R.id.layoutFoodMenuList)).getChildAt(0), R.id.txtMenu));

		AppFiles.clickRow(menu, R.id.layoutFoodMenuList, 0, R.id.llMenuInflate);
		final MenuItems items = Robolectric.buildActivity(MenuItems.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		AppFiles.waitFor(() -> AppFiles.rows(items, R.id.layoutFoodMenuList) == 2);
		ViewGroup list = (ViewGroup) items.findViewById(R.id.layoutFoodMenuList);
		// Item prices are shown with a dollar sign and two decimals.
		assertEquals("$4.50", text((ViewGroup) list.getChildAt(0), R.id.txtMenuItemRate));
		// the section's top image and the item's picture come with the app's files
		assertNotNull(((ImageView) items.findViewById(R.id.imgFoodMenuMain)).getDrawable());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgMenuItemImage)).getDrawable());
		// An item with no price shows the market-value text instead of an amount.
		assertEquals(items.getString(R.string.MenuMarketValue), text((ViewGroup) list.getChildAt(1), R.id.txtMenuItemRate));

		// Item rows use a different inner layout, layoutMenuItemInflator, as their click target.
		AppFiles.clickRow(items, R.id.layoutFoodMenuList, 0, R.id.layoutMenuItemInflator);
		MenuItemInfo info = Robolectric.buildActivity(MenuItemInfo.class, shadowOf(items).getNextStartedActivity())
				.setup().get();
		assertEquals("Soup of the Day", ((TextView) info.findViewById(R.id.txtMenuItemInfoTitle)).getText().toString());
		assertEquals("$4.50", ((TextView) info.findViewById(R.id.txtMenuItemInfoPrice)).getText().toString());
	}
}
