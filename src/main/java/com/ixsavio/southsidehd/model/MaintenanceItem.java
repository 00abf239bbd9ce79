package com.ixsavio.southsidehd.model;

import java.io.Serializable;

/**
 * One maintenance or repair record of a vehicle, kept in VehicleItem's list and passed between
 * MaintenanceList and AddMaintenance.
 */
public class MaintenanceItem implements Serializable {

	/**
	 * Records pass between screens through serialization in intents.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * -1 marks a record not yet in the list; MaintenanceList adds it instead of replacing one.
	 */
	private int rowId = -1;
	private String maintenanceType = "";
	/**
	 * Epoch milliseconds as text, "-1" when no date is set.
	 */
	private String serviceDate = "-1";
	private String mileage = "";
	/**
	 * A setter stores null as given, which undoes the "" default.
	 */
	private String notes = "";

	public int getRowId() {
		return rowId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public String getMaintenanceType() {
		return maintenanceType;
	}
	public void setMaintenanceType(String maintenanceType) {
		this.maintenanceType = maintenanceType;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
