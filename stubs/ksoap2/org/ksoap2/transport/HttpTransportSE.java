// Stand-in for ksoap2-android: POSTs a SOAP 1.1 envelope over HTTP and reads the result element.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Throws when the service can't be reached, answers an HTTP error or a SOAP fault. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // Any status but 200 throws here before the body is read, so a fault sent with status 500
        // arrives as this HTTP error, not as ksoap2's SoapFault with its fault details.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root;
        try (InputStream in = connection.getInputStream()) {
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            connection.disconnect();
        }
        Element bodyElement = firstChild(root);
        Element response = bodyElement == null ? null : firstChild(bodyElement);
        if (response == null || SOAP_NS.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            throw new IOException("SOAP fault from " + url);
        }
        Element result = firstChild(response);
        // Only the text of the response element's first child is kept, always as a SoapPrimitive;
        // ksoap2 can also give a SoapObject for structured results.
        envelope.setResponse(result == null ? null : new SoapPrimitive(result.getTextContent()));
    }

    public static Element firstChild(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }
}
