/*
 * Exercises the vehicle-feed inventory screen. A manifest rewrite selects the feed; the test then
 * filters by new, used and all, searches, and opens a vehicle's details, its thumbnail grid and
 * full image, the more-details page and the email action. The number of listed items is read from
 * the title text, e.g. "Inventory (4)". InventoryWebViewTest reuses inventoryTab to choose another
 * inventory type.
 */
package com.ixsavio.southsidehd.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryVehicleListTest {

	/** The Inventory tab's intent from the shipped manifest with its inventory settings replaced. */
	static Intent inventoryTab(String inventory) throws Exception {
		// install() returns the directory that holds the cached manifest. The inventory object is
		// replaced there before tab() is called, so the tab intent comes from the rewritten
		// settings.
		File manifest = new File(AppFiles.install(), "cachedManifest.json");
		JSONObject json = new JSONObject(FileUtils.readFileToString(manifest, "UTF-8"));
		json.put("inventory", new JSONObject(inventory));
		FileUtils.writeStringToFile(manifest, json.toString(), "UTF-8");
		return AppFiles.tab("Inventory");
	}

	@Test
	public void vehicleFeedListsByTypeAndSearchAndShowsAVehicleWithPhotosAndMore() throws Exception {
		// A plain activity serves only as the context for reading the Path preference later.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent tab = inventoryTab("{\"type\":\"4\",\"providerTheme\":\"1\"}");
		final InventoryVehicleList list = Robolectric.buildActivity(InventoryVehicleList.class, tab).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lvInventorListType4InventoryList);
		// The title carries the count of listed vehicles, so waiting on it confirms the feed has
		// loaded.
		AppFiles.waitFor(() -> title(list).equals("Inventory (4)"));

		list.findViewById(R.id.btnInventorListType4New).performClick();
		AppFiles.waitFor(() -> title(list).equals("Inventory (2)"));
		// The second new vehicle shows a quote request where a price would be.
		assertEquals("Request a Quote", InventoryListTest.text(InventoryListTest.row(rows, 1), R.id.tvInventoryVehicleInflaterPrice));

		list.findViewById(R.id.btnInventorListType4Search).performClick();
		// An empty search box gives this prompt toast at once, so it is asserted without a wait.
		assertEquals("Please enter the inventory you want to search.", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.btnInventorListType4Used).performClick();
		// The used filter is confirmed by the first row's make rather than by the title.
		AppFiles.waitFor(() -> InventoryListTest.text(InventoryListTest.row(rows, 0), R.id.tvInventoryVehicleInflaterMake).equals("Honda"));
		((TextView) list.findViewById(R.id.etInventorListType4Search)).setText("shadow");
		list.findViewById(R.id.btnInventorListType4Search).performClick();
		AppFiles.waitFor(() -> title(list).equals("Inventory (1)"));

		list.findViewById(R.id.btnInventorListType4All).performClick();
		AppFiles.waitFor(() -> title(list).equals("Inventory (4)"));
		// Clicking position 0 with a view from row() starts the details screen for that vehicle.
		rows.performItemClick(InventoryListTest.row(rows, 0), 0, 0);
		final InventoryVehicleDetails details = Robolectric.buildActivity(InventoryVehicleDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
		AppFiles.waitFor(() -> ((TextView) details.findViewById(R.id.tvInventoryVehicleDetailsTitle)).getText().toString().equals("2014 Sportster 883"));
		assertEquals("$8,999", ((TextView) details.findViewById(R.id.tvInventoryVehicleDetailsDisplayPrice)).getText().toString());
		// The doors row is hidden for this vehicle.
		assertEquals(View.GONE, details.findViewById(R.id.trInventoryVehicleDetailsDoors).getVisibility());
		assertEquals(3, ((ViewGroup) details.findViewById(R.id.llInventoryVehicleDetailsImageThumbLayout)).getChildCount());
		// Thumbnails are cached under the directory in the Path preference. Waiting for this file
		// confirms that the first image was saved.
		final File cached = new File(PreferenceManager.getDefaultSharedPreferences(host).getString("Path", ""), "inventoryVehicleImages/f501-1.png");
		AppFiles.waitFor(() -> cached.exists());

		details.findViewById(R.id.ivInventoryVehicleDetailsShowThumbs).performClick();
		InventoryItemImages thumbs = Robolectric.buildActivity(InventoryItemImages.class, shadowOf(details).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) thumbs.findViewById(R.id.gridInventoryImages);
		assertEquals(3, grid.getAdapter().getCount());
		// Clicking the third thumbnail starts the vehicle full-image screen. That screen is built
		// only to show that it sets up without error.
		grid.performItemClick(null, 2, 2);
		Intent full = shadowOf(thumbs).getNextStartedActivity();
		assertEquals(InventoryVehicleItemFullImage.class.getName(), full.getComponent().getClassName());
		Robolectric.buildActivity(InventoryVehicleItemFullImage.class, full).setup();

		details.findViewById(R.id.llInventoryVehicleDetailsMoreDetails).performClick();
		InventoryVehicleMore more = Robolectric.buildActivity(InventoryVehicleMore.class, shadowOf(details).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.btnInventoryVehicleMoreOptions).performClick();
		assertTrue(((TextView) more.findViewById(R.id.tvInventoryVehicleMoreOptionsText)).getText().toString().contains("Engine : Air-cooled Evolution"));

		details.findViewById(R.id.llInventoryVehicleDetailsEmailUs).performClick();
		// The email action is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
		Intent email = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sales@dealer.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * Reads the title text that carries the item count.
	 */
	private static String title(InventoryVehicleList list) {
		return ((TextView) list.findViewById(R.id.tvInventorListType4Title)).getText().toString();
	}
}
