/*
 * Holds push-notification settings: account ID, app ID, sender ID, a numeric notification type and
 * a client API key, all set together by the constructor.
 */
package com.ixsavio.southsidehd.model;

public class PushNotificationData {

	public String accountId = "";
	public String appId = "";
	public String gcmSenderID = "";
	public int PushNotificationType = 0;
	public String NitroPushClientAPIKey  = "";

	public PushNotificationData(String accId, String appId,
			String gcmSenderID,int PushNotificationType, String nitroPushClientAPIKey) {

		this.accountId = accId;
		this.appId = appId;
		this.gcmSenderID = gcmSenderID;
		this.PushNotificationType = PushNotificationType;
		this.NitroPushClientAPIKey = nitroPushClientAPIKey;
	}

	/**
	 * Prints only the account, sender and app IDs; the type and the API key are left out of the
	 * string.
	 */
	@Override
	public String toString() {
		return " Account ID: " + accountId + " Gcm_Sender_ID: " + gcmSenderID
				+ " App ID: " + appId;
	}

}
