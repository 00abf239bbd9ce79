/*
 * Fetches dealer inventory JSON from a remote feed, turns it into the app's inventory model
 * objects, and downloads vehicle photos to local storage before showing them in a view. Three of
 * the parsers read a caller-supplied URL with URLConnection and catch every exception, reporting
 * failure through a "Fail" marker in the first array slot rather than by throwing. The two feed
 * methods build a dispatch URL from device, account and app identifiers, fetch it with
 * HttpRequest.sendGet, and let network and JSON errors propagate to the caller. The image fetchers
 * decode on a new background thread, save a JPEG copy, then hand the bitmap to the UI thread. No
 * state is shared between calls apart from the constant log tag.
 */
package com.ixsavio.southsidehd.inventory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixsavio.southsidehd.HttpRequest;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.InventoryItem;
import com.ixsavio.southsidehd.model.InventoryVehicleDetailsItem;
import com.ixsavio.southsidehd.model.InventoryVehicleItem;
import com.ixsavio.southsidehd.model.InventoryVehicleItemDetailsOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields besides the tag, so each call stands alone
 * and callers never create an instance.
 */
public class InventoryParsing {

	/**
	 * Log tag for every Util.logMessage call in this class; the first argument is true on the
	 * failure paths and false for routine trace output such as URLs and raw responses.
	 */
	private static final String TAG = "InventoryParsing";

	/**
	 * Reads the object at path and maps each entry of its "inventory" array to an InventoryItem.
	 * Any failure is caught and logged, so callers must test data[0].InvID for "Fail" instead of
	 * relying on the declared throws clause.
	 */
	public static InventoryItem[] getInventoryItem(String path) throws Exception {
		// Starts as a one-element sentinel array so that a failure before parsing, or an empty
		// list, still returns something indexable.
		InventoryItem[] data = { new InventoryItem("Fail", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "") };
		try {

			URL url = new URL(path);
			Util.logMessage(false, TAG, "String Url: " + url);
			URLConnection conn = url.openConnection();
			String jstring = Util.convertStreamToString(conn.getInputStream());
			Util.logMessage(false, TAG, "File Source: " + jstring);

			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jarray = jsonObject.getJSONArray("inventory");

			// An empty "inventory" array leaves the sentinel in place, so an empty feed and a
			// failed request look the same to the caller.
			if (jarray.length() > 0) {
				data = new InventoryItem[jarray.length()];
				for (int k = 0; k < jarray.length(); k++) {
					JSONObject item = jarray.getJSONObject(k);
					// Each getString throws if its key is missing, which jumps to the catch and
					// marks the result as failed. The four slots after contact are empty strings
					// here; getInventoryItemInfo fills them from contactEmail, contactPhone, vin
					// and transmission.
					InventoryItem inv = new InventoryItem(item.getString("invID"), item.getString("stockNumber"), item.getString("year"),
							item.getString("make"), item.getString("model"), item.getString("type"), item.getString("mileage"),
							item.getString("used"), item.getString("weight"), item.getString("engine"), item.getString("color"),
							item.getString("marketValue"), item.getString("ourPrice"), item.getString("contact"), "", "", "", "",
							item.getString("description"), item.getString("listingDate"), item.getString("photoCount"),
							item.getString("keyPhotoUrl"));
					data[k] = inv;
				}
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// If the failure came mid-loop after data was replaced by a new array, slot 0 may
			// still be null, so a fresh sentinel is created; a three-entry feed failing at entry 0
			// returns a length-3 array whose later slots stay null.
			if (data[0] == null)
				data[0] = new InventoryItem("Fail", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
			// Forces the marker even when slot 0 already holds a parsed item, because the failure
			// happened after that item was stored.
			data[0].InvID = "Fail";
		}

		Util.logMessage(false, TAG, "data length :" + data.length);

		return data;
	}

	/**
	 * Same contract as getInventoryItem but for a single "item" object, always returning a
	 * one-element array whose slot 0 is either the parsed item or the "Fail" sentinel.
	 */
	public static InventoryItem[] getInventoryItemInfo(String path) throws Exception {
		InventoryItem[] data = { new InventoryItem("Fail", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "") };
		try {
			URL url = new URL(path);
			Util.logMessage(false, TAG, "String Url: " + url);
			URLConnection conn = url.openConnection();
			String jstring = Util.convertStreamToString(conn.getInputStream());
			Util.logMessage(false, TAG, "File Source: " + jstring);

			JSONObject jsonObject = new JSONObject(jstring);
			JSONObject item = jsonObject.getJSONObject("item");
			InventoryItem inv = new InventoryItem(item.getString("invID"), item.getString("stockNumber"), item.getString("year"),
					item.getString("make"), item.getString("model"), item.getString("type"), item.getString("mileage"),
					item.getString("used"), item.getString("weight"), item.getString("engine"), item.getString("color"),
					item.getString("marketValue"), item.getString("ourPrice"), item.getString("contact"), item.getString("contactEmail"),
					item.getString("contactPhone"), item.getString("vin"), item.getString("transmission"), item.getString("description"),
					item.getString("listingDate"), item.getString("photoCount"), item.getString("keyPhotoUrl"));
			// The item is stored only after every field has been read, so a missing key leaves the
			// original sentinel in slot 0.
			data[0] = inv;

		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// data is never replaced in this method, so slot 0 is always non-null here and no null
			// check is needed.
			data[0].InvID = "Fail";
		}

		// Always logs a length of 1 for this method, whatever the outcome.
		Util.logMessage(false, TAG, "data length :" + data.length);

		return data;
	}

	/**
	 * Unlike the URL-based parsers, this method does no catching: a failed request or any missing
	 * key aborts the whole list with an exception instead of returning partial results.
	 */
	public static ArrayList<InventoryVehicleItem> getInventoryList(String deviceId, String accountId, String appId, String type, String searchText,
			boolean isSerach) throws ClientProtocolException, IOException, JSONException {

		ArrayList<InventoryVehicleItem> items = new ArrayList<InventoryVehicleItem>();
		String url;
		// Only the search text is URL-encoded; deviceId, accountId, appId and type are appended as
		// given, so they must already be safe for a query string. When isSerach is false,
		// searchText is ignored.
		if (isSerach)
			url = "http://api.dealer-feed.example/api/dispatch.php?method=inventoryfeed&did=" + deviceId + "&accountid=" + accountId + "&appid=" + appId + "&type=" + type
					+ "&search=" + URLEncoder.encode(searchText);
		else
			url = "http://api.dealer-feed.example/api/dispatch.php?method=inventoryfeed&did=" + deviceId + "&accountid=" + accountId + "&appid=" + appId + "&type=" + type;

		HttpRequest httpRequest = new HttpRequest();
		Util.logMessage(false, TAG, "Get Inventory List Url :: " + url);
		String response = httpRequest.sendGet(url);
		Util.logMessage(false, TAG, "Get Inventory List response :: " + response);
		// Requires an "inventory" array at the top level; an empty array yields an empty list
		// rather than an error.
		JSONArray inventoryArray = new JSONObject(response).getJSONArray("inventory");
		int size = inventoryArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject inventoryObject = inventoryArray.getJSONObject(i);
			InventoryVehicleItem item = new InventoryVehicleItem();
			// Every field here uses getString, so every key must be present in each entry; values
			// are trimmed before storage.
			item.setDescriptionShort(inventoryObject.getString("descriptionShort").toString().trim());
			item.setDisplayPrice(inventoryObject.getString("displayPrice").toString().trim());
			item.setDisplayWeight(inventoryObject.getString("displayWeight").toString().trim());
			item.setDoors(inventoryObject.getString("doors").toString().trim());
			item.setEngine(inventoryObject.getString("engine").toString().trim());
			item.setExteriorColor(inventoryObject.getString("exteriorColor").toString().trim());
			item.setInteriorColor(inventoryObject.getString("interiorColor").toString().trim());
			item.setListingDateDisplay(inventoryObject.getString("listingDateDisplay").toString().trim());
			item.setMake(inventoryObject.getString("make").toString().trim());
			item.setMileage(inventoryObject.getString("mileage").toString().trim());
			item.setModel(inventoryObject.getString("model").toString().trim());
			item.setNewUsed(inventoryObject.getString("newUsed").toString().trim());
			item.setPhoto(inventoryObject.getString("photo").toString().trim());
			item.setRetailPrice(inventoryObject.getString("retailPrice").toString().trim());
			item.setSalePrice(inventoryObject.getString("salePrice").toString().trim());
			item.setStockNumber(inventoryObject.getString("stockNumber").toString().trim());
			item.setTransmission(inventoryObject.getString("transmission").toString().trim());
			item.setTrim(inventoryObject.getString("trim").toString().trim());
			item.setVehicleType(inventoryObject.getString("vehicleType").toString().trim());
			item.setVin(inventoryObject.getString("vin").toString().trim());
			item.setYear(inventoryObject.getString("year").toString().trim());
			items.add(item);
		}
		return items;
	}

	/**
	 * Fetches one vehicle by stock id and fills a details object. Scalar fields are optional:
	 * isNull is true both for an absent key and for an explicit JSON null, so such fields are left
	 * at the model's defaults rather than causing an error.
	 */
	public static InventoryVehicleDetailsItem getInventoryItemDetails(String deviceId, String accountId, String appId, String stockId)
			throws ClientProtocolException, IOException, JSONException {
		String url = "http://api.dealer-feed.example/api/dispatch.php?method=inventoryfeeditem&did=" + deviceId + "&accountid=" + accountId + "&appid=" + appId + "&id="
				+ URLEncoder.encode(stockId);
		HttpRequest httpRequest = new HttpRequest();
		Util.logMessage(false, TAG, "Get Inventory Item Details Url :: " + url);
		String response = httpRequest.sendGet(url);
		JSONObject main = new JSONObject(response);
		JSONObject itemObject = main.getJSONObject("item");
		InventoryVehicleDetailsItem item = new InventoryVehicleDetailsItem();
		// The same guard-then-trim pattern repeats for each scalar field below; reordering these
		// blocks has no effect because each one writes a different setter.
		if (!itemObject.isNull("dealerContactEmail"))
			item.setDealerContactEmail(itemObject.getString("dealerContactEmail").toString().trim());
		if (!itemObject.isNull("dealerContactName"))
			item.setDealerContactName(itemObject.getString("dealerContactName").toString().trim());
		if (!itemObject.isNull("dealerContactPhone"))
			item.setDealerContactPhone(itemObject.getString("dealerContactPhone").toString().trim());
		if (!itemObject.isNull("descriptionLong"))
			item.setDescriptionLong(itemObject.getString("descriptionLong").toString().trim());
		if (!itemObject.isNull("descriptionShort"))
			item.setDescriptionShort(itemObject.getString("descriptionShort").toString().trim());
		if (!itemObject.isNull("detailsURL"))
			item.setDetailsURL(itemObject.getString("detailsURL").toString().trim());
		if (!itemObject.isNull("displacementUnit"))
			item.setDisplacementUnit(itemObject.getString("displacementUnit").toString().trim());
		if (!itemObject.isNull("displacementValue"))
			item.setDisplacementValue(itemObject.getString("displacementValue").toString().trim());
		if (!itemObject.isNull("displayPrice"))
			item.setDisplayPrice(itemObject.getString("displayPrice").toString().trim());
		if (!itemObject.isNull("displayWeight"))
			item.setDisplayWeight(itemObject.getString("displayWeight").toString().trim());
		if (!itemObject.isNull("doors"))
			item.setDoors(itemObject.getString("doors").toString().trim());
		if (!itemObject.isNull("engine"))
			item.setEngine(itemObject.getString("engine").toString().trim());
		if (!itemObject.isNull("exteriorColor"))
			item.setExteriorColor(itemObject.getString("exteriorColor").toString().trim());
		if (!itemObject.isNull("interiorColor"))
			item.setInteriorColor(itemObject.getString("interiorColor").toString().trim());
		if (!itemObject.isNull("listingDateDisplay"))
			item.setListingDateDisplay(itemObject.getString("listingDateDisplay").toString().trim());
		if (!itemObject.isNull("make"))
			item.setMake(itemObject.getString("make").toString().trim());
		if (!itemObject.isNull("mileage"))
			item.setMileage(itemObject.getString("mileage").toString().trim());
		if (!itemObject.isNull("model"))
			item.setModel(itemObject.getString("model").toString().trim());
		if (!itemObject.isNull("retailPrice"))
			item.setRetailPrice(itemObject.getString("retailPrice").toString().trim());
		if (!itemObject.isNull("salePrice"))
			item.setSalePrice(itemObject.getString("salePrice").toString().trim());
		if (!itemObject.isNull("stockNumber"))
			item.setStockNumber(itemObject.getString("stockNumber").toString().trim());
		if (!itemObject.isNull("transmission"))
			item.setTransmission(itemObject.getString("transmission").toString().trim());
		if (!itemObject.isNull("trim"))
			item.setTrim(itemObject.getString("trim").toString().trim());
		// The feed key is "newUsed" but the value goes to setUsed; the list method stores the same
		// key through setNewUsed.
		if (!itemObject.isNull("newUsed"))
			item.setUsed(itemObject.getString("newUsed").toString().trim());
		if (!itemObject.isNull("vehicleType"))
			item.setVehicleType(itemObject.getString("vehicleType").toString().trim());
		if (!itemObject.isNull("vin"))
			item.setVin(itemObject.getString("vin").toString().trim());
		if (!itemObject.isNull("year"))
			item.setYear(itemObject.getString("year").toString().trim());
		InventoryVehicleItemDetailsOptions options = new InventoryVehicleItemDetailsOptions();
		// optJSONObject returns null when "options" is missing or is not an object, so in both
		// cases the options holder stays empty but is still attached to the item.
		if (itemObject.optJSONObject("options") != null) {
			JSONObject optionsObject = itemObject.getJSONObject("options");
			// Option keys are display labels containing spaces, such as "Bore x Stroke", and must
			// match the feed's text exactly.
			if (!optionsObject.isNull("Bore x Stroke"))
				options.setBoreStroke(optionsObject.getString("Bore x Stroke").toString().trim());

			if (!optionsObject.isNull("Brakes"))
				options.setBrakes(optionsObject.getString("Brakes").toString().trim());

			if (!optionsObject.isNull("Clutch"))
				options.setClutch(optionsObject.getString("Clutch").toString().trim());

			if (!optionsObject.isNull("Compression Ratio"))
				options.setCompressionRatio(optionsObject.getString("Compression Ratio").toString().trim());

			if (!optionsObject.isNull("Displacement"))
				options.setDisplacement(optionsObject.getString("Displacement").toString().trim());

			if (!optionsObject.isNull("Engine"))
				options.setEngine(optionsObject.getString("Engine").toString().trim());

			if (!optionsObject.isNull("Exhaust"))
				options.setExhaust(optionsObject.getString("Exhaust").toString().trim());

			if (!optionsObject.isNull("Final Drive"))
				options.setFinalDrive(optionsObject.getString("Final Drive").toString().trim());

			if (!optionsObject.isNull("Fuel Capacity"))
				options.setFuelCapacity(optionsObject.getString("Fuel Capacity").toString().trim());

			if (!optionsObject.isNull("Fuel System"))
				options.setFuelSystem(optionsObject.getString("Fuel System").toString().trim());

			if (!optionsObject.isNull("Ground Clearance"))
				options.setGroundClearance(optionsObject.getString("Ground Clearance").toString().trim());

			if (!optionsObject.isNull("Length"))
				options.setLength(optionsObject.getString("Length").toString().trim());

			if (!optionsObject.isNull("Options"))
				options.setOptions(optionsObject.getString("Options").toString().trim());

			if (!optionsObject.isNull("Seat Height"))
				options.setSeatHeight(optionsObject.getString("Seat Height").toString().trim());

			if (!optionsObject.isNull("Suspension"))
				options.setSuspension(optionsObject.getString("Suspension").toString().trim());

			if (!optionsObject.isNull("Tires"))
				options.setTires(optionsObject.getString("Tires").toString().trim());

			if (!optionsObject.isNull("Torque"))
				options.setTorque(optionsObject.getString("Torque").toString().trim());

			if (!optionsObject.isNull("Transmission"))
				options.setTransmission(optionsObject.getString("Transmission").toString().trim());

			if (!optionsObject.isNull("Weight"))
				options.setWeight(optionsObject.getString("Weight").toString().trim());

			if (!optionsObject.isNull("Wheelbase"))
				options.setWheelbase(optionsObject.getString("Wheelbase").toString().trim());
		}
		// Set unconditionally, so getDetailsOptions on the result is non-null whatever the feed
		// contained.
		item.setDetailsOptions(options);
		ArrayList<String> photoNormalList = new ArrayList<String>();
		// A photo list is read only when both the container object and its "items" array are
		// present; otherwise the list stays empty. For example, {"photoNormal":{"items":[" a.jpg
		// "]}} yields ["a.jpg"] after trimming.
		if (itemObject.optJSONObject("photoNormal") != null) {
			JSONObject photoNormalItems = itemObject.getJSONObject("photoNormal");
			if (photoNormalItems.optJSONArray("items") != null) {
				JSONArray photoNormalItemsArray = photoNormalItems.getJSONArray("items");
				int size = photoNormalItemsArray.length();
				for (int i = 0; i < size; i++) {
					photoNormalList.add(photoNormalItemsArray.getString(i).toString().trim());
				}
			}
		}
		// Each media list is always set, possibly empty, so callers can iterate it without a null
		// check.
		item.setPhotoNormal(photoNormalList);
		ArrayList<String> photoThumbList = new ArrayList<String>();
		if (itemObject.optJSONObject("photoThumb") != null) {
			JSONObject photoThumbItems = itemObject.getJSONObject("photoThumb");
			if (photoThumbItems.optJSONArray("items") != null) {
				JSONArray photoThumbItemsArray = photoThumbItems.getJSONArray("items");
				int size = photoThumbItemsArray.length();
				for (int i = 0; i < size; i++) {
					photoThumbList.add(photoThumbItemsArray.getString(i).toString().trim());
				}
			}
		}
		item.setPhotoThumb(photoThumbList);
		ArrayList<String> photoLargeList = new ArrayList<String>();
		if (itemObject.optJSONObject("photoLarge") != null) {
			JSONObject photoLargeItems = itemObject.getJSONObject("photoLarge");
			if (photoLargeItems.optJSONArray("items") != null) {
				JSONArray photoLargeItemsArray = photoLargeItems.getJSONArray("items");
				int size = photoLargeItemsArray.length();
				for (int i = 0; i < size; i++) {
					photoLargeList.add(photoLargeItemsArray.getString(i).toString().trim());
				}
			}
		}
		item.setPhotoLarge(photoLargeList);
		// Videos use the same container-plus-"items" shape as the three photo lists.
		ArrayList<String> videoList = new ArrayList<String>();
		if (itemObject.optJSONObject("videos") != null) {
			JSONObject videoItems = itemObject.getJSONObject("videos");
			if (videoItems.optJSONArray("items") != null) {
				JSONArray videoItemsArray = videoItems.getJSONArray("items");
				int size = videoItemsArray.length();
				for (int i = 0; i < size; i++) {
					videoList.add(videoItemsArray.getString(i).toString().trim());
				}
			}
		}
		item.setVideos(videoList);
		return item;
	}

	/**
	 * Returns the strings of the "images" array at path. On an empty array or any error, the
	 * caller gets an array whose first element is "Fail".
	 */
	public static String[] getImages(String path) throws Exception {
		String[] data = { "Fail" };

		try {
			URL url = new URL(path);
			Util.logMessage(false, TAG, "String Url: " + url);
			URLConnection conn = url.openConnection();
			String jstring = Util.convertStreamToString(conn.getInputStream());
			Util.logMessage(false, TAG, "File Source: " + jstring);

			JSONObject jsonObject = new JSONObject(jstring);
			JSONArray jArray = jsonObject.getJSONArray("images");

			// A zero-length array keeps the {"Fail"} default, so "no images" cannot be told apart
			// from a failed request.
			if (jArray.length() > 0) {
				data = new String[jArray.length()];
				for (int i = 0; i < jArray.length(); i++) {
					data[i] = jArray.getString(i);
				}
			}
		} catch (Exception e) {
			Util.logMessage(true, TAG, e.toString());
			// A failure after data was resized overwrites only slot 0, so the returned array can
			// be longer than one with trailing nulls; callers should test data[0] before using the
			// rest.
			data[0] = "Fail";
		}

		Util.logMessage(false, TAG, "data length :" + data.length);

		return data;
	}

	/**
	 * Downloads the image at url on a new thread, saves it as imageName inside directory, and then
	 * shows it in ivDisplay. Nothing is reported back to the caller, so a failure leaves the view
	 * unchanged.
	 */
	public static void fetchOriginalImage(final Activity activity, final File directory, final String url, final ImageView ivDisplay, final String imageName) {
		// The download runs off the main thread because Android disallows network I/O there; each
		// call starts its own thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream inputStream = new URL(url).openStream();
					// decodeStream returns null for data it cannot decode, which is the only case
					// that skips both saving and displaying.
					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					// report the download when the image could not be decoded
					if (bitmap == null)
						Util.logMessage(true, TAG, "Image could not be decoded: " + url);
					else {
						// An existing file with the same name in directory is replaced.
						File file = new File(directory, imageName);
						OutputStream fOut = null;
						try {
							fOut = new FileOutputStream(file);
							// JPEG at quality 100 stores the decoded pixels, so the saved file is
							// a re-encoded copy rather than the downloaded bytes; any transparency
							// in the source is lost.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							fOut.flush();
							fOut.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The bitmap is shown even if writing the file failed, because the save
						// errors above are only printed. The view update is posted to the UI
						// thread since views may only be touched there.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ivDisplay.setImageBitmap(bitmap);
							}
						});
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same download-save-show flow as the ImageView overload, but the bitmap is also fitted into
	 * the view with an image matrix.
	 */
	public static void fetchOriginalImage(final Activity activity, final File directory, final String url, final CustomImageDisplay ivDisplay, final String imageName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream inputStream = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					// report the download when the image could not be decoded
					if (bitmap == null)
						Util.logMessage(true, TAG, "Image could not be decoded: " + url);
					else {
						File file = new File(directory, imageName);
						OutputStream fOut = null;
						try {
							fOut = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
							fOut.flush();
							fOut.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// The view's current matrix is changed in place and then reapplied
								// below.
								Matrix m = ivDisplay.getImageMatrix();
								RectF drawableRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
								final RectF viewRect = new RectF(0, 0, ivDisplay.getWidth(), ivDisplay.getHeight());
								ViewTreeObserver vt = ivDisplay.getViewTreeObserver();
								// This listener brings viewRect in step with the measured size on
								// the next draw pass and then removes itself, because the size read
								// above can be stale or zero before layout.
								vt.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

									@Override
									public boolean onPreDraw() {
										// A zero measured size means layout has not happened yet,
										// so the bitmap's own bounds are used as the target, which
										// maps the image at its natural size.
										if (ivDisplay.getMeasuredWidth() == 0 || ivDisplay.getMeasuredHeight() == 0)
											viewRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
										else
											viewRect.set(0, 0, ivDisplay.getMeasuredWidth(), ivDisplay.getMeasuredHeight());

										// Returning true lets the pending draw proceed; removing
										// the listener means it runs once per call.
										ivDisplay.getViewTreeObserver().removeOnPreDrawListener(this);
										return true;
									}
								});
								// CENTER keeps the aspect ratio and centres the image. For
								// example, an 800×600 bitmap in a 400×400 view scales by
								// min(400/800, 400/600) = 0.5 to 400×300, leaving a 50-pixel
								// offset above and below.
								m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
								ivDisplay.setImageMatrix(m);
								ivDisplay.setImageBitmap(bitmap);
							}
						});
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
