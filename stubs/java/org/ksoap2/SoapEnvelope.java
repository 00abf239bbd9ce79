/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2 SOAP client, not served by Maven Central): the
 * outgoing and incoming body objects (SOAP 1.1 only).
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
