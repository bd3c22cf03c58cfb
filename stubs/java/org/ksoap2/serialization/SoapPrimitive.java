/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * a simple (text) value read from a SOAP response.
 */
package org.ksoap2.serialization;

/** A text value from a response element; toString() gives the text. */
public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
