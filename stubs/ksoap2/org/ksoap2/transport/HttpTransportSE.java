// Stand-in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE, written for this app
// from the calls its generated SOAP client makes (not ksoap2's code).
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts a SOAP envelope over HTTP with {@link HttpURLConnection} and reads the answer into the
 * envelope's {@code bodyIn}. The JVM's proxy settings apply.
 *
 * <p>The constructor only stores its arguments: the client builds the transport outside its
 * try block, so a bad URL or timeout is reported by {@link #call}, where the client catches it.
 */
public class HttpTransportSE {
    private static final String USER_AGENT = "ksoap2-android/2.6.0+";

    private final String url;
    private final int timeout;

    /**
     * @param url the service URL, an http or https URL
     * @param timeout the connect and read timeout in milliseconds, 0 for none; checked by
     *        {@link #call}, which rejects a negative value
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends {@code envelope}'s request and reads the response into its {@code bodyIn}. A SOAP
     * Fault in the response is stored there as a {@link org.ksoap2.SoapFault}, not thrown.
     *
     * @param soapAction the SOAPAction header value, not null
     * @param envelope the envelope, not null
     * @throws IOException on a network error, or on an HTTP error status whose body is not a
     *         SOAP envelope
     * @throws XmlPullParserException if a successful response is not a SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    /**
     * Like {@link #call(String, SoapEnvelope)}, also sending {@code headers} as request headers.
     *
     * @param headers extra request headers, may be null
     * @return the response headers, one entry per value
     */
    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope,
            List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        // A null soapAction throws in this stub; ksoap2 sends an empty quoted string instead.
        if (soapAction == null) {
            throw new IllegalArgumentException("soapAction must not be null");
        }
        if (envelope == null) {
            throw new IllegalArgumentException("envelope must not be null");
        }
        if (url == null) {
            throw new IllegalArgumentException("url must not be null");
        }
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be negative: " + timeout);
        }
        ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
        Writer writer = new OutputStreamWriter(requestBytes, StandardCharsets.UTF_8);
        envelope.write(writer);
        writer.flush();
        // ksoap2 keeps these bytes as requestDump when its debug flag is set; this stub keeps no
        // dumps.
        byte[] request = requestBytes.toByteArray();

        URLConnection opened = new URL(url).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new IllegalArgumentException("not an http or https URL: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            if (headers != null) {
                for (HeaderProperty header : headers) {
                    if (header == null) {
                        throw new IllegalArgumentException("headers must not contain null");
                    }
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            byte[] response = new byte[0];
            if (in != null) {
                try {
                    String encoding = connection.getContentEncoding();
                    if (encoding != null && "gzip".equalsIgnoreCase(encoding.trim())) {
                        in = new GZIPInputStream(in);
                    }
                    response = readAll(in);
                } finally {
                    in.close();
                }
            }

            List<HeaderProperty> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry
                    : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        responseHeaders.add(new HeaderProperty(entry.getKey(), value));
                    }
                }
            }

            if (success) {
                envelope.parse(newParser(response));
            } else {
                try {
                    envelope.parse(newParser(response));
                } catch (XmlPullParserException e) {
                    throw new IOException("HTTP " + status + " " + connection.getResponseMessage()
                            + ": the response is not a SOAP envelope", e);
                }
            }
            return responseHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static XmlPullParser newParser(byte[] data) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(data), null);
        return parser;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
