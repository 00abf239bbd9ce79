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

	/** .NET style: parameters in the method's namespace, untyped. */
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

	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("i", "http://www.w3.org/2001/XMLSchema-instance");
		xml.setPrefix("d", "http://www.w3.org/2001/XMLSchema");
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header").endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		SoapObject out = (SoapObject) bodyOut;
		if (dotNet) {
			xml.setPrefix("", out.getNamespace());
		}
		writeObject(xml, out, out.getNamespace());
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
	}

	private void writeObject(XmlSerializer xml, SoapObject o, String ns) throws IOException {
		xml.startTag(ns, o.getName());
		for (int i = 0; i < o.getPropertyCount(); i++) {
			Object v = o.getProperty(i);
			String childNs = dotNet ? o.getNamespace() : "";
			if (v instanceof SoapObject) {
				writeObject(xml, (SoapObject) v, childNs);
			} else {
				xml.startTag(childNs, o.names.get(i));
				if (!dotNet) {
					xml.attribute("http://www.w3.org/2001/XMLSchema-instance", "type", "d:string");
				}
				if (v != null) {
					xml.text(v.toString());
				}
				xml.endTag(childNs, o.names.get(i));
			}
		}
		xml.endTag(ns, o.getName());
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
				String ns = p.getNamespace();
				String name = p.getName();
				SoapObject body = (SoapObject) readElement(p);
				SoapObject named = new SoapObject(ns, name);
				named.names.addAll(body.names);
				named.values.addAll(body.values);
				bodyIn = named;
			}
		}
	}

	private static String value(SoapObject o, String name) {
		int i = o.names.indexOf(name);
		return i < 0 ? "" : String.valueOf(o.values.get(i));
	}

	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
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
			return new SoapPrimitive(ns, name, text.toString());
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
