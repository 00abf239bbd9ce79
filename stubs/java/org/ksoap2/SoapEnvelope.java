/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2 SOAP client, not served by Maven Central): the
 * SOAP version and the outgoing and incoming body objects.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
