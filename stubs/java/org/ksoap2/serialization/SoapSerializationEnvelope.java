/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * a SOAP 1.1 envelope that writes one request element and reads a simple text response.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the outgoing request (setOutputSoapObject) and, after a call, the response
 * (getResponse). With dotNet the request's children are in the request's namespace.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Write the request the way ASP.NET (.asmx) services expect it. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapPrimitive response;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.bodyOut = soapObject;
    }

    /** The text of the response element's first child (METHODResult); throws a received fault. */
    public SoapPrimitive getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    /** The whole request document, UTF-8 encoded. Used by the transport. */
    public byte[] createRequestData() {
        String tag = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.getNamespace())).append("\">");
        for (PropertyInfo property : bodyOut.getProperties()) {
            xml.append('<').append(property.getName()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getName()).append('>');
        }
        xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a response document: keeps the fault, or the text of the response element's first child. */
    public void parseResponse(InputStream in) throws IOException {
        response = null;
        fault = null;
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unparsable SOAP response: " + e.getMessage(), e);
        }
        Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null) {
            throw new IOException("Not a SOAP response");
        }
        Element method = firstChildElement(body);
        if (method == null) {
            return;
        }
        if (ENV.equals(method.getNamespaceURI()) && "Fault".equals(method.getLocalName())) {
            fault = new SoapFault(childText(method, "faultcode"), childText(method, "faultstring"));
            return;
        }
        Element result = firstChildElement(method);
        if (result != null) {
            response = new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
        }
    }

    private static Element firstChildElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        Node node = parent.getElementsByTagName(localName).item(0);
        return node == null ? null : node.getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
