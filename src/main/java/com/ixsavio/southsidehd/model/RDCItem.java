/*
 * Holds settings set together by the constructor: a URL plus flags for saving account info,
 * masking the account number, showing endorsement instructions and showing submit terms, the last
 * two paired with their text.
 */
package com.ixsavio.southsidehd.model;

public class RDCItem {
	
	public String RDC_Url = null;
	public boolean AllowSaveAccountInfo = false;
	public boolean MaskAccountNumber = false;
	public boolean IsEndorseInstruction = false;
	public String EndorseInstruction = null;
	public boolean IsShowSubmitTerms = false;
	public String Terms = null;
	
	/**
	 * AllowSaveAccountInfo and MaskAccountNumber are adjacent booleans, so swapping them compiles
	 * without error; callers must follow this order.
	 */
	public RDCItem(String Url,boolean AllowSaveAccountInfo, boolean MaskAccountNumber,boolean isEndorse,String EndorseInstruction,boolean IsShowTerm,String terms)
	{
		this.RDC_Url=Url;
		this.AllowSaveAccountInfo = AllowSaveAccountInfo;
		this.MaskAccountNumber = MaskAccountNumber;
		this.IsEndorseInstruction=isEndorse;
		this.EndorseInstruction = EndorseInstruction;
		this.IsShowSubmitTerms = IsShowTerm;
		this.Terms = terms;
	}

	/**
	 * Leaves the endorsement and terms fields out of the printed text.
	 */
	@Override
	public String toString() {
		return "RDC_Url: "+RDC_Url+" AllowSaveAccountInfo: "+AllowSaveAccountInfo+" MaskAccountNumber: "+MaskAccountNumber;
	}

}
