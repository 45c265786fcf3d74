/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope (kSOAP2 is not served here). Written from its
 * callers in this app, not from the library's source: sets the outgoing SoapObject and hands back
 * the response's return text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the response's return element, as a String; null before a call or when empty. */
	public Object getResponse() {
		// Returns bodyIn unchanged; kSOAP2 instead throws SoapFault when it holds a fault.
		return bodyIn;
	}
}
