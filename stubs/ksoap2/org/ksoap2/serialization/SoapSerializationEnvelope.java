// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope, written
// for this app from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope whose request is a {@link SoapObject} and whose response is read into a
 * tree of {@link SoapObject} and {@link SoapPrimitive}.
 *
 * <p>Request: the operation element carries {@code id="o0" c:root="1"}; each property becomes a
 * child element in {@link SoapObject#addProperty} order. Values: String, Integer, Long and
 * Boolean as text, Double only after {@link MarshalFloat#register}, null as
 * {@code i:null="true"}, and {@link KvmSerializable} as an element whose children are its
 * properties. A value gets {@code i:type="d:..."} when {@link #implicitTypes} is false or when
 * its class differs from the declared type (a KvmSerializable's {@link PropertyInfo#type}).
 *
 * <p>Response: an element with {@code i:nil} or {@code i:null} true reads as null, an empty
 * element as an empty SoapObject, a text-only element as a SoapPrimitive with the text
 * untrimmed, and an element with child elements as a SoapObject with one property per child,
 * named by its local name. {@code i:type} is ignored.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Leaves out {@code i:type} where a value's class equals its declared type. */
    public boolean implicitTypes;
    /**
     * Writes the operation element unprefixed with its namespace as the default namespace, so
     * the parameters share it (what ASP.NET services expect). When false, the operation element
     * is prefixed and the parameters are in no namespace.
     */
    public boolean dotNet;

    /** Set by {@link MarshalFloat#register}. */
    boolean doublesEnabled;

    /**
     * @param version the SOAP version; only 110 (SOAP 1.1) is supported
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(Writer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IllegalArgumentException("the output object must be a SoapObject, not "
                    + bodyOut.getClass().getName());
        }
        SoapObject request = (SoapObject) bodyOut;
        String namespace = request.getNamespace();
        boolean hasNamespace = namespace != null && namespace.length() > 0;
        String tag;
        writer.write('<');
        if (dotNet || !hasNamespace) {
            tag = request.getName();
            writer.write(tag);
            if (hasNamespace) {
                writer.write(" xmlns=\"" + escape(namespace, true) + "\"");
            }
            // id and c:root are always written in this stub; ksoap2 writes them only while its
            // addAdornments field is true, which is its default.
            writer.write(" id=\"o0\" c:root=\"1\"");
        } else {
            tag = "n0:" + request.getName();
            writer.write(tag);
            writer.write(" id=\"o0\" c:root=\"1\" xmlns:n0=\"" + escape(namespace, true) + "\"");
        }
        writer.write('>');
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            writeElement(writer, request.getPropertyName(i), value,
                    value == null ? null : value.getClass());
        }
        writer.write("</" + tag + ">");
    }

    private void writeElement(Writer writer, String name, Object value, Object declaredType)
            throws IOException {
        if (value == null) {
            writer.write("<" + name + " i:null=\"true\" />");
            return;
        }
        if (value instanceof KvmSerializable) {
            writeKvmSerializable(writer, name, (KvmSerializable) value);
            return;
        }
        String xsdType;
        String text;
        if (value instanceof String) {
            xsdType = "string";
            text = (String) value;
        } else if (value instanceof Integer) {
            xsdType = "int";
            text = value.toString();
        } else if (value instanceof Long) {
            xsdType = "long";
            text = value.toString();
        } else if (value instanceof Boolean) {
            xsdType = "boolean";
            text = value.toString();
        } else if (value instanceof Double && doublesEnabled) {
            xsdType = "double";
            text = Double.toString((Double) value);
        } else {
            throw new IllegalArgumentException("cannot serialize property " + name + " of class "
                    + value.getClass().getName()
                    + (value instanceof Double ? " (register MarshalFloat first)" : ""));
        }
        writer.write('<');
        writer.write(name);
        if (!implicitTypes || declaredType != value.getClass()) {
            writer.write(" i:type=\"d:" + xsdType + "\"");
        }
        writer.write('>');
        writer.write(escape(text, false));
        writer.write("</" + name + ">");
    }

    private void writeKvmSerializable(Writer writer, String name, KvmSerializable value)
            throws IOException {
        int count = value.getPropertyCount();
        if (count == 0) {
            writer.write("<" + name + " />");
            return;
        }
        writer.write("<" + name + ">");
        Hashtable<Object, Object> properties = new Hashtable<>();
        for (int i = 0; i < count; i++) {
            PropertyInfo info = new PropertyInfo();
            value.getPropertyInfo(i, properties, info);
            if (info.name == null) {
                throw new IllegalArgumentException("property " + i + " of "
                        + value.getClass().getName() + " has no name");
            }
            writeElement(writer, info.name, value.getProperty(i), info.type);
        }
        writer.write("</" + name + ">");
    }

    /**
     * Escapes text for element content or, with {@code attribute}, for a double-quoted
     * attribute value.
     *
     * @throws IllegalArgumentException for a control character XML 1.0 cannot carry
     */
    private static String escape(String text, boolean attribute) {
        StringBuilder out = new StringBuilder(text.length());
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
                    out.append(attribute ? "&quot;" : "\"");
                    break;
                case '\r':
                    out.append("&#13;");
                    break;
                case '\n':
                case '\t':
                    out.append(attribute ? "&#" + (int) c + ";" : String.valueOf(c));
                    break;
                default:
                    if (c < 0x20 || c == 0xFFFE || c == 0xFFFF) {
                        throw new IllegalArgumentException("character U+"
                                + Integer.toHexString(c) + " cannot be written in XML");
                    }
                    out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    protected Object readBodyElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        return read(parser, parser.getNamespace(), parser.getName());
    }

    /**
     * Reads the element whose start tag the parser is on, leaving the parser on its end tag.
     */
    private Object read(XmlPullParser parser, String typeNamespace, String typeName)
            throws IOException, XmlPullParserException {
        // href references are not followed in this stub; ksoap2 reads an element carrying href as
        // the element with the matching id.
        if (isTrue(parser.getAttributeValue(XSI, "nil"))
                || isTrue(parser.getAttributeValue(XSI, "null"))) {
            skipElement(parser);
            return null;
        }
        SoapObject object = null;
        StringBuilder text = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                checkWhitespace(text, parser);
                text = null;
                if (object == null) {
                    object = new SoapObject(typeNamespace, typeName);
                }
                String childName = parser.getName();
                object.addProperty(childName, read(parser, XSD, "anyType"));
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (object != null) {
            checkWhitespace(text, parser);
            return object;
        }
        if (text == null) {
            return new SoapObject(typeNamespace, typeName);
        }
        return new SoapPrimitive(typeNamespace, typeName, text.toString());
    }

    /**
     * Case-sensitive in this stub; ksoap2 lowercases the trimmed text before comparing it with
     * "true" and "1".
     */
    private static boolean isTrue(String value) {
        return value != null && ("true".equals(value.trim()) || "1".equals(value.trim()));
    }

    /** Rejects non-whitespace text beside child elements. */
    private static void checkWhitespace(StringBuilder text, XmlPullParser parser)
            throws XmlPullParserException {
        if (text != null && text.toString().trim().length() > 0) {
            throw new XmlPullParserException("text mixed with elements", parser, null);
        }
    }
}
