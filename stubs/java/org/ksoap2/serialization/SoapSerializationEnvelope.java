/*
 * Stand-in for the kSOAP2 library (org.ksoap2), which no reachable registry serves:
 * a SOAP 1.1 envelope that writes one request element and reads a simple text response.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Holds the outgoing request (setOutputSoapObject) and, after a call, the response
 * (getResponse). With dotNet the request's children are in the request's namespace.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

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

    /**
     * The text of the first child of the response element (the METHODResult element), or null
     * when the response element has no child. Throws the fault if the server sent one.
     */
    public SoapPrimitive getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    /** The whole request document, UTF-8 encoded. Used by the transport. */
    public byte[] createRequestData() {
        if (bodyOut == null) {
            throw new IllegalStateException("No output SoapObject set");
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD)
                .append("\" xmlns:soap=\"").append(ENV).append("\">");
        xml.append("<soap:Body>");

        String name = bodyOut.getName();
        String namespace = bodyOut.getNamespace() == null ? "" : bodyOut.getNamespace();
        String tag;
        if (dotNet) {
            // Default namespace: the children inherit the request's namespace.
            tag = name;
            xml.append('<').append(tag).append(" xmlns=\"").append(escape(namespace)).append("\">");
        } else {
            // Prefixed namespace: only the request element is qualified.
            tag = "n0:" + name;
            xml.append('<').append(tag).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
        }
        for (PropertyInfo property : bodyOut.getProperties()) {
            String child = property.getName();
            Object value = property.getValue();
            xml.append('<').append(child);
            if (value == null) {
                xml.append(" xsi:nil=\"true\"/>");
                continue;
            }
            String xsdType = dotNet ? null : xsdType(property.getType());
            if (xsdType != null) {
                xml.append(" xsi:type=\"xsd:").append(xsdType).append('"');
            }
            xml.append('>').append(escape(value.toString())).append("</").append(child).append('>');
        }
        xml.append("</").append(tag).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads a response document: keeps the fault, or the text of the first child element of the
     * first element in the Body. Throws IOException when the stream is not a SOAP envelope.
     */
    public void parseResponse(InputStream in) throws IOException {
        response = null;
        fault = null;
        Document document;
        try {
            document = newDocumentBuilder().parse(in);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Unparsable SOAP response: " + e.getMessage(), e);
        }
        Element envelope = document.getDocumentElement();
        if (!isSoap(envelope, "Envelope")) {
            throw new IOException("Not a SOAP envelope: <" + envelope.getNodeName() + ">");
        }
        Element body = null;
        for (Element e = firstChildElement(envelope); e != null; e = nextElement(e)) {
            if (isSoap(e, "Body")) {
                body = e;
                break;
            }
        }
        if (body == null) {
            throw new IOException("SOAP response has no Body");
        }
        Element method = firstChildElement(body);
        if (method == null) {
            return;
        }
        if (isSoap(method, "Fault")) {
            fault = new SoapFault(childText(method, "faultcode"), childText(method, "faultstring"));
            return;
        }
        Element result = firstChildElement(method);
        if (result != null) {
            response = new SoapPrimitive(result.getNamespaceURI(), localName(result),
                    result.getTextContent());
        }
    }

    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException | RuntimeException ignored) {
            // Not every parser knows the feature; SOAP replies carry no DTD anyway.
        }
        return factory.newDocumentBuilder();
    }

    private static boolean isSoap(Element element, String localName) {
        return ENV.equals(element.getNamespaceURI()) && localName.equals(localName(element));
    }

    private static String localName(Element element) {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    private static Element firstChildElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node previous) {
        Node node = previous.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    /** Text of the child with the given local name (fault children are unqualified), or null. */
    private static String childText(Element parent, String localName) {
        for (Element e = firstChildElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(localName(e))) {
                return e.getTextContent();
            }
        }
        return null;
    }

    private static String xsdType(Object type) {
        if (type == String.class) {
            return "string";
        } else if (type == Integer.class || type == int.class) {
            return "int";
        } else if (type == Long.class || type == long.class) {
            return "long";
        } else if (type == Boolean.class || type == boolean.class) {
            return "boolean";
        } else if (type == Double.class || type == double.class) {
            return "double";
        }
        return null;
    }

    /** Escapes XML special characters and drops characters XML 1.0 cannot carry. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                case '\r':
                    out.append("&#13;");
                    break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n') {
                        if (c != 0xFFFE && c != 0xFFFF) {
                            out.append(c);
                        }
                    }
            }
        }
        return out.toString();
    }
}
