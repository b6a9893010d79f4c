// Stand-in for the ksoap2 library's org.ksoap2.SoapFault, written for this app from the calls
// its generated SOAP client makes (not ksoap2's code).
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a response. The envelope stores it in {@link SoapEnvelope#bodyIn}
 * instead of throwing it; the client checks {@code bodyIn instanceof SoapFault} and reads
 * {@link #faultstring}.
 */
public class SoapFault extends IOException {
    /**
     * getMessage gives null in this stub, unlike ksoap2's SoapFault, which returns faultstring.
     */
    private static final long serialVersionUID = 1L;

    /** Text of the Fault's faultcode child, for example "soap:Server"; null when absent. */
    public String faultcode;
    /** Text of the Fault's faultstring child; null when absent. */
    public String faultstring;
    /** Text of the Fault's faultactor child; null when absent. */
    public String faultactor;

    /** Creates a fault with all fields null. */
    public SoapFault() {
    }
}
