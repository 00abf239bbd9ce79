/*
 * Pairs a name with its MD5 string and the base directory it belongs to.
 */
package com.ixsavio.southsidehd.model;

public class CachedSummaryManifestData {

	/**
	 * The base directory comes first in the arguments, although it is the last field.
	 */
	public CachedSummaryManifestData(String baseDir, String name,String md5){
		Name = name;
		MD5  = md5;
		this.baseDir = baseDir;
	}
	
	public String toString(){
		return "Name: "+Name+" MD5: "+MD5+" BaseDir:"+baseDir;
	}

	public String Name = null;
	public String MD5 = null;
	public String baseDir = null;

}
