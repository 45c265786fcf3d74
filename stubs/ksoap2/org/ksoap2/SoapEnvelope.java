/*
 * Stand-in for kSOAP2's SoapEnvelope (kSOAP2 is not served here). Written from its callers in this
 * app, not from the library's source: a SOAP 1.1 envelope that writes bodyOut (a SoapObject) as
 * the request and reads the response, keeping the text of the response's return element in
 * bodyIn. A SOAP fault becomes an IOException.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/**
	 * bodyIn is a String here, holding the text of the return element; in kSOAP2 it holds the
	 * parsed response node, or a SoapFault when the body holds a fault.
	 */
	public Object bodyIn;

	/** Only SOAP 1.1 is written, whatever the version. */
	public SoapEnvelope(int version) {
	}

	/** The request document: bodyOut as the method element, each property a child element. */
	public String toXml() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"");
		sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Body>");
		sb.append("<m:").append(call.getName()).append(" xmlns:m=\"")
				.append(escape(call.getNamespace())).append("\">");
		for (int i = 0; i < call.getPropertyCount(); i++) {
			String name = call.getPropertyName(i);
			Object value = call.getProperty(i);
			if (value == null) {
				sb.append("<").append(name).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append("<").append(name).append(" xsi:type=\"xsd:string\">")
						.append(escape(value.toString())).append("</").append(name).append(">");
			}
		}
		sb.append("</m:").append(call.getName()).append(">");
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads a response document: bodyIn becomes the return element's text (null when none). */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("not a SOAP response: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement());
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextSibling(body);
		}
		Element response = body == null ? null : firstChild(body);
		if (response == null) {
			throw new IOException("SOAP response without a body");
		}
		// kSOAP2's envelope stores a fault in bodyIn as a SoapFault and does not throw while
		// parsing; this stub throws a plain IOException carrying the faultstring instead.
		if ("Fault".equals(response.getLocalName())) {
			Element reason = firstChild(response);
			while (reason != null && !"faultstring".equals(reason.getLocalName())) {
				reason = nextSibling(reason);
			}
			throw new IOException("SOAP fault: "
					+ (reason == null ? response.getTextContent() : reason.getTextContent()));
		}
		Element ret = firstChild(response);
		bodyIn = ret == null ? null : ret.getTextContent();
	}

	private static Element firstChild(Node node) {
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextSibling(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	/** XML text escaping; a carriage return is kept as a character reference. */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
