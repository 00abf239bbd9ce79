/*
 * Stand-in for org.ksoap2.SoapFault (ksoap2 SOAP client, not served by Maven Central): a SOAP
 * Fault answered by the service.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultcode, String faultstring) {
		// The message joins code and string, unlike ksoap2, whose getMessage gives the faultstring
		// alone.
		super(faultcode + ": " + faultstring);
	}
}
