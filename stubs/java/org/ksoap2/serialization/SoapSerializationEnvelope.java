/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 SOAP client, not
 * served by Maven Central): writes the request SoapObject as a SOAP 1.1 envelope and reads the
 * reply into SoapObjects (elements with children or none) and SoapPrimitives (text), throwing
 * SoapFault for a Fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set by the app; only the .NET style is written. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body object (the method's result). */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** Writes the request .NET style, the one the app sets: parameters in the method's namespace, untyped. */
	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header").endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		SoapObject out = (SoapObject) bodyOut;
		String ns = out.getNamespace();
		xml.setPrefix("", ns);
		xml.startTag(ns, out.getName());
		for (int i = 0; i < out.getPropertyCount(); i++) {
			xml.startTag(ns, out.names.get(i));
			if (out.getProperty(i) != null) {
				xml.text(out.getProperty(i).toString());
			}
			xml.endTag(ns, out.names.get(i));
		}
		xml.endTag(ns, out.getName());
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
	}

	/** Reads the reply; the parser stands on the Envelope's start tag. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
			skip(p);
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() == XmlPullParser.START_TAG) {
			if ("Fault".equals(p.getName())) {
				SoapObject f = (SoapObject) readElement(p);
				bodyIn = new SoapFault(value(f, "faultcode"), value(f, "faultstring"));
			} else {
				bodyIn = readElement(p);
			}
		}
	}

	private static String value(SoapObject o, String name) {
		int i = o.names.indexOf(name);
		return i < 0 ? "" : String.valueOf(o.values.get(i));
	}

	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		SoapObject o = new SoapObject("", "anyType");
		int e;
		while ((e = p.next()) != XmlPullParser.END_TAG) {
			if (e == XmlPullParser.START_TAG) {
				String child = p.getName();
				o.addProperty(child, readElement(p));
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (o.getPropertyCount() == 0 && text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return o;
	}

	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG) {
				depth++;
			} else if (e == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
