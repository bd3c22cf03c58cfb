/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * the request element of a SOAP call.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The element sent in the SOAP Body: a namespaced name with named child values. */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a child element; returns this for chaining. */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    List<PropertyInfo> getProperties() {
        return properties;
    }
}
