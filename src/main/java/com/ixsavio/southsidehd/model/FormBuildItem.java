/*
 * Describes one field of a generated form: label, type, default value, allowed values, hint, a
 * required flag, and whether it takes multiple selections or multiple lines.
 */
package com.ixsavio.southsidehd.model;

public class FormBuildItem {
	public String Default = null;
	public String Lable = null;
	/**
	 * The required flag is kept as a string, so callers compare text rather than a boolean.
	 */
	public String Requiered = null;
	public String Type = null;
	public String Values = null;
	
	public String HintText = null;
	public boolean Multiselect = false;
	public boolean Multiline = false;
	
	public FormBuildItem(String defa, String lable, String required, String type, String Values, String hintText, boolean Multiselect, boolean Multiline){
		this.Default = defa;
		this.Lable = lable;
		this.Requiered = required;
		this.Type = type;
		this.Values = Values;
		this.HintText = hintText;
		this.Multiselect = Multiselect;
		this.Multiline = Multiline;
	}

	/**
	 * Type and Values are not included in this text.
	 */
	@Override
	public String toString() {
		return "Default: " + Default + " Lable: " + Lable + " Requiered: " + Requiered + "Requiered: " + Requiered + "Hint Text: " + HintText + "Multiselect: " + Multiselect + "Multiline: " + Multiline;
	}
}
