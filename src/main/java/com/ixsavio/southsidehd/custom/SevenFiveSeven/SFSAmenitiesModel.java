package com.ixsavio.southsidehd.custom.SevenFiveSeven;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One amenity of a restaurant: its name and the values shown under it. It travels inside
 * SFSResultModel, so it is Serializable too.
 */
public class SFSAmenitiesModel implements Serializable {

	/**
	 * Instances go through Java serialization inside SFSResultModel.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both start empty, never null, until a setter stores another value.
	 */
	public String Name = "";
	public ArrayList<String> values = new ArrayList<String>();

	public void setName(String name) {
		Name = name;
	}

	public void setValues(ArrayList<String> values) {
		this.values = values;
	}
}
