/*
 * Drives the 757 Dining screens end to end under Robolectric, building each next activity from the
 * intent the previous one started. The first test walks locality, hood, category, category item,
 * result list, detail with map and the map's directions, then checks the landing's rotating ads.
 * The second covers Nearest Me under a German locale, a stored filter combined with a new one, the
 * no-result toast, and the detail screen without a map. The helpers wait for background list
 * filling and for started intents, because the screens load their data off the main thread.
 */
package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.WebPageDisplay;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** N1: the 757 Dining tab from localities to a restaurant, its map and directions, the ads; Nearest Me and filters. */
@RunWith(RobolectricTestRunner.class)
public class SevenFiveSevenLandingTest {
	@Test
	public void localityToRestaurantMapAndRotatingAds() throws Exception {
		// A plain host activity gives a context for the default shared preferences and for the
		// device position set later.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The app files must be installed before the tab intent is built and before any screen
		// starts, since the screens read them.
		AppFiles.install();
		Intent tab = AppFiles.tab("757DiningCustom");
		SevenFiveSevenLanding landing = Robolectric.buildActivity(SevenFiveSevenLanding.class, tab).setup().get();
		// Row 0 of the three locality rows is the Nearest Me entry; real localities follow it, so
		// row 1 opens locality ID "1".
		assertEquals("Nearest Me", name(landing, R.id.lsvSFSLocality, 3, 0));
		Intent hood = click(landing, R.id.lsvSFSLocality, 1);
		assertEquals("1", hood.getStringExtra("ID"));

		SFSHood hoods = Robolectric.buildActivity(SFSHood.class, hood).setup().get();
		assertEquals("Ghent", name(hoods, R.id.lsvSFSHood, 2, 0));
		ListView list = (ListView) hoods.findViewById(R.id.lsvSFSHood);
		// The hood row starts the next screen from its inner layout's click handler, not from the
		// ListView's item click, so the row view is built and clicked directly.
		list.getAdapter().getView(0, null, list).findViewById(R.id.layoutSFSInfMain).performClick();
		SFSCategory categories = Robolectric.buildActivity(SFSCategory.class, next(hoods)).setup().get();
		assertEquals("Cuisine", name(categories, R.id.lsvSFSCategory, 3, 1));
		SFSCategoryItem items = Robolectric.buildActivity(SFSCategoryItem.class, click(categories, R.id.lsvSFSCategory, 1)).setup().get();
		assertEquals("Thai", name(items, R.id.lsvSFSCatItem, 3, 2));

		SFSResult result = Robolectric.buildActivity(SFSResult.class, click(items, R.id.lsvSFSCatItem, 2)).setup().get();
		assertEquals("Bangkok Garden", name(result, R.id.lsvSFSResult, 1, 0));
		assertEquals("Ghent", text(result, R.id.txtSFSResultSecondValue));
		// The first child of the filter strip shows the applied filter as ":Thai", the category
		// name being left out of this label.
		assertEquals(":Thai", text(((LinearLayout) result.findViewById(R.id.llSFSResultinflater)).getChildAt(0), R.id.txtSFSResultThirdValue));
		result.findViewById(R.id.btnSFSResultFilter).performClick();
		assertEquals(SFSCategory.class.getName(), next(result).getComponent().getClassName());
		// The filter button stores the active filter as "Category:Value" in the default
		// preferences before it reopens the category screen.
		assertEquals("Cuisine:Thai", PreferenceManager.getDefaultSharedPreferences(host).getString("filterValueSet", ""));

		Intent open = click(result, R.id.lsvSFSResult, 0);
		assertEquals(SFSResultItemWithMap.class.getName(), open.getComponent().getClassName());
		SFSResultItemWithMap detail = Robolectric.buildActivity(SFSResultItemWithMap.class, open).setup().get();
		final LinearLayout amenities = (LinearLayout) detail.findViewById(R.id.layoutAmenitistInflatorWithMap);
		// Amenities are added by the detail screen's worker, so the test waits until both rows are
		// in.
		waitFor(() -> amenities.getChildCount() == 2);
		assertEquals("Norfolk,VA 23507", text(detail, R.id.txtISFSItemWithMapCityState));
		detail.findViewById(R.id.ivSFSResultItemWithMapCouponImage).performClick();
		assertEquals("https://api.dining-host.example/coupons/bangkok.html", next(detail).getStringExtra("Url"));
		detail.findViewById(R.id.btnSFSRItemWithMapMap).performClick();

		// The position is set before the map screen starts so its directions use it as the start
		// point.
		AppFiles.deviceAt(host, 36.85, -76.29);
		final SFSItemLocation map = Robolectric.buildActivity(SFSItemLocation.class, next(detail)).setup().get();
		// The button is tapped again on each poll until it starts an activity, so a tap made
		// before the screen is ready is simply repeated.
		waitFor(() -> {
			map.findViewById(R.id.btnSFSItemLocation).performClick();
			return shadowOf(map).peekNextStartedActivity() != null;
		});
		// saddr is the device position with five decimals, latitude and longitude joined by an
		// encoded space; daddr is the restaurant's stored position in the same form.
		assertEquals("http://maps.google.com/maps?f=d&saddr=36.85000%20-76.29000&daddr=36.86010%20-76.30150&hl=en",
				next(map).getData().toString());

		// the landing's ads come in on the first turn of their timers (11 s); a tap opens the ad's link
		final ImageView ad = (ImageView) landing.findViewById(R.id.imgAdAnimSecond);
		final ImageView left = (ImageView) landing.findViewById(R.id.imgVerticleAdSecond);
		waitFor(() -> ad.getTag() != null && left.getTag() != null);
		// Each ad's tag holds the image URL and its link joined by "|", which is escaped because
		// split takes a regular expression.
		String[] shown = ad.getTag().toString().split("\\|");
		assertTrue(ad.getTag().toString(), shown[0].matches("https://api.dining-host.example/ads/bottom[12].png"));
		assertTrue(left.getTag().toString().matches("https://api.dining-host.example/ads/left[12].png\\|https://.*"));
		ad.performClick();
		Intent page = next(landing);
		assertEquals(WebPageDisplay.class.getName(), page.getComponent().getClassName());
		// Which ad shows first can vary, so the expected link follows the image: bottom1 opens the
		// harbor coupon, bottom2 the bangkok one.
		assertEquals("https://api.dining-host.example/coupons/" + (shown[0].endsWith("1.png") ? "harbor" : "bangkok") + ".html",
				page.getStringExtra("Url"));
	}

	@Test
	public void nearestMeActiveFiltersAndNoItems() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		Intent tab = AppFiles.tab("757DiningCustom");
		SevenFiveSevenLanding landing = Robolectric.buildActivity(SevenFiveSevenLanding.class, tab).setup().get();
		// Waiting for the three locality rows makes sure the Nearest Me row exists before it is
		// clicked.
		name(landing, R.id.lsvSFSLocality, 3, 0);
		AppFiles.deviceAt(host, 36.845, -76.29);
		// the position goes into the URL with a decimal point whatever the device's language
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma; it is restored in finally so a failing
		// click cannot leak it into other tests.
		Locale.setDefault(Locale.GERMANY);
		Intent nearest;
		try {
			((ListView) landing.findViewById(R.id.lsvSFSLocality)).performItemClick(null, 0, 0);
			nearest = next(landing);
		} finally {
			Locale.setDefault(before);
		}
		// 36.845 is formatted with five decimals as "36.84500", with a point, in spite of the
		// German default.
		assertEquals("36.84500", nearest.getStringExtra("Latitude"));
		SFSResult near = Robolectric.buildActivity(SFSResult.class, nearest).setup().get();
		assertEquals("Harbor Grill", name(near, R.id.lsvSFSResult, 4, 0));
		// Nearest Me results carry no category, so the filter button is hidden there.
		assertEquals(View.GONE, near.findViewById(R.id.btnSFSResultFilter).getVisibility());

		// a second filter keeps the one stored by the filter button
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
		// The stored Cuisine:Thai filter and the intent's Price:$$ must both apply, leaving one
		// restaurant and two rows in the filter strip.
		prefs.edit().putString("filterValueSet", "Cuisine:Thai").commit();
		Intent filtered = new Intent(host, SFSResult.class).putExtra("Name", "$$").putExtra("CategoryName", "Price")
				.putExtra("LocalityName", "Norfolk").putExtra("HoodName", "Ghent").putExtra("HoodID", "11").putExtra("LocalityID", "1");
		SFSResult both = Robolectric.buildActivity(SFSResult.class, filtered).setup().get();
		assertEquals("Bangkok Garden", name(both, R.id.lsvSFSResult, 1, 0));
		assertEquals(2, ((LinearLayout) both.findViewById(R.id.llSFSResultinflater)).getChildCount());
		// Clearing old toasts keeps an earlier message from satisfying the wait below.
		ShadowToast.reset();
		// "$$$" with the stored Thai filter matches nothing, so the screen reports it with a
		// toast.
		SFSResult none = Robolectric.buildActivity(SFSResult.class, filtered.putExtra("Name", "$$$")).setup().get();
		waitFor(() -> none.getString(R.string.SFSNoItemFound).equals(ShadowToast.getTextOfLatestToast()));

		// The same detail extras are sent to the map-less detail screen to exercise its layout
		// too.
		Intent open = click(both, R.id.lsvSFSResult, 0).setClass(host, SFSResultItemWithoutMap.class);
		SFSResultItemWithoutMap detail = Robolectric.buildActivity(SFSResultItemWithoutMap.class, open).setup().get();
		final LinearLayout amenities = (LinearLayout) detail.findViewById(R.id.layoutAmenitistInflatorWithoutMap);
		waitFor(() -> amenities.getChildCount() == 2);
		assertEquals("Closed", text(detail, R.id.txtSFSItemWithoutMapMonTime));
		detail.findViewById(R.id.txtSFSItemWithoutMapPhoneValue).performClick();
		assertEquals("tel:757-555-0101", next(detail).getData().toString());
	}

	/** The name on a row of the list once the screen's worker has filled it with count rows. */
	private static String name(Activity a, int listId, final int count, int row) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// Lists are filled by a background worker, so the adapter is polled until it exists and
		// holds exactly the expected number of rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		View v = list.getAdapter().getView(row, null, list);
		TextView t = (TextView) v.findViewById(R.id.txtSFSInfName);
		// Locality and hood rows name their entry in txtSFSInfName; result rows lack it and use
		// txtSFSResultINFHead instead.
		return (t != null ? t : (TextView) v.findViewById(R.id.txtSFSResultINFHead)).getText().toString();
	}

	private static Intent click(Activity a, int listId, int row) throws Exception {
		((ListView) a.findViewById(listId)).performItemClick(null, row, row);
		return next(a);
	}

	private static Intent next(final Activity a) throws Exception {
		// Peeking does not consume the intent, so the wait can poll; the get below removes it, so
		// successive calls return intents in start order.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Object parent, int id) {
		// The parent is an activity or an inflated row view, since both offer findViewById but
		// share no common type.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
