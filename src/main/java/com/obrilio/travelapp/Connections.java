/*
 * Chooses which backend the app talks to and builds its service and picture URLs. Four fixed
 * ConnectionImpl instances are registered by name in an unmodifiable map. The current choice is
 * only a name kept in private shared preferences, with a string resource as the fallback when
 * nothing has been stored. getCurrentConnection reads that name and resolves it through
 * getConnection, while setCurrentConnection stores only names that are keys of the map. Each
 * ConnectionImpl parses its host strings into URIs once and rebuilds URLs from scheme and host
 * alone.
 */
package com.obrilio.travelapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.obrilio.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Connections {

    private static final String TAG = Connections.class.getSimpleName();
    private static final String PREFS_NAME = "com.obrilio.travelapp.CONNECTION";
    private static final String KEY_CONNECTION_NAME = "name";

    /**
     * These are built during class initialisation, so a host string that fails URI parsing throws
     * a RuntimeException the first time Connections is loaded.
     */
    public static final Connection PRODUCTION = new ConnectionImpl(
            "PRODUCTION",
            "http://main-api.example",
            "http://main-media.example",
            "http://main-media-large.example",
            false);

    public static final Connection PRE_PRODUCTION = new ConnectionImpl(
    		"PRE_PRODUCTION",
    		"http://gamma-api.example/",
    		"http://gamma-media.example",
    		"http://gamma-media.example",
            true);
    
    public static final Connection DEVELOPMENT_AMAZON = new ConnectionImpl(
    		"DEVELOPMENT",
            "http://alpha-api.example",
            "http://alpha-media.example",
            "http://alpha-media.example",
            true);
    
    public static final Connection TEST_AMAZON = new ConnectionImpl(
    		"TEST",
    		"http://beta-api.example",
    		"http://beta-media.example",
    		"http://beta-media.example",
            true);

    /**
     * Keys come from getName(), so the constructor names must stay distinct or a later put
     * replaces an earlier entry. Names already saved in preferences refer to these keys, so
     * renaming a connection makes a stored name fail in getConnection.
     */
    public static final Map<String, Connection> CONNECTIONS;
    static {
        final Map<String, Connection> connections = new HashMap<String, Connection>();
        connections.put(PRODUCTION.getName(), PRODUCTION);
        connections.put(PRE_PRODUCTION.getName(), PRE_PRODUCTION);
	    connections.put(DEVELOPMENT_AMAZON.getName(), DEVELOPMENT_AMAZON);
		connections.put(TEST_AMAZON.getName(), TEST_AMAZON);
        CONNECTIONS = Collections.unmodifiableMap(connections);
    }

    public static Set<String> getConnectionNames() {
        return CONNECTIONS.keySet();
    }

    /**
     * @return the current connection.
     *
     * @throws IllegalStateException if a default connection could not be found.
     */
    public static Connection getCurrentConnection(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        // A name stored through setCurrentConnection wins over the build's default resource.
        final String connectionName = getConnectionNameOrThrow(context);
        return getConnection(connectionName);
    }

    /**
     * @return the {@link Connection} represented by the given {@code connectionName}.
     *
     * @throws IllegalStateException if the connection was not found.
     */
    public static Connection getConnection(final String connectionName) {
        if (connectionName == null) {
            throw new IllegalArgumentException("connectionName == null");
        }

        // A stored or default name that is not a key of CONNECTIONS ends up here, so
        // getCurrentConnection fails with this exception as well.
        if (!CONNECTIONS.containsKey(connectionName)) {
            throw new IllegalStateException("Unable to find connection " + connectionName);
        }

        return CONNECTIONS.get(connectionName);
    }

    private static String getConnectionNameOrThrow(final Context context) {
        final SharedPreferences prefs = getSharedPreferences(context);
        // A null default is what lets the caller tell "never stored" apart from any stored name
        // and fall back to the resource.
        final String defaultConnectionName = null; // Return null to indicate no value.
        final String name = prefs.getString(KEY_CONNECTION_NAME, defaultConnectionName);
        if (name == null) {
            return getDefaultConnectionNameOrThrow(context);
        }
        return name;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getDefaultConnectionNameOrThrow(final Context context) {
        // The default comes from a string resource, so the build decides which connection a fresh
        // install uses.
        final String defaultConnectionName = context.getString(R.string.default_connection_name);
        if (defaultConnectionName != null) {
            return defaultConnectionName;
        }

        throw new IllegalStateException("Invalid application build. " +
                "Make sure that app: " + context.getPackageName() + " has a valid string resource R.string.default_connection_name");
    }

    /**
     * @param connectionName The connection name.
     * @param context The context.
     *
     * @throws IllegalArgumentException if the given {@code connectionName} is not in that list returned by Connections.getConnectionNames()
     */
    public static void setCurrentConnection(final String connectionName, final Context context) {
        if (connectionName == null) {
            throw new IllegalArgumentException("connectionName == null");
        }
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        // Checking here keeps names written by this method to registered keys, which getConnection
        // later relies on.
        if (!CONNECTIONS.containsKey(connectionName)) {
            throw new IllegalArgumentException(
                    "Invalid connectionName: " + connectionName + ". " +
                    "The value must be one of: " + StringUtils.join(getConnectionNames(), ", "));
        }

        storeCurrentConnectionName(connectionName, context);
    }

    private static void storeCurrentConnectionName(String connectionName, Context context) {
        final SharedPreferences prefs = getSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CONNECTION_NAME, connectionName);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCurrentConnection already sees the new name.
        editor.apply();
    }

    private static class ConnectionImpl implements Connection {

        private final String name;
        private final URI webServiceUri;
        private final URI picServiceUri;
        private final URI picLargeServiceUri;
        private final boolean isDevelopment;

        /**
         * All three host strings are parsed up front, so a malformed one fails at construction
         * rather than when a URL is first built.
         */
        public ConnectionImpl(String name, String webServiceHost, String picServiceHost, String picLargeServiceHost, boolean isDevelopment) {
            this.name = name;
            this.webServiceUri = createUri(webServiceHost);
            this.picServiceUri = createUri(picServiceHost);
            this.picLargeServiceUri = createUri(picLargeServiceHost);
            this.isDevelopment = isDevelopment;
        }

        @Override
        public String getWebServiceHost() {
            return webServiceUri.getHost();
        }

        @Override
        public String getPicServiceHost() {
            return picServiceUri.getHost();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isDevelopment() {
            return isDevelopment;
        }

        @Override
        public String createWebServiceUrl() {
            StringBuilder sb = createBuilderBaseUrl(webServiceUri);
            sb.append("TravelWebService.asmx");
            return sb.toString();
        }

        @Override
        public String getPicLargeServiceHost() {
            return picLargeServiceUri.getHost();
        }

        @Override
        public URL createLargePictureServiceUrl(DisplayMetrics metrics, long pictureId) {
            StringBuilder sb = createBuilderBaseUrl(picLargeServiceUri);
            sb.append(metrics.widthPixels);
            sb.append('x');
            sb.append(metrics.heightPixels);
            sb.append('/');
            sb.append(pictureId);
            return createUrl(sb.toString());
        }

        @Override
        public URL createPictureServiceUrl(DisplayMetrics metrics, long pictureId) {
            StringBuilder sb = createBuilderBaseUrl(picServiceUri);
            sb.append(metrics.widthPixels);
            sb.append('x');
            sb.append(metrics.heightPixels);
            sb.append('/');
            sb.append(pictureId);
            return createUrl(sb.toString());
        }

        @Override
        public String createQuestionnaireLink(String pathToQuestionnaireOnHost) {
            // The path is appended right after the single slash from createBuilderBaseUrl, so an
            // argument that starts with a slash yields a double slash.
            StringBuilder sb = createBuilderBaseUrl(webServiceUri);
            sb.append(pathToQuestionnaireOnHost);
            return sb.toString();
        }

        /**
         * Only the scheme and host are kept; any port, path or query of the configured URI is left
         * out of every URL built here.
         */
        private StringBuilder createBuilderBaseUrl(URI host) {
            StringBuilder sb = new StringBuilder(host.getScheme());
            sb.append("://");
            sb.append(host.getHost());
            sb.append('/');
            return sb;
        }

        @Override
        public String toString() {
            // Gives, for example, "PRODUCTION (host)" using the web service host only.
            return name + " (" + webServiceUri.getHost() + ')';
        }

        private static URL createUrl(String url) {
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                // This is unexpected. Fail!
                throw new RuntimeException(e);
            }
        }

        private static URI createUri(String url) {
            try {
                return new URI(url);
            } catch (URISyntaxException e) {
                // This is unexpected. Fail!
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConnectionImpl that = (ConnectionImpl) o;

            // Equality and hashCode use the same three fields: name, web service URI and picture
            // URI. The large picture URI is not compared.
            if (!name.equals(that.name)) return false;
            if (!webServiceUri.equals(that.webServiceUri)) return false;
            if (!picServiceUri.equals(that.picServiceUri)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + webServiceUri.hashCode();
            result = 31 * result + picServiceUri.hashCode();
            return result;
        }

        @Override
        public int compareTo(Connection another) {
            // Non-null connections are ordered by name, using String's lexicographic order.
            if (another == null) return -1;
            return name.compareTo(another.getName());
        }
    }

    /**
     * Throwing even from the private constructor means an instance cannot be made by reflection
     * either, so the class is used only through its static members.
     */
    private Connections() {
        throw new AssertionError("Illegal class usage");
    }

}
