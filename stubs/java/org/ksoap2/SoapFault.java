/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * the exception thrown when the server answers with a SOAP Fault.
 */
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 Fault received from the server; the message is the faultstring. */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
