/*
 * Builds a new envelope and transport for each call, so calls share nothing, and the SOAP action
 * is the namespace and the method name joined by a slash. Any exception, network and parsing
 * errors included, becomes null, which CheckService reports as a network error.
 */
package com.brisalia.utils;

import com.brisalia.app.Constant;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调用 WebService: posts one SOAP 1.1 call to Constant.URL_WebService and returns the answer text.
 */
public class WebservicesUtils {

	/**
	 * @return the text the method returned, or null on any failure
	 */
	public static String tWebservices(String nameSpace, String methodName, SoapObject request) {
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(Constant.URL_WebService);
			transport.call(nameSpace + "/" + methodName, envelope);
			Object response = envelope.getResponse();
			return response == null ? null : response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
