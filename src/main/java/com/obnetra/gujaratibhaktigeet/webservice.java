/*
 * Sends one SOAP 1.1 call to the content service and returns the response as a string. The
 * operation name sets both the request element and the SOAPAction header. The single string
 * parameter carries the caller's request text, which is JSON in youtubevideo_player. The network
 * call blocks, so callers run it on a background thread.
 */
package com.obnetra.gujaratibhaktigeet;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class webservice {

    private static String NAMESPACE = "http://webservice.example/";
    private static String SOAP_ACTION = "http://webservice.example/";
    // The content service address; the system property content.service.url points it elsewhere.
    private static String URL = System.getProperty("content.service.url", "http://appdownload.example/MCMS2/PhaseIService/MusicAppService.asmx");


    public static String invokeHelloWorldWS(String requestData, String requestName, String paramName) {

        String result = null;

        try {
            SoapObject request = new SoapObject(NAMESPACE, requestName);
            PropertyInfo proInfo = new PropertyInfo();
            proInfo.setName(paramName);
            proInfo.setValue(requestData);
            proInfo.setType(String.class);
            request.addProperty(proInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {

                // SOAPAction is the namespace followed by the operation name; for example,
                // wsSongGetDataForUser gives NAMESPACE + "wsSongGetDataForUser".
                androidHttpTransport.call(SOAP_ACTION + requestName, envelope);
                result = ((SoapPrimitive) envelope.getResponse()).toString();


            } catch (Exception e) {
                e.printStackTrace();
                // Failures come back as text starting with "Error occurred" rather than as an
                // exception, and callers detect them with contains.
                result = "Error occurred " + e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "Error occurred " + e.getMessage();
        }

        return result;
    }
}
