/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (ksoap2 SOAP client, not served by Maven
 * Central): a text value of the reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
