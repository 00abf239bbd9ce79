/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2 SOAP client, not served by Maven
 * Central): posts the envelope to the service URL with its SOAPAction and reads the reply.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// Any SoapEnvelope that is not a SoapSerializationEnvelope fails this cast in this stub,
		// unlike ksoap2, whose transport serializes and parses any envelope.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer xml = factory.newSerializer();
		xml.setOutput(bos, "UTF-8");
		env.write(xml);
		xml.flush();
		byte[] body = bos.toByteArray();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		c.setFixedLengthStreamingMode(body.length);
		OutputStream os = c.getOutputStream();
		os.write(body);
		os.close();
		// a SOAP Fault comes with status 500 and is read like any reply
		InputStream is = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		if (is == null) {
			throw new IOException("HTTP " + c.getResponseCode());
		}
		try {
			XmlPullParser p = factory.newPullParser();
			p.setInput(is, null);
			p.nextTag();
			env.parse(p);
		} finally {
			is.close();
			c.disconnect();
		}
	}
}
