package dk.dorvatec.android.library;

import java.util.Map;

/**
 * This listener defines a set of callbacks implemented in clients for receiving notifications from DibsPayment about
 * the current payment process.
 *
 */
public interface PaymentResultListener {
    /**
     * Constants shared with listener implementations. The two string constants are key names.
     */
    public static final int CRITICAL_ERROR_MAX = 50;
    public static final String ERROR_INFO_KEY_MESSAGE = "errMsg";
    public static final String ERROR_INFO_KEY_NUMBER = "errNo";

    /**
     * Called when no server passes the ping, or when the window-load POST returns no body.
     */
    public void failedLoadingPaymentWindow();
    public void paymentWindowLoaded();
    public void paymentAccepted(Map<String, String> payload);
    /**
     * When cancelPayment runs before the window has loaded, the payload here is an empty map.
     */
    public void paymentCancelled(Map<String, String> payload);
    public void errorOccurred(Map<String, String> payload);
    public void cancelUrlLoaded();
}
