package com.ixsavio.southsidehd.model;

/**
 * One account offered for enrollment. The strings start as "" and isDefault starts false, so a
 * model that was never set holds empty values rather than null.
 */
public class RDCAvailableEnrollmentAccountsModel {

	private String accountTypeName="";
	private String accountTransCode="";
	private String remoteKeyID="";
	private boolean isDefault =false;
	/**
	 * @return the accountTypeName
	 */
	public String getAccountTypeName() {
		return accountTypeName;
	}
	/**
	 * @param accountTypeName the accountTypeName to set
	 */
	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}
	/**
	 * @return the accountTransCode
	 */
	public String getAccountTransCode() {
		return accountTransCode;
	}
	/**
	 * @param accountTransCode the accountTransCode to set
	 */
	public void setAccountTransCode(String accountTransCode) {
		this.accountTransCode = accountTransCode;
	}
	/**
	 * @return the remoteKeyID
	 */
	public String getRemoteKeyID() {
		return remoteKeyID;
	}
	/**
	 * @param remoteKeyID the remoteKeyID to set
	 */
	public void setRemoteKeyID(String remoteKeyID) {
		this.remoteKeyID = remoteKeyID;
	}
	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}
	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	/**
	 * The key label in this output is "RemoteKeyID", which differs in case from the field name
	 * remoteKeyID.
	 */
	@Override
	public String toString() {
		return "RDCAvailableEnrollmentAccountsModel [accountTypeName="
				+ accountTypeName + ", accountTransCode=" + accountTransCode
				+ ", RemoteKeyID=" + remoteKeyID + ", isDefault=" + isDefault
				+ "]";
	}


}
