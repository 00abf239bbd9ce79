/*
 * Stores the garage's vehicle list, with each vehicle's maintenance items, as one JSON file, and
 * turns that file back into VehicleItem objects. writeGarageScreenData and readGarageScreenData
 * are mirror images: every key the writer emits is one the reader requires. saveUpdateDetails ties
 * them together in a fixed order. It resolves the file under the "Path" preference, reads the
 * whole stored list, edits an entry in place or appends a new one, renumbers row ids and adjusts
 * the "Default" flags. It then writes the full list back and finishes the activity.
 */
package com.ixsavio.southsidehd.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixsavio.southsidehd.TabUtil;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.MaintenanceItem;
import com.ixsavio.southsidehd.model.VehicleItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGarageParsing {

	/**
	 * Builds {"VehicleArray":[...]} with one object per vehicle, in list order, and replaces the
	 * whole file at directoryPath. Every string getter is dereferenced with toString(), so each
	 * string field of every vehicle and maintenance item must be non-null or a
	 * NullPointerException is thrown before anything is written.
	 */
	public static void writeGarageScreenData(String directoryPath,
			ArrayList<VehicleItem> itemsList) throws IOException, JSONException {
		int size = itemsList.size();
		JSONObject main = new JSONObject();
		JSONArray vehilcles = new JSONArray();
		for (int i = 0; i < size; i++) {
			JSONObject vehicle = new JSONObject();
			vehicle.put("Default", itemsList.get(i).getDefault().toString()
					.trim());
			vehicle.put("airFilterNumber", itemsList.get(i).getAirFilterNumber()
					.toString().trim());
			vehicle.put("datePurchased", itemsList.get(i).getDatePurchased()
					.toString().trim());
			vehicle.put("imagePath", itemsList.get(i).getImagePath().toString()
					.trim());
			vehicle.put("initialMileage", itemsList.get(i).getInitialMileage()
					.toString().trim());
			vehicle.put("insuranceCo", itemsList.get(i).getInsuranceCo()
					.toString().trim());
			vehicle.put("keyCode", itemsList.get(i).getKeyCode().toString()
					.trim());
			vehicle.put("licencePlate", itemsList.get(i).getLicencePlate()
					.toString().trim());
			vehicle.put("make", itemsList.get(i).getMake().toString().trim());
			vehicle.put("model", itemsList.get(i).getModel().toString().trim());
			vehicle.put("notes", itemsList.get(i).getNotes().toString().trim());
			vehicle.put("oilFilterNumber", itemsList.get(i).getOilFilterNumber()
					.toString().trim());
			vehicle.put("oilType", itemsList.get(i).getOilType().toString()
					.trim());
			vehicle.put("policyNo", itemsList.get(i).getPolicyNo().toString()
					.trim());
			vehicle.put("pricePaid", itemsList.get(i).getPricePaid().toString()
					.trim());
			vehicle.put("radioCode", itemsList.get(i).getRadioCode().toString()
					.trim());
			vehicle.put("year", itemsList.get(i).getYear().toString().trim());
			vehicle.put("tireSize", itemsList.get(i).getTireSize().toString()
					.trim());
			vehicle.put("vehicleName", itemsList.get(i).getVehicleName()
					.toString().trim());
			vehicle.put("vehicleType", itemsList.get(i).getVehicleType()
					.toString().trim());
			vehicle.put("vin", itemsList.get(i).getVin().toString().trim());
			// row_id is stored as a JSON number, because the reader fetches it with getInt rather
			// than getString.
			vehicle.put("row_id", itemsList.get(i).getRow_id());

			JSONArray maintenanceArray = new JSONArray();
			ArrayList<MaintenanceItem> maintenanceItems = itemsList.get(i)
					.getMaintenanceItems();
			// With org.json, putting a null value removes the key, so a null maintenance list
			// leaves no "maintenanceItems" key at all. The reader's isNull treats that missing key
			// as null, which keeps a null list distinct from an empty one across a save and load.
			if (maintenanceItems == null) {
				maintenanceArray = null;
			} else {
				int size1 = maintenanceItems.size();
				for (int j = 0; j < size1; j++) {
					JSONObject maintenanceitem = new JSONObject();
					maintenanceitem.put("maintenanceType",
							maintenanceItems.get(j).getMaintenanceType()
									.toString().trim());
					maintenanceitem.put("mileage", maintenanceItems.get(j)
							.getMileage().toString().trim());
					maintenanceitem.put("notes", maintenanceItems.get(j)
							.getNotes().toString().trim());
					maintenanceitem.put("serviceDate", maintenanceItems.get(j)
							.getServiceDate().toString().trim());
					maintenanceitem
							.put("rowId", maintenanceItems.get(j).getRowId());
					maintenanceArray.put(maintenanceitem);
				}
			}

			vehicle.put("maintenanceItems", maintenanceArray);
			vehilcles.put(vehicle);
		}
		main.put("VehicleArray", vehilcles);
		String outputString = main.toString();
		// The stream truncates the file, so the new JSON fully replaces the old contents.
		// getBytes() encodes with the platform default charset.
		FileOutputStream fileOutputStream = new FileOutputStream(directoryPath);
		byte[] bytes = outputString.getBytes();
		fileOutputStream.write(bytes);
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Returns an empty list when the file does not exist, is empty, or has a null or absent
	 * "VehicleArray". Otherwise every vehicle must carry every key the writer emits. getString and
	 * getInt throw JSONException on a missing key, and one bad vehicle aborts the whole read.
	 */
	public static ArrayList<VehicleItem> readGarageScreenData(
			String directoryPath) throws IOException, JSONException {
		File file = new File(directoryPath);
		ArrayList<VehicleItem> itemsList = new ArrayList<VehicleItem>();
		if (file.exists()) {
			InputStream st = new FileInputStream(file);
			String parsedata = Util.convertStreamToString(st);
			if (null != parsedata && parsedata.length() > 0) {
				JSONObject main = new JSONObject(parsedata);
				// An absent or JSON-null "VehicleArray" falls through, leaving itemsList empty.
				if (main.isNull("VehicleArray")) {

				} else {
					JSONArray vehicleArray = main.getJSONArray("VehicleArray");
					int size = vehicleArray.length();
					for (int i = 0; i < size; i++) {
						VehicleItem vehicleItem = new VehicleItem();
						JSONObject vehicle = vehicleArray.getJSONObject(i);
						vehicleItem.setAirFilterNumber(vehicle.getString(
								"airFilterNumber").toString().trim());
						vehicleItem.setDatePurchased(vehicle
								.getString("datePurchased").toString().trim());
						vehicleItem.setDefault(vehicle.getString("Default")
								.toString().trim());
						vehicleItem.setImagePath(vehicle.getString("imagePath")
								.toString().trim());
						vehicleItem.setInitialMileage(vehicle.getString(
								"initialMileage").toString().trim());
						vehicleItem.setInsuranceCo(vehicle.getString(
								"insuranceCo").toString().trim());
						vehicleItem.setKeyCode(vehicle.getString("keyCode")
								.toString().trim());
						vehicleItem.setLicencePlate(vehicle.getString(
								"licencePlate").toString().trim());
						vehicleItem.setMake(vehicle.getString("make")
								.toString().trim());
						vehicleItem.setModel(vehicle.getString("model")
								.toString().trim());
						vehicleItem.setNotes(vehicle.getString("notes")
								.toString().trim());
						vehicleItem.setOilFilterNumber(vehicle.getString(
								"oilFilterNumber").toString().trim());
						vehicleItem.setOilType(vehicle.getString("oilType")
								.toString().trim());
						vehicleItem.setPolicyNo(vehicle.getString("policyNo")
								.toString().trim());
						vehicleItem.setPricePaid(vehicle.getString("pricePaid")
								.toString().trim());
						vehicleItem.setRadioCode(vehicle.getString("radioCode")
								.toString().trim());
						vehicleItem.setTireSize(vehicle.getString("tireSize")
								.toString().trim());
						vehicleItem.setVehicleName(vehicle.getString(
								"vehicleName").toString().trim());
						vehicleItem.setVehicleType(vehicle.getString(
								"vehicleType").toString().trim());
						vehicleItem
								.setVin(vehicle.getString("vin").toString().trim());
						vehicleItem.setYear(vehicle.getString("year").toString()
								.trim());
						// getInt also accepts numeric strings, but the writer always stores a
						// number here.
						vehicleItem.setRow_id(vehicle.getInt("row_id"));
						if (vehicle.isNull("maintenanceItems")) {
							vehicleItem.setMaintenanceItems(null);
						} else {
							JSONArray maintenanceArray = vehicle
									.getJSONArray("maintenanceItems");
							int size1 = maintenanceArray.length();
							ArrayList<MaintenanceItem> maintenanceList = new ArrayList<MaintenanceItem>();
							for (int j = 0; j < size1; j++) {
								MaintenanceItem maintenanceItem = new MaintenanceItem();
								JSONObject maintenanceItemObject = maintenanceArray
										.getJSONObject(j);
								maintenanceItem.setMaintenanceType(maintenanceItemObject
										.getString("maintenanceType")
										.toString().trim());
								maintenanceItem.setMileage(maintenanceItemObject
										.getString("mileage").toString().trim());
								maintenanceItem.setNotes(maintenanceItemObject
										.getString("notes").toString().trim());
								maintenanceItem
										.setServiceDate(maintenanceItemObject
												.getString("serviceDate")
												.toString().trim());
								maintenanceItem.setRowId(maintenanceItemObject
										.getInt("rowId"));
								maintenanceList.add(maintenanceItem);
							}
							vehicleItem.setMaintenanceItems(maintenanceList);
						}
						itemsList.add(vehicleItem);
					}
				}
			}
		}
		return itemsList;
	}

	/**
	 * Adds a new vehicle or updates an existing one, writes the list back to
	 * storage and closes the activity.
	 */
	public static void saveUpdateDetails(Activity activity, boolean isEdit,
			String itemDefault, String datePurchased, String imagePath,
			String initialMileage, String insuranceCo, String keyCode,
			String licencePlate, String make, String model, String notes,
			String oilType, String policyNo, String pricePaid,
			String radioCode, String tireSize, String vehicleName,
			String vehicleType, String vin, String year, String airFilterNumber,
			String oilFilterNumber,
			final ArrayList<MaintenanceItem> maintenanceItems,
			boolean isFromServiceRecord, VehicleItem inItem) {

		// The base directory comes from the "Path" preference. If that preference is unset, the
		// empty default makes the paths below resolve to "/myGarage" and
		// "/myGarage/vehicleList.json".
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		File myGarageJsonFile = new File(sharedPrefs.getString("Path", "")
				+ "/myGarage");
		// The directory is created before the read so that a first save can write into it. A
		// missing JSON file is still fine, because the reader then returns an empty list.
		if (myGarageJsonFile.exists() == false) {
			TabUtil tabUtil = new TabUtil();
			tabUtil.createMyGarageDirectory(activity);
		}

		final ArrayList<VehicleItem> itemsList = new ArrayList<VehicleItem>();
		try {
			// A read failure is logged and the save is abandoned, so the stored file is not
			// replaced with just this one vehicle.
			itemsList.addAll(MyGarageParsing.readGarageScreenData(sharedPrefs
					.getString("Path", "") + "/myGarage/vehicleList.json"));
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// In edit mode the vehicle is located by inItem's row id, so inItem must be non-null and
		// its id must match an entry in the freshly read list.
		if (isEdit) {

			int id = inItem.getRow_id();
			String editDefField = itemDefault;

			// With default "on", every other vehicle is switched to "off". For example, editing id
			// 1 of ids 0, 1 and 2 turns 0 and 2 off. With "off", the loop stops right after
			// updating the match, and no other vehicle's flag changes.
			for (int m = 0; m < itemsList.size(); m++) {

				if (id == itemsList.get(m).getRow_id()) {
					VehicleItem item = itemsList.get(m);
					item.setDatePurchased(datePurchased.toString().trim());
					item.setDefault(itemDefault);
					item.setImagePath(imagePath);
					item.setInitialMileage(initialMileage.toString().trim());
					item.setInsuranceCo(insuranceCo.toString().trim());
					item.setKeyCode(keyCode.toString().trim());
					item.setLicencePlate(licencePlate.toString().trim());
					item.setMake(make.toString().trim());
					item.setModel(model.toString().trim());
					item.setNotes(notes.toString().trim());
					item.setOilType(oilType.toString().trim());
					item.setPolicyNo(policyNo.toString().trim());
					item.setPricePaid(pricePaid.toString().trim());
					item.setRadioCode(radioCode.toString().trim());
					item.setTireSize(tireSize.toString().trim());
					item.setVehicleName(vehicleName.toString().trim());
					// vehicleType and imagePath are stored as given, without trim, unlike most
					// other fields.
					item.setVehicleType(vehicleType);
					item.setVin(vin.toString().trim());
					item.setYear(year.toString().trim());
					item.setAirFilterNumber(airFilterNumber.toString().trim());
					item.setOilFilterNumber(oilFilterNumber.toString().trim());
					item.setMaintenanceItems(maintenanceItems);

					if (editDefField.equalsIgnoreCase("off")) {
						break;
					}

				} else {
					if (editDefField.equalsIgnoreCase("on")) {
						itemsList.get(m).setDefault("off");
					}
				}

			}

		} else {
			// The new vehicle is appended last. Its row id is assigned by the renumbering loop
			// below. inItem is pointed at it so that the default-flag check and the returned
			// Intent refer to the new vehicle.
			VehicleItem vehicleItem = new VehicleItem();
			vehicleItem.setDatePurchased(datePurchased.toString().trim());
			vehicleItem.setDefault(itemDefault);
			vehicleItem.setImagePath(imagePath);
			vehicleItem.setInitialMileage(initialMileage.toString().trim());
			vehicleItem.setInsuranceCo(insuranceCo.toString().trim());
			vehicleItem.setKeyCode(keyCode.toString().trim());
			vehicleItem.setLicencePlate(licencePlate.toString().trim());
			vehicleItem.setMake(make.toString().trim());
			vehicleItem.setModel(model.toString().trim());
			vehicleItem.setNotes(notes.toString().trim());
			vehicleItem.setOilType(oilType.toString().trim());
			vehicleItem.setPolicyNo(policyNo.toString().trim());
			vehicleItem.setPricePaid(pricePaid.toString().trim());
			vehicleItem.setRadioCode(radioCode.toString().trim());
			vehicleItem.setTireSize(tireSize.toString().trim());
			vehicleItem.setVehicleName(vehicleName.toString().trim());
			vehicleItem.setVehicleType(vehicleType);
			vehicleItem.setVin(vin.toString().trim());
			vehicleItem.setYear(year.toString().trim());
			vehicleItem.setAirFilterNumber(airFilterNumber.toString().trim());
			vehicleItem.setOilFilterNumber(oilFilterNumber.toString().trim());
			vehicleItem.setMaintenanceItems(maintenanceItems);
			itemsList.add(vehicleItem);
			inItem = vehicleItem;
		}

		// Row ids are reassigned as the list index, so after every save the ids run 0..size-1 with
		// no gaps. For example, three stored vehicles plus a new one get ids 0, 1, 2 and 3.
		int size = itemsList.size();
		for (int i = 0; i < size; i++) {
			itemsList.get(i).setRow_id(i);
			if (!isEdit) {
				// a newly added default vehicle clears the flag on all others
				if (inItem.getDefault().toString().trim()
						.equalsIgnoreCase("on")) {
					// The last index is the vehicle just appended, so it keeps its "on". With
					// three stored vehicles plus a new default, indexes 0 to 2 become "off" and
					// index 3 stays "on".
					if (i < itemsList.size() - 1) {
						itemsList.get(i).setDefault("off");
					}
				}
			}
		}

		try {
			MyGarageParsing.writeGarageScreenData(sharedPrefs
					.getString("Path", "") + "/myGarage/vehicleList.json",
					itemsList);
			// When called from a service record, the vehicle goes back to the caller as the
			// "vehicleItem" extra with RESULT_OK. putExtra only accepts it if VehicleItem is
			// Serializable or Parcelable.
			if (isFromServiceRecord) {
				Intent data = new Intent();
				data.putExtra("vehicleItem", inItem);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else {
				if (isEdit) {
					Util.displayMessage(
							"Vehicle Details Updated Successfully", activity);
				} else {
					Util.displayMessage("Vehicle Details Saved Successfully",
							activity);
				}
				activity.finish();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
