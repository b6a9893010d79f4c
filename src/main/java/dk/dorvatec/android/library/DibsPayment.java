package dk.dorvatec.android.library;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This view asynchronously loads the payment window in a web view and manages communication between the window
 * and the payment logic.
 *
 */
public class DibsPayment extends LinearLayout implements PaymentServerListener {

    /**
     * Log tag for this class; not read anywhere in this file.
     */
    private static final String logTag = ClassTags.tagFor(DibsPayment.class);

    /**
     * Web view showing the payment window.
     */
    private WebView webView;
    /**
     * Receives the page's callbacks. Above 2.3 the page calls it directly as window.Android; on
     * 2.3 it is reached through MyHandler: URLs in PaymentWebViewClient.
     */
    private PaymentBridge jsBridge;
    private PaymentResultListener resultListener;
    /**
     * Holds the data passed to loadPaymentWindow while a server ping runs, so pingResult can post
     * it afterwards.
     */
    private PaymentData pendingData;
    /**
     * True from the start of a ping until pingResult. While it is set, loadPaymentWindow does not
     * start a second ping.
     */
    private boolean pinging;

    /**
     * WEB connection timeout in milliseconds
     */
    private int connectionTimeoutMillis = 15000; // Default 15 seconds
    private int socketTimeoutMillis = 30000; // Default 30 seconds

    /**
     * Set once in init, on 2.3 and below API 17. It picks between the real JavaScript interface
     * and the URL-redirect emulation.
     */
    private boolean emulatesJavascriptInterface = false;


    /**
     * @param context
     */
    public DibsPayment(Context context) {
        super(context);
        init(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public DibsPayment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Init method used by constructors to setup GUI and JavaScript bridging.
     *
     * @param context
     */
    private void init(Context context) {
        // In a layout editor preview no WebView is created, so every other field stays null.
        if (isInEditMode()) {
            return;
        }
        try {
            // A prefix match, so "2.3", "2.3.3" and "2.3.7" all count as 2.3.
            if (Build.VERSION.RELEASE.startsWith("2.3")
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                emulatesJavascriptInterface = true;
            }
        } catch (Exception e) {
        }

        // Must exist before PaymentPostTask calls CookieSyncManager.getInstance().sync() while
        // copying cookies.
        CookieSyncManager.createInstance(context);
        // On 3.x releases the web view invalidates itself on every measure pass, before measuring.
        if (Build.VERSION.RELEASE.startsWith("3.")) {

            webView = new WebView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    invalidate();
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
        } else {
            webView = new WebView(context);
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fully transparent colour (alpha 0), so the parent layout shows through behind the page.
        webView.setBackgroundColor(0x00000000);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        addView(webView);

        jsBridge = new PaymentBridge();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // On 2.3 this client stays in place and handles the injected bridge script and the
        // MyHandler: redirects.
        webView.setWebViewClient(new PaymentWebViewClient());

        if (!emulatesJavascriptInterface) {
            // The bridge is exposed to page scripts under the global name "Android". The script
            // injected for 2.3 defines the same names.
            webView.addJavascriptInterface(jsBridge, "Android");
            // This replaces the PaymentWebViewClient set above. Off 2.3, onPageFinished injection
            // and MyHandler: handling therefore do not run.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });
        }
    }

    /**
     * Getter for the timeout for establishing a connection to the payment window server in order to load the payment window.
     */
    public int getLoadPaymentWindowConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    /**
     * Setter for the timeout for establishing a connection to the payment window server in order to load the payment window.
     *
     * @param connectionTimeoutMillis A timeout value in milliseconds.
     */
    public void setLoadPaymentWindowConnectionTimeoutMillis(int connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    /**
     * Getter for the timeout for reading data from the payment window server in order to load the payment window.
     */
    public int getLoadPaymentWindowSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    /**
     * Setter for the timeout for reading data from the payment window server in order to load the payment window.
     *
     * @param socketTimeoutMillis A timeout value in milliseconds.
     */
    public void setLoadPaymentWindowSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }

    /**
     * Use this method to set the client's event listener.
     *
     * @param listener The listener to notify as the window receives notifications.
     */
    public void setPaymentResultListener(PaymentResultListener listener) {
        this.resultListener = listener;
        // The listener is stored in two places. Later calls need this setter to have run, because
        // resultListener is used without a null check.
        this.jsBridge.setListener(listener);
    }

    /**
     * Signals an abort of the current payment process, the result is reported to PaymentResultListener.
     */
    public void cancelPayment() {
        // Once the window has loaded, cancelling goes through the page script. The page then
        // reports the result through the bridge.
        if (jsBridge.isWindowLoaded()) {
            webView.loadUrl("javascript:DibsPaymentManager.doCancelPayment()");
        } else {
            // Use an empty map to imply an cancel event
            resultListener.paymentCancelled(new HashMap<String, String>());
        }
    }

    @Override
    public void pingResult(boolean success) {
        pinging = false;
        if (success) {
            // Posts the data kept by loadPaymentWindow. The active server URL has just been set by
            // PingTask, before this callback.
            postPaymentData(pendingData);
        } else {
            resultListener.failedLoadingPaymentWindow();
        }
    }

    /**
     * Starts loading the payment window and associated JavaScript code.
     *
     * @param paymentData The order/payment data for the payment session.
     */
    public void loadPaymentWindow(PaymentData paymentData) {
        // The ping runs only when no server is known and no ping is running. Otherwise the data is
        // posted straight to the current active URL.
        if (PaymentServer.getActiveServerUrl() == null && !pinging) {
            // No active payment server is known yet: ping the servers first,
            // the data is posted from pingResult(..) once the ping has finished.
            pinging = true;
            pendingData = paymentData;
            PaymentServer.updateActivePaymentServer(this);
        } else {
            postPaymentData(paymentData);
        }
    }

    /**
     * Posts the payment window data to the active payment server in the background.
     *
     * @param paymentData
     */
    private void postPaymentData(PaymentData paymentData) {
        // Each map entry becomes one form field, with its key and value unchanged.
        Map<String, String> postData = paymentData.getPaymentWindowData();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>(postData.size());

        for (Map.Entry<String, String> entry : postData.entrySet()) {
            nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        URL url = PaymentServer.getActiveServerUrl();

        try {
            HttpPost request = new HttpPost(url.toExternalForm());

            // The form body is encoded as application/x-www-form-urlencoded in UTF-8, for example
            // "merchant=123&test=y".
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvps, "UTF-8");

            request.setEntity(formEntity);

            // The URL is passed to the task as well. The returned HTML is then loaded with it as
            // its base URL.
            new PaymentPostTask(url).execute(request);
        } catch (Exception e) {
        }
    }

    /**
     * This task basically sends the payment window load request in the background, such that we don't hit
     * network on UI thread.
     */
    private class PaymentPostTask extends AsyncTask<HttpUriRequest, Void, String> {

        private URL serverUrl;
        private long startTimeMillis;
        /**
         * The time from onPreExecute to the cookie copy is never shorter than this.
         */
        private final long minDelayMillis = 1000;

        private PaymentPostTask(URL serverUrl) {
            this.serverUrl = serverUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Recorded on the UI thread just before doInBackground. waitMinDelay measures from
            // this point.
            startTimeMillis = System.currentTimeMillis();

            // Make sure no session cookies exists
            CookieManager.getInstance().removeSessionCookie();
        }

        @Override
        protected String doInBackground(HttpUriRequest... params) {
            String content = null;

            DefaultHttpClient httpClient = new DefaultHttpClient();

            try {
                // Setup connection/socket timeout
                applyTimeouts(httpClient);

                // Try to perform the post request
                HttpResponse response = httpClient.execute(params[0]);

                // Runs after the response arrives and before cookies are copied or the body is
                // read.
                waitMinDelay();

                // Copy the session cookie(s) to the WebKit manager
                copyCookies(httpClient);

                // Non-2xx statuses throw HttpResponseException. IO failures throw IOException.
                // Either way content stays null, and onPostExecute reports a load failure.
                content = new BasicResponseHandler().handleResponse(response);
            } catch (HttpResponseException e) {
            } catch (IOException e) {
            }

            return content;
        }

        private void waitMinDelay() {
            // For example, a request that took 300 ms gives 1000 - 300 = 700 ms of sleep. A
            // request of 1000 ms or more gives no sleep.
            final long delta = minDelayMillis - (System.currentTimeMillis() - startTimeMillis);
            if (delta > 0) {
                SystemClock.sleep(delta);
            }
        }

        private void applyTimeouts(DefaultHttpClient httpClient) {
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, connectionTimeoutMillis);
            HttpConnectionParams.setSoTimeout(params, socketTimeoutMillis);
            // The same params object is written back. The timeouts come from this view's fields as
            // they are when the task runs.
            httpClient.setParams(params);
        }

        private void copyCookies(DefaultHttpClient httpClient) {
            // Copy the HTTP client's cookies into the WebKit cookie manager.
            for (Cookie c : httpClient.getCookieStore().getCookies()) {
                // Only session cookies (without expiry date) are copied
                if (c.getExpiryDate() == null) {
                    // Builds "name=value; domain=d" and sets it under the cookie's domain. Path,
                    // secure and other attributes are not carried over.
                    StringBuilder sb = new StringBuilder();
                    sb.append(c.getName()).append("=").append(c.getValue())
                            .append("; domain=").append(c.getDomain());

                    CookieManager.getInstance().setCookie(c.getDomain(), sb.toString());
                    // Synced once per copied cookie, so the WebView sees the cookies before
                    // loadDataWithBaseURL runs.
                    CookieSyncManager.getInstance().sync();
                }
            }
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);

            if (content == null) {
                // Runs on the UI thread. A null body covers every HTTP or IO failure in
                // doInBackground.
                resultListener.failedLoadingPaymentWindow();
            } else {
                // Uses the server URL as base, so relative links and same-domain cookies resolve
                // against the payment server.
                webView.loadDataWithBaseURL(serverUrl.toExternalForm(), content, "text/html", "UTF-8", null);
            }
        }


    }//end PaymentPostTask

    class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // On Android 2.3 the bridge is emulated by redirects to 'MyHandler:' URLs.
            if (emulatesJavascriptInterface) {
                // Defines window.Android with the bridge's method names. Each one navigates to
                // "MyHandler:<action>[:params]", which shouldOverrideUrlLoading decodes.
                String functionJS =

                        "javascript: Android = function(){};" +
                                "javascript: Android.didLoadPaymentWindow = function(){ window.location='MyHandler:didLoadPaymentWindow';};" +
                                "javascript: Android.didLoadCancelURL = function(){ window.location='MyHandler:didLoadCancelURL';}; " +

                                "javascript: Android.errorDidOccur = function(params){ window.location='MyHandler:errorDidOccur:'+params;}; " +
                                "javascript: Android.paymentCancelled = function(params){ window.location='MyHandler:paymentCancelled:'+params;}; " +
                                "javascript: Android.paymentAccepted = function(params){ window.location='MyHandler:paymentAccepted:'+params;}; " +

                                "";
                view.loadUrl(functionJS);
            }

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (emulatesJavascriptInterface && url.contains("MyHandler")) {

                // For "MyHandler:paymentAccepted:a=b", urlParts is ["MyHandler",
                // "paymentAccepted", "a=b"], so action is "paymentAccepted".
                String[] urlParts = url.split(":");
                String action = urlParts[1];
                String message = "";

                if (urlParts.length >= 3) {
                    // Splitting on "paymentAccepted:" gives ["MyHandler:", "a=b"]. Colons inside
                    // the params therefore stay in the message.
                    String[] messageParts = url.split(action + ":");
                    message = messageParts[1];
                }

                try {
                    if (action.equals("didLoadPaymentWindow")) {
                        jsBridge.didLoadPaymentWindow();
                    } else if (action.equals("didLoadCancelURL")) {
                        jsBridge.didLoadCancelURL();
                    } else if (action.equals("paymentCancelled")) {
                        jsBridge.paymentCancelled(message);
                    } else if (action.equals("paymentAccepted")) {
                        jsBridge.paymentAccepted(message);
                    } else if (action.equals("errorDidOccur")) {
                        jsBridge.errorDidOccur(message);
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            // Other URLs return false, so the WebView loads them itself.
            return false;

        }
    }//end PaymentWebViewClient
}//end DibsPayment
