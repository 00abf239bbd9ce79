/*
 * Pairs a category ID with its name as strings; toString prints both in label: value form.
 */
package com.ixsavio.southsidehd.model;

public class VedioAudioCateItem {

	public String ID = null;
	public String Name = null;
	
	public VedioAudioCateItem(String id,String Name)
	{
		this.ID = id;
		this.Name = Name;
	}
	
	@Override
	public String toString() 
	{
		return "ID: "+ID+" Name: "+Name;	
	}
	
}
