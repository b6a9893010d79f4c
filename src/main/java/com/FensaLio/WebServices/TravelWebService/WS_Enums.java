/*
 * Declares the enum of SOAP protocol versions as a nested type of a class that holds nothing else.
 */
package com.FensaLio.WebServices.TravelWebService;

/**
 * Enums of the generated client. Only the type of TravelWebService's soapVersion field is
 * needed; nothing reads or writes that field.
 */
public class WS_Enums {
    /** SOAP protocol versions. */
    public enum SoapProtocolVersion {
        Default,
        Soap11,
        Soap12
    }
}
