// Stand-in for ksoap2-android: writes the SOAP 1.1 request envelope and holds the answer.
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        xml.append("<m:").append(request.name).append(" xmlns:m=\"").append(escape(request.namespace)).append("\">");
        String prefix = dotNet ? "m:" : "";
        // Each value is written as its String.valueOf text, so a nested SoapObject does not become
        // child elements as it would in ksoap2.
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            xml.append('<').append(prefix).append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(prefix).append(property.getKey()).append('>');
        }
        return xml.append("</m:").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
