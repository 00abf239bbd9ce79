/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (ksoap2 SOAP client, not served by Maven
 * Central): a text value of the reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
