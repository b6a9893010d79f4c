// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapPrimitive, written for this app
// from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

/**
 * A text-only element of a response. {@link #toString} gives the text exactly as received, not
 * trimmed.
 */
public class SoapPrimitive {
    private final String value;

    /**
     * The namespace and name identify the element's XML type; the client never reads them, so
     * they are checked but not kept.
     *
     * @param namespace the type namespace, may be null
     * @param name the type name, not null
     * @param value the element's text, not null
     */
    public SoapPrimitive(String namespace, String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value must not be null");
        }
        // Namespace and name are dropped, so this stub lacks the getNamespace and getName that
        // ksoap2's SoapPrimitive has.
        this.value = value;
    }

    /** Returns the element's text, untrimmed. */
    @Override
    public String toString() {
        return value;
    }
}
