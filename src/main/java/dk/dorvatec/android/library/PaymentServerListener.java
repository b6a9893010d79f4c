package dk.dorvatec.android.library;

/**
 * Told by {@link PaymentServer#updateActivePaymentServer(PaymentServerListener)} whether a
 * payment server answered its ping.
 */
public interface PaymentServerListener {
    /**
     * @param success true when a server answered and is now the active one.
     */
    public void pingResult(boolean success);
}
