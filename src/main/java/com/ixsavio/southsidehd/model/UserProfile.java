/*
 * Holds a profile's integer status with first name, last name and email, all set at once by the
 * constructor.
 */
package com.ixsavio.southsidehd.model;

public class UserProfile {
	
	public int Status = 0;
	public String FirstName = "";
	public String LastName = "";
	public String EMail = "";

	public UserProfile(int status,String fName,String lName,String eMail)
	{
		this.FirstName = fName;
		this.LastName = lName;
		this.EMail = eMail;
		this.Status = status;
	}
}
