// Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope, written for this app from the
// calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: the object to send ({@link #setOutputSoapObject}) and the body read back
 * ({@link #bodyIn}). This class writes and reads the Envelope, Header and Body frame and the
 * Fault; the subclass writes and reads the body's content.
 */
public abstract class SoapEnvelope {
    /** Namespace of the SOAP 1.1 envelope. */
    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** Namespace of the SOAP 1.1 encoding (the "root" attribute). */
    protected static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    /** Namespace of XML Schema instance attributes (type, nil, null). */
    protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    /** Namespace of XML Schema types. */
    protected static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The only version supported: SOAP 1.1, ksoap2's number 110. */
    private static final int VERSION_11 = 110;

    /**
     * The body of the last response read: a {@link SoapFault} when the server answered with a
     * Fault, otherwise the value read from the Body's child (null for an empty Body).
     */
    public Object bodyIn;

    /** The object given to {@link #setOutputSoapObject}, written as the request body. */
    protected Object bodyOut;

    /**
     * @param version the SOAP version; only 110 (SOAP 1.1) is supported
     */
    public SoapEnvelope(int version) {
        // Only 110 passes in this stub; ksoap2 also accepts its SOAP 1.0 and 1.2 versions, 100 and
        // 120.
        if (version != VERSION_11) {
            throw new IllegalArgumentException("unsupported SOAP version " + version
                    + "; only 110 (SOAP 1.1) is supported");
        }
    }

    /**
     * Sets the object to send as the request body.
     *
     * @param soapObject the request, not null
     */
    public void setOutputSoapObject(Object soapObject) {
        // A null request throws in this stub; ksoap2's setOutputSoapObject stores the argument
        // unchecked.
        if (soapObject == null) {
            throw new IllegalArgumentException("soapObject must not be null");
        }
        bodyOut = soapObject;
    }

    /**
     * Writes the request envelope, without an XML declaration and followed by CRLF. Called by
     * the transport.
     *
     * @param writer where to write, not null
     */
    public void write(Writer writer) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("writer must not be null");
        }
        if (bodyOut == null) {
            throw new IllegalStateException("no request: call setOutputSoapObject first");
        }
        writer.write("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD
                + "\" xmlns:c=\"" + ENC + "\" xmlns:v=\"" + ENV + "\">");
        // The Header is always empty in this stub; ksoap2 writes its envelope's headerOut elements
        // here, and it writes through an XmlSerializer rather than a Writer.
        writer.write("<v:Header />");
        writer.write("<v:Body>");
        writeBody(writer);
        writer.write("</v:Body>");
        writer.write("</v:Envelope>\r\n");
    }

    /**
     * Reads a response envelope from a namespace-aware parser positioned at the document's start
     * and sets {@link #bodyIn}. A Header is skipped. If the Body's first child is a Fault,
     * bodyIn becomes a {@link SoapFault} (nothing is thrown for it); otherwise bodyIn is the
     * value of the Body child carrying {@code c:root="1"}, or else of its first child. Called by
     * the transport.
     *
     * @param parser the parser, not null
     * @throws XmlPullParserException if the input is not a SOAP 1.1 envelope
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser == null) {
            throw new IllegalArgumentException("parser must not be null");
        }
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Header".equals(parser.getName())) {
            // The Header is dropped in this stub; ksoap2 keeps its elements in the envelope's
            // headerIn.
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        Object body = null;
        boolean first = true;
        boolean haveRoot = false;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (first && ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                body = readFault(parser);
                haveRoot = true;
            } else if (haveRoot) {
                skipElement(parser);
            } else {
                boolean root = "1".equals(parser.getAttributeValue(ENC, "root"));
                Object value = readBodyElement(parser);
                if (first || root) {
                    body = value;
                    haveRoot = root;
                }
            }
            first = false;
        }
        parser.require(XmlPullParser.END_TAG, ENV, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
        bodyIn = body;
    }

    /**
     * Writes the content of the Body element for {@link #bodyOut}.
     */
    protected abstract void writeBody(Writer writer) throws IOException;

    /**
     * Reads one child of the Body. The parser is on its start tag and must be left on its end
     * tag.
     */
    protected abstract Object readBodyElement(XmlPullParser parser)
            throws IOException, XmlPullParserException;

    /**
     * Skips the element whose start tag the parser is on, leaving the parser on its end tag.
     */
    protected static void skipElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    private static SoapFault readFault(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                fault.faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                fault.faultstring = parser.nextText();
            } else if ("faultactor".equals(name)) {
                fault.faultactor = parser.nextText();
            } else if ("detail".equals(name)) {
                // detail is skipped in this stub; ksoap2's SoapFault keeps it in its detail field.
                skipElement(parser);
            } else {
                throw new XmlPullParserException("unexpected element in Fault: " + name,
                        parser, null);
            }
        }
        parser.require(XmlPullParser.END_TAG, ENV, "Fault");
        return fault;
    }
}
