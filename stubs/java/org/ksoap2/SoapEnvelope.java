/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * the base of SOAP envelopes. Only SOAP 1.1 is supported.
 */
package org.ksoap2;

/** Base of a SOAP message: knows the protocol version and the SOAP 1.1 envelope namespace. */
public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 Envelope, Header, Body and Fault elements. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Protocol version, one of the VER constants. */
    public final int version;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported, not " + version);
        }
        this.version = version;
    }
}
