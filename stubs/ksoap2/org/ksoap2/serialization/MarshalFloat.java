// Stand-in for the ksoap2 library's org.ksoap2.serialization.MarshalFloat, written for this app
// from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.serialization;

/**
 * Lets an envelope write {@link Double} values (as xsd:double, text from
 * {@link Double#toString(double)}). Without it, writing a Double fails.
 */
public class MarshalFloat {
    /** Creates the marshaller. */
    public MarshalFloat() {
    }

    /**
     * Enables Double values in {@code envelope}'s requests.
     *
     * @param envelope the envelope, not null
     */
    public void register(SoapSerializationEnvelope envelope) {
        if (envelope == null) {
            throw new IllegalArgumentException("envelope must not be null");
        }
        // Only writing Double is enabled; ksoap2 also maps float and decimal, and reads them.
        envelope.doublesEnabled = true;
    }
}
