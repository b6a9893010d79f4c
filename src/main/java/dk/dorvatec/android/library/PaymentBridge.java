/*
 * Forwards calls from JavaScript in a WebView payment page to a PaymentResultListener. Result
 * calls pass a URL query string, which parseParams turns into a key-value map before the listener
 * gets it. Load notices carry no data. With no listener set, each event is dropped.
 */
package dk.dorvatec.android.library;

import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

class PaymentBridge {
    private static final String TAG = ClassTags.tagFor(PaymentBridge.class);
    private PaymentResultListener listener;
    /**
     * Only didLoadPaymentWindow sets this flag, and nothing here clears it.
     */
    private boolean windowLoaded = false;

    void setListener(PaymentResultListener listener) {
        this.listener = listener;
    }

    boolean isWindowLoaded() {
        return windowLoaded;
    }

    private Map<String, String> parseParams(String queryParams) {
        // split params
        String[] pairs = queryParams.split("&");
        Map<String,String> allParams = new HashMap<>(pairs.length);
        // split each param into key and value
        for (String entry : pairs) {
            String[] keys = entry.split("=");
            try {
                // Splits on & and then on =, so "a=1&b" gives {a: 1, b: null}. A repeated key
                // keeps its last value, and text after a second = in a pair is dropped.
                allParams.put(URLDecoder.decode(keys[0], "UTF-8"), keys.length>1? URLDecoder.decode(keys[1], "UTF-8") : null);
            }
            catch (UnsupportedEncodingException e) {
                allParams.put(keys[0], keys.length>1? keys[1] : null);
            }
        }
        return allParams;
    }

    @JavascriptInterface
    public void paymentCancelled(String query) {
        // Reads the field once so the null check and the call use the same listener even if
        // setListener runs in between.
        PaymentResultListener listener1 = listener;
        if (listener1 != null) {
            listener1.paymentCancelled(parseParams(query));
        }
    }

    @JavascriptInterface
    public void paymentAccepted(String query) {
        PaymentResultListener listener1 = listener;
        if (listener1 != null) {
            listener1.paymentAccepted(parseParams(query));
        }
    }

    @JavascriptInterface
    public void errorDidOccur(String query) {
        PaymentResultListener listener1 = listener;
        if (listener1 != null) {
            listener1.errorOccurred(parseParams(query));
        }
    }

    @JavascriptInterface
    public void didLoadPaymentWindow() {
        // The flag is set before the listener check, so it is recorded even when no listener is
        // set.
        windowLoaded = true;
        PaymentResultListener listener1 = listener;
        if (listener1 != null) {
            listener1.paymentWindowLoaded();
        }
    }

    @JavascriptInterface
    public void didLoadCancelURL() {
        PaymentResultListener listener1 = listener;
        if (listener1 != null) {
            listener1.cancelUrlLoaded();
        }
    }

}
