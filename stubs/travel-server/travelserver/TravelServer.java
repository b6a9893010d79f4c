/*
 * Stand-in for the travel app's backend (the TravelWebService SOAP service, the picture hosts and
 * the card-payment gateway), written for the tests and the app's start command.
 */
package travelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The app's backend on one loopback port. The app's HTTP reaches it as a proxy (http.proxyHost and
 * http.proxyPort), so the host tells the parts apart: {@code *-media.example} and
 * {@code *-media-large.example} serve a placeholder PNG at {@code /<W>x<H>/<pictureId>}; any other
 * host (the {@code *-api.example} hosts, or 127.0.0.1 itself) answers the SOAP service at
 * {@code /TravelWebService.asmx}, a booking's confirmation and cancel URLs at
 * {@code /payment/confirm} and {@code /payment/cancel}, and the card gateway at {@code /ping.php}
 * and {@code /mobilelib/}. The data comes from travel-data.xml; what calls change lives in the
 * process, so each start begins afresh.
 */
public final class TravelServer {

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Pattern PICTURE = Pattern.compile("/(\\d{1,5})x(\\d{1,5})/(\\d{1,18})");
    private static final int MAX_PICTURE_SIDE = 512;

    private final TravelData data;
    private final ExecutorService executor;
    private final HttpServer http;
    private final AtomicInteger transactions = new AtomicInteger(5000);
    private volatile boolean paymentAccepted;

    private TravelServer(int port) throws Exception {
        data = new TravelData();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "travel-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one
     * @throws IllegalStateException if the port is taken or the data file can't be read
     */
    public static TravelServer start(int port) {
        try {
            return new TravelServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("Travel server failed to start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Whether the card gateway accepts payments; it refuses them until a test says otherwise. */
    public void setPaymentAccepted(boolean accepted) {
        paymentAccepted = accepted;
    }

    /** Puts the agency under maintenance, which the logins, settings and booking answer with an error. */
    public void setMaintenance(boolean maintenance) {
        synchronized (data) {
            data.maintenance = maintenance;
        }
    }

    /** Publishes a new revision of the travel package, as the agency does when it edits the travel. */
    public void bumpRevision() {
        synchronized (data) {
            data.revision++;
        }
    }

    /** The feedback texts received, oldest first. */
    public List<String> getFeedback() {
        synchronized (data) {
            return new ArrayList<>(data.feedback);
        }
    }

    /** The participant lists sent, each as "email eventId userId,userId...". */
    public List<String> getReports() {
        synchronized (data) {
            return new ArrayList<>(data.reports);
        }
    }

    /** The push message receipts, each as "pushMessageId userId date". */
    public List<String> getReceipts() {
        synchronized (data) {
            return new ArrayList<>(data.receipts);
        }
    }

    /** The failed card bookings registered, each as "bookingToken errorCode errorMessage". */
    public List<String> getFailedBookings() {
        synchronized (data) {
            return new ArrayList<>(data.failedBookings);
        }
    }

    /** The device token last registered for a user, or null. */
    public String getDeviceToken(int userId) {
        synchronized (data) {
            return data.deviceTokens.get((long) userId);
        }
    }

    /** Whether the user is booked on the scheduled event (pending card bookings are not). */
    public boolean isBooked(int eventId, int userId) {
        return data.isBooked(eventId, userId);
    }

    /**
     * Runs the server for the app's start command until the process ends.
     *
     * @param args the port, or nothing for any free one
     */
    public static void main(String[] args) throws InterruptedException {
        TravelServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Travel server on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String authority = uri.getAuthority() != null ? uri.getAuthority()
                    : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String host = authority.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String token = form(uri.getRawQuery()).get("token");
            if (host.endsWith("-media.example") || host.endsWith("-media-large.example")) {
                picture(exchange, path);
            } else if (path.equals("/TravelWebService.asmx")) {
                soap(exchange, body, "http://" + authority);
            } else if (path.equals("/payment/confirm")) {
                boolean booked = data.confirm(token);
                send(exchange, booked ? 200 : 404, "text/plain", booked ? "OK" : "Unknown booking token");
            } else if (path.equals("/payment/cancel")) {
                data.cancel(token);
                send(exchange, 200, HTML, "<!DOCTYPE html><html><body><p>The booking is cancelled.</p>"
                        + "<script>if(window.Android){Android.didLoadCancelURL();}</script></body></html>");
            } else if (path.equals("/ping.php")) {
                send(exchange, 200, "text/plain", "status=OK");
            } else if (path.startsWith("/mobilelib/") && exchange.getRequestMethod().equals("POST")) {
                paymentWindow(exchange, form(new String(body, StandardCharsets.UTF_8)));
            } else {
                send(exchange, 404, "text/plain", "Not found: " + uri);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Answers a SOAP 1.1 request; a bad request or an unknown operation gets a Fault. */
    private void soap(HttpExchange exchange, byte[] body, String base) throws IOException {
        String op = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element call = null;
            for (Element part : TravelData.children(envelope, null)) {
                if ("Body".equals(part.getLocalName()) && !TravelData.children(part, null).isEmpty()) {
                    call = TravelData.children(part, null).get(0);
                }
            }
            if (call == null) {
                throw new IllegalArgumentException("The request has no SOAP Body");
            }
            op = call.getLocalName();
            Map<String, Element> params = new HashMap<>();
            for (Element p : TravelData.children(call, null)) {
                params.putIfAbsent(p.getLocalName(), p);
            }
            String result = data.call(op, params, base);
            send(exchange, 200, XML, ENVELOPE_START + "<" + op + "Response xmlns=\"http://tempuri.org/\">"
                    + (result == null ? "" : "<" + op + "Result>" + result + "</" + op + "Result>")
                    + "</" + op + "Response>" + ENVELOPE_END);
        } catch (Exception e) {
            send(exchange, 500, XML, ENVELOPE_START + "<soap:Fault><faultcode>soap:" + (op == null ? "Client" : "Server")
                    + "</faultcode><faultstring>" + TravelData.escape(String.valueOf(e.getMessage()))
                    + "</faultstring><detail/></soap:Fault>" + ENVELOPE_END);
        }
    }

    /** A plain placeholder PNG of the picture's own colour, at most 512 pixels a side. */
    private void picture(HttpExchange exchange, String path) throws IOException {
        Matcher m = PICTURE.matcher(path);
        if (!m.matches() || !data.pictureIds.contains(Long.parseLong(m.group(3)))) {
            send(exchange, 404, "text/plain", "No such picture: " + path);
            return;
        }
        int width = Math.max(1, Integer.parseInt(m.group(1)));
        int height = Math.max(1, Integer.parseInt(m.group(2)));
        double scale = Math.min(1.0, (double) MAX_PICTURE_SIDE / Math.max(width, height));
        BufferedImage image = new BufferedImage(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)),
                BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(),
                Color.HSBtoRGB(Long.parseLong(m.group(3)) % 12 / 12f, 0.3f, 0.85f));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /**
     * The gateway's payment window. When payments are accepted the gateway confirms the booking
     * whose token is the order id, as calling its confirmation URL does, and the page reports the
     * payment to the app's bridge; otherwise the page reports nothing but its loading and offers
     * the cancel URL. Robolectric's WebView runs no script, so tests call the bridge themselves.
     */
    private void paymentWindow(HttpExchange exchange, Map<String, String> form) throws IOException {
        String order = form.getOrDefault("orderid", "");
        boolean paid = paymentAccepted && data.confirm(order);
        String accepted = !paid ? "" : "Android.paymentAccepted('orderid=" + URLEncoder.encode(order, StandardCharsets.UTF_8)
                + "&transact=" + transactions.incrementAndGet() + "&amount="
                + URLEncoder.encode(form.getOrDefault("amount", ""), StandardCharsets.UTF_8) + "');";
        send(exchange, 200, HTML, "<!DOCTYPE html><html><head><title>Payment</title></head><body><h1>"
                + (paid ? "Payment accepted" : "Payment refused") + "</h1><p>Order "
                + TravelData.escape(order + ": " + form.getOrDefault("amount", "") + " " + form.getOrDefault("currency", ""))
                + "</p>" + (paid ? "" : "<p><a href=\"" + TravelData.escape(form.getOrDefault("cancelurl", ""))
                + "\">Cancel</a></p>") + "<script>if(window.Android){Android.didLoadPaymentWindow();"
                + accepted + "}</script></body></html>");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
