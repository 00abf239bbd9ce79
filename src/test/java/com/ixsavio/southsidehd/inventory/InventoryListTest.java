/*
 * Drives the inventory tab end to end under Robolectric: the new and pre-owned item lists, search,
 * an item's detail rows, its photo grid and full-size image, the contact dialog and the
 * description screen. Each screen is built from the intent the previous screen started, read
 * through shadowOf(...).getNextStartedActivity(), so the steps must run in this order. Small
 * helpers build list rows, read text and find detail rows by their label.
 */
package com.ixsavio.southsidehd.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryListTest {

	@Test
	public void inventoryTabListsNewAndPreOwnedSearchesAndOpensAnItemWithItsPhotos() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("Inventory");
		assertEquals(InventoryList.class.getName(), tab.getComponent().getClassName());
		InventoryList list = Robolectric.buildActivity(InventoryList.class, tab).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lsvInventoryList);
		// The adapter is not necessarily set when setup returns, so the test waits for it before
		// counting rows.
		AppFiles.waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());

		list.findViewById(R.id.btnInvListPreOwned).performClick();
		// Switching to pre-owned reloads the list. The wait also checks the first row's make,
		// because the new list also has 2 rows and the count alone cannot tell the two lists
		// apart.
		AppFiles.waitFor(() -> rows.getAdapter().getCount() == 2 && text(row(rows, 0), R.id.txtInvItemMake).equals("Honda"));
		((TextView) list.findViewById(R.id.edtInvListSearch)).setText("malibu");
		list.findViewById(R.id.btnInvListSearch).performClick();
		AppFiles.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("$12,750", text(row(rows, 0), R.id.txtInvItemPrice));

		// a search with no match says so and keeps the list
		((TextView) list.findViewById(R.id.edtInvListSearch)).setText("tractor");
		list.findViewById(R.id.btnInvListSearch).performClick();
		AppFiles.waitFor(() -> list.getString(R.string.InventoryNoItem).equals(ShadowToast.getTextOfLatestToast()));

		list.findViewById(R.id.btnInvListNew).performClick();
		AppFiles.waitFor(() -> text(row(rows, 0), R.id.txtInvItemMake).equals("Ford") && rows.getAdapter().getCount() == 2);
		row(rows, 0).findViewById(R.id.layoutInvInflate).performClick();
		// Clicking the row's inner layout starts the item screen, and the intent it started is
		// used to build that activity.
		InventoryItemInfo info = Robolectric.buildActivity(InventoryItemInfo.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final LinearLayout details = (LinearLayout) info.findViewById(R.id.layoutInvItemList);
		AppFiles.waitFor(() -> details.getChildCount() > 0);
		// Stock # comes first among the detail rows.
		assertEquals("Stock # :", text(details.getChildAt(0), R.id.txtInvItemDetailLable));
		assertEquals("N2101", text(details.getChildAt(0), R.id.txtInvItemInfoDetail));

		detailRow(details, "Photo :").performClick();
		InventoryItemImages images = Robolectric.buildActivity(InventoryItemImages.class, shadowOf(info).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) images.findViewById(R.id.gridInventoryImages);
		AppFiles.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 opens the second photo. The previous button then steps back to the first
		// photo, whose address is kept as the image view's tag.
		grid.performItemClick(null, 1, 1);
		InventoryItemFullImage full = Robolectric.buildActivity(InventoryItemFullImage.class, shadowOf(images).getNextStartedActivity()).setup().get();
		View previous = full.findViewById(R.id.ibInvFullImagePrev);
		previous.performClick();
		View image = full.findViewById(R.id.imgInvFullImage);
		assertEquals("http://cdn.example/inventory/c101a.png", image.getTag());
		// fitted is the scale the image starts at. A double tap doubles it (e.g. 0.5 becomes 1.0),
		// and a second double tap restores it.
		float fitted = scale(image);
		doubleTap(image);
		assertEquals(2 * fitted, scale(image), 0.001);
		doubleTap(image);
		assertEquals(fitted, scale(image), 0.001);

		detailRow(details, "Contact  :").performClick();
		// The options layout is the first child of the contact dialog's content view. Child 1 is
		// the call option, which starts a dial intent.
		ViewGroup options = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		options.getChildAt(1).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0140", dial.getDataString());

		detailRow(details, "Description :").performClick();
		InventoryItemDescription description = Robolectric.buildActivity(InventoryItemDescription.class, shadowOf(info).getNextStartedActivity()).setup().get();
		assertTrue(text(description.getWindow().getDecorView(), R.id.txtInvItemDescription).startsWith("New 2014 Ford F-150 XLT"));
	}

	/**
	 * Reads the horizontal scale from the ImageView's 3x3 matrix. getValues flattens the matrix
	 * into nine floats, and MSCALE_X is index 0.
	 */
	private static float scale(View image) {
		float[] values = new float[9];
		((ImageView) image).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Sends two down/up pairs at the same point, starting at 0 and 100 ms, with each up 10 ms
	 * after its down. The 90 ms gap between the first up and the second down makes a double tap.
	 */
	private static void doubleTap(View v) {
		for (long t : new long[] { 0, 100 }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 20, 0));
		}
	}

	/**
	 * Builds a fresh row view from the adapter with no view to recycle. Its text and listeners are
	 * whatever getView gives for that position, not the on-screen row. InventoryVehicleListTest
	 * uses this helper too.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Casts the found view to TextView. If the id is missing, the call throws and the test fails.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Scans the detail rows in order and returns the clickable inner layout of the first row whose
	 * label matches exactly, spacing included, as in the two spaces of the contact label. If no
	 * label matches, it fails with an AssertionError.
	 */
	private static View detailRow(LinearLayout details, String label) {
		for (int i = 0; i < details.getChildCount(); i++)
			if (text(details.getChildAt(i), R.id.txtInvItemDetailLable).equals(label))
				return details.getChildAt(i).findViewById(R.id.layoutInvItemInfoInflateMain);
		throw new AssertionError("no row " + label);
	}
}
