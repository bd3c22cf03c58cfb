/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * the HTTP transport that posts a SOAP 1.1 envelope with java.net.HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Sends an envelope to one service URL and reads the reply back into the envelope. */
public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope's request with the given SOAPAction and parses the reply into it.
     * Throws SoapFault for a fault reply and IOException for a transport or HTTP error.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setRequestProperty("Accept", "text/xml");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                try (InputStream in = connection.getInputStream()) {
                    envelope.parseResponse(in);
                }
                return;
            }

            // SOAP 1.1 servers send faults with status 500; any other error body is not SOAP.
            byte[] errorBody = readAll(connection.getErrorStream());
            String httpError = "HTTP request failed, HTTP status: " + status
                    + (connection.getResponseMessage() == null ? "" : " " + connection.getResponseMessage());
            if (errorBody.length > 0) {
                try {
                    envelope.parseResponse(new ByteArrayInputStream(errorBody));
                } catch (IOException notSoap) {
                    throw new IOException(httpError);
                }
                envelope.getResponse(); // throws the fault, if there was one
            }
            throw new IOException(httpError);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
