// Stand-in for the ksoap2 library's org.ksoap2.HeaderProperty, written for this app from the
// calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2;

/**
 * One HTTP header: a name and a value. The client only names this type in the header lists of
 * its operations; the transport sends such a list as request headers and answers with the
 * response headers in the same form.
 */
public class HeaderProperty {
    private final String key;
    private final String value;

    /**
     * @param key the header name, not null
     * @param value the header value, may be null
     */
    public HeaderProperty(String key, String value) {
        // A null key throws in this stub; ksoap2's HeaderProperty stores whatever key it is given.
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        this.key = key;
        this.value = value;
    }

    /** Returns the header name. */
    public String getKey() {
        return key;
    }

    /** Returns the header value, possibly null. */
    public String getValue() {
        return value;
    }
}
