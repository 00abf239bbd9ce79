/*
 * A serializable set of vehicle specification strings, from dimensions and engine figures to
 * brakes, tires and options. Values are filled through setters and read back through getters. Each
 * getter returns its field with leading and trailing whitespace removed. Each setter stores the
 * value unchanged, so any stored padding survives serialization but never reaches readers.
 */
package com.ixsavio.southsidehd.model;

import java.io.Serializable;

public class InventoryVehicleItemDetailsOptions implements Serializable{
	/**
	 * A fixed serial version lets instances written by one build be read by another while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as the empty string, so a getter on an instance that was never set
	 * returns "" rather than failing.
	 */
	private String length = "";
	private String weight = "";
	private String groundClearance = "";
	private String wheelbase = "";
	private String seatHeight = "";
	private String engine = "";
	private String displacement = "";
	private String boreStroke = "";
	private String torque = "";
	private String compressionRatio = "";
	private String fuelSystem = "";
	private String fuelCapacity = "";
	private String clutch = "";
	private String exhaust = "";
	private String transmission = "";
	private String finalDrive = "";
	private String brakes = "";
	private String tires = "";
	private String suspension = "";
	private String options = "";
	
	
	
	
	/**
	 * toString on a String returns that same string, so the result comes from trim alone: a stored
	 * " 85 in " reads back as "85 in".
	 */
	public String getLength(){
		return length.toString().trim();
	}
	/**
	 * Callers must pass a non-null value, because the matching getter dereferences the field to
	 * trim it.
	 */
	public void setLength(String length) {
		this.length = length;
	}
	public String getWeight() {
		return weight.toString().trim();
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getGroundClearance() {
		return groundClearance.toString().trim();
	}
	public void setGroundClearance(String groundClearance) {
		this.groundClearance = groundClearance;
	}
	public String getWheelbase() {
		return wheelbase.toString().trim();
	}
	public void setWheelbase(String wheelbase) {
		this.wheelbase = wheelbase;
	}
	public String getSeatHeight() {
		return seatHeight.toString().trim();
	}
	public void setSeatHeight(String seatHeight) {
		this.seatHeight = seatHeight;
	}
	public String getEngine() {
		return engine.toString().trim();
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getDisplacement() {
		return displacement.toString().trim();
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getBoreStroke() {
		return boreStroke.toString().trim();
	}
	public void setBoreStroke(String boreStroke) {
		this.boreStroke = boreStroke;
	}
	public String getTorque() {
		return torque.toString().trim();
	}
	public void setTorque(String torque) {
		this.torque = torque;
	}
	public String getCompressionRatio() {
		return compressionRatio.toString().trim();
	}
	public void setCompressionRatio(String compressionRatio) {
		this.compressionRatio = compressionRatio;
	}
	public String getFuelSystem() {
		return fuelSystem.toString().trim();
	}
	public void setFuelSystem(String fuelSystem) {
		this.fuelSystem = fuelSystem;
	}
	public String getFuelCapacity() {
		return fuelCapacity.toString().trim();
	}
	public void setFuelCapacity(String fuelCapacity) {
		this.fuelCapacity = fuelCapacity;
	}
	public String getClutch() {
		return clutch.toString().trim();
	}
	public void setClutch(String clutch) {
		this.clutch = clutch;
	}
	public String getExhaust() {
		return exhaust.toString().trim();
	}
	public void setExhaust(String exhaust) {
		this.exhaust = exhaust;
	}
	public String getTransmission() {
		return transmission.toString().trim();
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public String getFinalDrive() {
		return finalDrive.toString().trim();
	}
	public void setFinalDrive(String finalDrive) {
		this.finalDrive = finalDrive;
	}
	public String getBrakes() {
		return brakes.toString().trim();
	}
	public void setBrakes(String brakes) {
		this.brakes = brakes;
	}
	public String getTires() {
		return tires.toString().trim();
	}
	public void setTires(String tires) {
		this.tires = tires;
	}
	public String getSuspension() {
		return suspension.toString().trim();
	}
	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}
	/**
	 * Options follows the same trim-on-read rule, so an all-whitespace value reads back as the
	 * empty string.
	 */
	public String getOptions() {
		return options.toString().trim();
	}
	public void setOptions(String options) {
		this.options = options;
	}
	
}
