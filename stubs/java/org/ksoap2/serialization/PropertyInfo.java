/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * one named parameter of a SOAP request.
 */
package org.ksoap2.serialization;

/** Name, value and (Java class) type of one child element of a request. */
public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The Java class of the value, e.g. String.class. */
    public void setType(Object type) {
        this.type = type;
    }

    String getName() {
        return name;
    }

    Object getValue() {
        return value;
    }
}
