package com.ixsavio.southsidehd.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable vehicle record. Keep serialVersionUID as 1L while stored data must still load.
 * Adding or removing fields changes the serialized form.
 */
public class VehicleItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A row_id of -1 means the vehicle has not been given a row id yet. Any other value is
	 * whatever the caller set.
	 */
	private int row_id = -1;
	private String vehicleName = "";
	private String vehicleType = "";
	private String vin = "";
	/**
	 * Year, price, mileage and date are held as text. Sorting or arithmetic on them needs parsing
	 * first, and empty or non-numeric input must be handled.
	 */
	private String year = "";
	private String make = "";
	private String model = "";
	private String licencePlate = "";
	private String oilType = "";
	private String oilFilterNumber = "";
	private String airFilterNumber = "";
	private String tireSize = "";
	private String radioCode = "";
	private String keyCode = "";
	private String datePurchased = "";
	private String pricePaid = "";
	private String initialMileage = "";
	private String insuranceCo = "";
	private String policyNo = "";
	private String notes = "";
	/**
	 * The field is named Default, and its setter takes default1 because default is a reserved word
	 * in Java.
	 */
	private String Default = "";
	private String imagePath = "";
	
	/**
	 * maintenanceItems has no initializer and stays null until setMaintenanceItems is called.
	 * Check for null before iterating. MaintenanceItem must also be Serializable, or serializing a
	 * VehicleItem with a non-empty list fails.
	 */
	private ArrayList<MaintenanceItem> maintenanceItems;

	/**
	 * @return the row_id
	 */
	public int getRow_id() {
		return row_id;
	}
	/**
	 * @param row_id the row_id to set
	 */
	public void setRow_id(int row_id) {
		this.row_id = row_id;
	}
	/**
	 * @return the vehicleName
	 */
	public String getVehicleName() {
		return vehicleName;
	}
	/**
	 * @param vehicleName the vehicleName to set
	 */
	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}
	/**
	 * @return the vehicleType
	 */
	public String getVehicleType() {
		return vehicleType;
	}
	/**
	 * @param vehicleType the vehicleType to set
	 */
	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}
	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}
	/**
	 * @param vin the vin to set
	 */
	public void setVin(String vin) {
		this.vin = vin;
	}
	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}
	/**
	 * @param year the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}
	/**
	 * @return the make
	 */
	public String getMake() {
		return make;
	}
	/**
	 * @param make the make to set
	 */
	public void setMake(String make) {
		this.make = make;
	}
	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}
	/**
	 * @return the licencePlate
	 */
	public String getLicencePlate() {
		return licencePlate;
	}
	/**
	 * @param licencePlate the licencePlate to set
	 */
	public void setLicencePlate(String licencePlate) {
		this.licencePlate = licencePlate;
	}
	/**
	 * @return the oilType
	 */
	public String getOilType() {
		return oilType;
	}
	/**
	 * @param oilType the oilType to set
	 */
	public void setOilType(String oilType) {
		this.oilType = oilType;
	}

	/**
	 * @return the oilFilterNumber
	 */
	public String getOilFilterNumber() {
		return oilFilterNumber;
	}
	/**
	 * @param oilFilterNumber the oilFilterNumber to set
	 */
	public void setOilFilterNumber(String oilFilterNumber) {
		this.oilFilterNumber = oilFilterNumber;
	}
	/**
	 * @return the airFilterNumber
	 */
	public String getAirFilterNumber() {
		return airFilterNumber;
	}
	/**
	 * @param airFilterNumber the airFilterNumber to set
	 */
	public void setAirFilterNumber(String airFilterNumber) {
		this.airFilterNumber = airFilterNumber;
	}
	/**
	 * @return the tireSize
	 */
	public String getTireSize() {
		return tireSize;
	}
	/**
	 * @param tireSize the tireSize to set
	 */
	public void setTireSize(String tireSize) {
		this.tireSize = tireSize;
	}
	/**
	 * @return the radioCode
	 */
	public String getRadioCode() {
		return radioCode;
	}
	/**
	 * @param radioCode the radioCode to set
	 */
	public void setRadioCode(String radioCode) {
		this.radioCode = radioCode;
	}
	/**
	 * @return the keyCode
	 */
	public String getKeyCode() {
		return keyCode;
	}
	/**
	 * @param keyCode the keyCode to set
	 */
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}
	/**
	 * @return the datePurchased
	 */
	public String getDatePurchased() {
		return datePurchased;
	}
	/**
	 * @param datePurchased the datePurchased to set
	 */
	public void setDatePurchased(String datePurchased) {
		this.datePurchased = datePurchased;
	}
	/**
	 * @return the pricePaid
	 */
	public String getPricePaid() {
		return pricePaid;
	}
	/**
	 * @param pricePaid the pricePaid to set
	 */
	public void setPricePaid(String pricePaid) {
		this.pricePaid = pricePaid;
	}
	/**
	 * @return the initialMileage
	 */
	public String getInitialMileage() {
		return initialMileage;
	}
	/**
	 * @param initialMileage the initialMileage to set
	 */
	public void setInitialMileage(String initialMileage) {
		this.initialMileage = initialMileage;
	}
	/**
	 * @return the insuranceCo
	 */
	public String getInsuranceCo() {
		return insuranceCo;
	}
	/**
	 * @param insuranceCo the insuranceCo to set
	 */
	public void setInsuranceCo(String insuranceCo) {
		this.insuranceCo = insuranceCo;
	}
	/**
	 * @return the policyNo
	 */
	public String getPolicyNo() {
		return policyNo;
	}
	/**
	 * @param policyNo the policyNo to set
	 */
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}
	/**
	 * @return the Default
	 */
	public String getDefault() {
		return Default;
	}
	/**
	 * @param default1 the Default to set
	 */
	public void setDefault(String default1) {
		Default = default1;
	}
	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * @param imagePath the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * @return the maintenanceItems
	 */
	public ArrayList<MaintenanceItem> getMaintenanceItems() {
		return maintenanceItems;
	}
	/**
	 * @param maintenanceItems the maintenanceItems to set
	 */
	public void setMaintenanceItems(ArrayList<MaintenanceItem> maintenanceItems) {
		this.maintenanceItems = maintenanceItems;
	}
	
	
	
	
}
