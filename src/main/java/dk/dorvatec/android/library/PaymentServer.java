package dk.dorvatec.android.library;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Static helper to manage payment servers.
 *
 */
public class PaymentServer {
    private static final String logTag = ClassTags.tagFor(PaymentServer.class);

    private static URL paymentWindowUrl;
    private static URL activeServerUrl;
    /**
     * Holds full payment-window URLs, not base URLs. Its contents are replaced by each
     * applyServers call.
     */
    private static final List<URL> fallbackServerUrls = new ArrayList<URL>();
    private static boolean serversConfigured = false;

    static {
        try {
            // Runs once when the class loads. setupPaymentServers can later replace these servers.
            initDefaultServers();
        } catch (MalformedURLException e) {
        }
    }

    private PaymentServer() {
        // Prevent instantiation
    }

    private static void initDefaultServers() throws MalformedURLException {
        List<URL> defaultFallbackUrls = new ArrayList<URL>();

        // Use dibspayment.com as default server by default
        paymentWindowUrl = new URL("https://pay1.dibspayment.com");
        defaultFallbackUrls.add(new URL("https://pay2.dibspayment.com"));

        applyServers(paymentWindowUrl, "/mobilelib/?mobilelib=android", defaultFallbackUrls);
    }

    /**
     * Constructs payment-window-urls from the provided arguments and stores them for internal operations.
     * @param defaultServerBaseURL
     * @param paymentWindowURLPath
     * @param fallbackServerBaseURLs Allowed to be null, the result is the same as passing an empty list.
     * @throws MalformedURLException If any url derived from defaultServerBaseURL + fallbackServerBaseURLs is formed wrongly.
     */
    private static void applyServers(URL defaultServerBaseURL, String paymentWindowURLPath, List<URL> fallbackServerBaseURLs) throws MalformedURLException {
        if (defaultServerBaseURL == null) {
            throw new IllegalArgumentException("[defaultServerBaseURL] is not allowed to be null");
        }

        if ((paymentWindowURLPath == null) || paymentWindowURLPath.trim().length() == 0) {
            throw new IllegalArgumentException("[paymentWindowURLPath] is not allowed to be null or empty");
        }

        // If a fallback URL then throws, the new primary stays set and the fallback list stays
        // partly filled.
        paymentWindowUrl = new URL(defaultServerBaseURL, paymentWindowURLPath);

        fallbackServerUrls.clear();
        if (fallbackServerBaseURLs != null) {
            for (URL url : fallbackServerBaseURLs) {
                fallbackServerUrls.add(new URL(url, paymentWindowURLPath));
            }
        }
        // Clearing the active server makes the next loadPaymentWindow ping the new server list
        // first.
        activeServerUrl = null; // Make sure we perform a ping
    }

    /**
     * Use this method to setup the server URLs for discovery.
     * @param defaultServerURL The URL of the primary server.
     * @param paymentWindowURLPath The relative URL from which the merchant's UI must be fetched.
     * @param fallbackServerURLs Zero or more server URLs that will be checked if the primary is not availble.
     * @throws MalformedURLException If any of the provided input cannot be combined into a URL.
     */
    public static void setupPaymentServers(URL defaultServerURL, String paymentWindowURLPath, List<URL> fallbackServerURLs) throws MalformedURLException {
        applyServers(defaultServerURL, paymentWindowURLPath, fallbackServerURLs);
        // Set only when applyServers returned without throwing.
        serversConfigured = true;
    }

    /**
     * Returns the URL to the payment server which currently should be used. During ping cycles this can return null.
     * @return The URL to the current active payment server.
     */
    static synchronized URL getActiveServerUrl() {
        return activeServerUrl;
    }

    private static synchronized void setActiveServerUrl(URL activeServerUrl) {
        PaymentServer.activeServerUrl = activeServerUrl;
    }

    /**
     * This is where the server discovery happens, it basically checks for server availability, stores the first
     * responsive server as the one to use and notifies any consumers.
     * @param listener The client which must be notified when discovery has finished.
     */
    public static void updateActivePaymentServer(PaymentServerListener listener) {
        List<URL> wholeList = new ArrayList<URL>();
        // The primary is always tried first, then the fallbacks in list order.
        wholeList.add(paymentWindowUrl);
        if (fallbackServerUrls != null) {
            wholeList.addAll(fallbackServerUrls);
        }

        new PingTask(listener).execute(wholeList.toArray(new URL[wholeList.size()]));
    }

    private static class PingTask extends AsyncTask<URL, Void, URL> {
        private PaymentServerListener listener;

        private PingTask(PaymentServerListener listener) {
            this.listener = listener;
        }

        /**
         * @param serverUrls The service endpoints to test, in order. Each is tested by requesting the server's
         *                 base url + "/ping.php"
         * @return URL The URL of the first available server from the input list.
         */
        @Override
        protected URL doInBackground(URL... serverUrls) {
            HttpClient httpClient = new DefaultHttpClient();

            HttpParams params = httpClient.getParams();
            // Connect and read are each limited to 10 s. Every unreachable server in the list can
            // add that much before the next one is tried.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            for (URL u : serverUrls) {
                HttpResponse response = null;
                boolean available = false;

                try {
                    // Always use ping from base server url, even if a fallback server is used in pool
                    URL pingUrl = new URL(u.getProtocol() + "://" + u.getAuthority() + "/ping.php");

                    response = httpClient.execute(new HttpGet(pingUrl.toExternalForm()));
                    String resp = new BasicResponseHandler().handleResponse(response);

                    // After trimming, the body must equal "status=OK", ignoring case. Any other
                    // body counts as unavailable.
                    available = resp.trim().equalsIgnoreCase("status=OK");

                    // Use the first server passing the ping
                    if (available) {
                        return u;
                    }
                } catch (HttpResponseException e) {
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } finally {
                    if (response != null) {
                        try {
                            // Consuming the entity releases the connection, so the same client can
                            // send the next ping.
                            response.getEntity().consumeContent();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // Null means no server passed. onPostExecute then clears the active server and reports
            // failure.
            return null;
        }

        @Override
        protected void onPostExecute(URL url) {
            super.onPostExecute(url);

            // The URL is stored before the listener is told, so pingResult can post to it at once.
            setActiveServerUrl(url);

            listener.pingResult(url != null);
        }
    }
}
