/*
 * Stand-in for the travel app's backend (the TravelWebService SOAP service, the picture hosts and
 * the card-payment gateway), written for the tests and the app's start command.
 */
package travelserver;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The backend's data, its state and the SOAP operations computed from them. The data file
 * travel-data.xml is parsed into a DOM that also keeps what calls change there (user settings,
 * new users, bookings, event status); the rest of the state is in fields. Callers synchronize on
 * this object.
 */
final class TravelData {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String NO_DEADLINE = "0001-01-01 00:00:00";
    private static final DateTimeFormatter DEADLINE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app's DateFormats.SERVER_DATE_TIME_FORMAT, used for push message times. */
    private static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String PHONE = "\\+?[0-9][0-9 ]{3,19}";
    private static final Pattern FORECAST_DAY = Pattern.compile("\"dt\"\\s*:\\s*(\\d+)");

    /** A card booking waiting for its payment. */
    private record Pending(long event, List<Long> users) { }

    /** A push message to one receiver; the id is its PushMessageId. */
    private record Message(long id, long to, String text, String at) { }

    final Set<Long> pictureIds = new HashSet<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final List<String> receipts = new ArrayList<>();
    final List<String> failedBookings = new ArrayList<>();
    final Map<Long, String> deviceTokens = new HashMap<>();
    boolean maintenance;
    int revision;

    private final Element root;
    private final int commonRevision;
    private final Map<String, Pending> pending = new HashMap<>();
    /** Ratings per attraction id, by user id; the data file's other guests have negative ids. */
    private final Map<Long, Map<Long, Integer>> ratings = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Long, Integer> smsSent = new HashMap<>();
    private int lastToken = 100000;

    /**
     * Loads travel-data.xml from the classpath, beside this class.
     */
    TravelData() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setIgnoringComments(true);
        try (InputStream in = TravelData.class.getResourceAsStream("travel-data.xml")) {
            if (in == null) {
                throw new IllegalStateException("travel-data.xml is not on the classpath");
            }
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        revision = Integer.parseInt(root.getAttribute("revision"));
        commonRevision = Integer.parseInt(root.getAttribute("commonTpRevision"));
        maintenance = Boolean.parseBoolean(root.getAttribute("maintenance"));
        for (Element m : children(root, "message")) {
            messages.add(new Message(messages.size() + 1, Long.parseLong(m.getAttribute("to")),
                    m.getTextContent().trim(), m.getAttribute("at")));
        }
        for (Element a : all("AttractionWSModel")) {
            Map<Long, Integer> byUser = new HashMap<>();
            for (long r : idList(a.getAttribute("ratings"))) {
                byUser.put(-1L - byUser.size(), (int) r);
            }
            ratings.put(num(a, "Id"), byUser);
        }
        for (Element e : all("*")) {
            String names = (e.getTagName() + e.getParentNode().getNodeName()).toLowerCase(Locale.ROOT);
            String id = e.getTextContent().trim();
            if (names.contains("photoid") && children(e, null).isEmpty() && !id.isEmpty() && !id.equals("0")) {
                pictureIds.add(Long.parseLong(id));
            }
        }
    }

    /**
     * Answers one SOAP operation.
     *
     * @param op the operation, the local name of the Body's first element
     * @param p the parameter elements by local name
     * @param base scheme and authority of the request, for the booking's payment URLs
     * @return the content of {@code <op>Result}, or null for an operation that returns nothing
     * @throws UnsupportedOperationException for an operation the app doesn't call
     */
    synchronized String call(String op, Map<String, Element> p, String base) {
        switch (op) {
            case "userLogin":
                return login(str(p, "externalBookedId"), str(p, "password"));
            case "SaveUserSettings":
                return f("resultCode", saveSettings(num(p, "userId"), str(p, "email"), str(p, "phoneNumber"),
                        str(p, "languageCode")));
            case "userLoginCPH2016":
                return cphLogin(str(p, "email"), str(p, "phoneNumber"));
            case "UpdateUserDeviceTokenId":
                saveToken(num(p, "userId"), str(p, "deviceToken"));
                return null;
            case "GetTravelProductRevisionNew":
                saveToken(num(p, "userId"), str(p, "deviceToken"));
                return f("revision", revision) + f("commonTpRevision", commonRevision)
                        + f("errorCode", travel(str(p, "bookedTravelId")) == null ? 1 : 0);
            case "TravelMethod":
                return travelPackage(num(p, "userId"), str(p, "bookedTravelId"), str(p, "travelLanguage"));
            case "GetDailyForecastForAllDestinations":
                return forecasts(str(p, "bookedTravelId"));
            case "GetNotificatoinPushMessages":
                return messages(num(p, "userid"), num(p, "lastPushMessageId"));
            case "DeviceHasReceivedPushMessage":
                receipts.add(num(p, "pushMessageId") + " " + num(p, "userId") + " " + str(p, "date"));
                return null;
            case "NewSendPushMessage":
                return String.valueOf(sendMessage(ids(p.get("receiverIds")), num(p, "senderId"), str(p, "message"),
                        bool(p, "deliverAsSms")));
            case "bookScheduledEvent":
                return book(num(p, "userId"), num(p, "eventId"), ids(p.get("listOfUserIds")), bool(p, "payWithCard"),
                        base);
            case "CancelAppBooking":
                cancel(str(p, "bookingToken"));
                return null;
            case "RegisterFailedAppBooking":
                failedBookings.add(str(p, "bookingToken") + " " + str(p, "errorCode") + " " + str(p, "errorMessage"));
                return "1";
            case "SetAttractionRating":
                return rate(num(p, "userId"), num(p, "attractionId"), num(p, "rating"));
            case "GetAttractionRating": {
                long id = num(p, "attractionId");
                boolean known = ratings.containsKey(id);
                return f("resultCode", known ? 1 : -3) + f("attractionRating", known ? average(id) : 0);
            }
            case "SendFeedback":
                return f("resultCode", sendFeedback(num(p, "userId"), str(p, "bookedTravelId"), str(p, "feedbackText")));
            case "CancelScheduledEvent":
                return String.valueOf(cancelEvent(num(p, "userId"), num(p, "scheduledEventId"), str(p, "bookedTravelId")));
            case "GetListOfUsersWithBookedEvent":
                return String.valueOf(report(str(p, "email"), num(p, "scheduleEventId"), num(p, "userId")));
            case "GetAccomodations": {
                StringBuilder ships = new StringBuilder();
                for (Element c : children(root, "catalogue")) {
                    if (c.getAttribute("app").equals(str(p, "appName"))) {
                        ships.append(xml(c, null));
                    }
                }
                return "<Accommodations>" + ships + "</Accommodations>";
            }
            default:
                throw new UnsupportedOperationException("Unknown operation: " + op);
        }
    }

    /**
     * Books a pending card booking, as its confirmation URL does.
     *
     * @return false if no booking waits under that token
     */
    synchronized boolean confirm(String token) {
        Pending p = token == null ? null : pending.remove(token);
        if (p != null) {
            addBooking(p.event(), p.users());
        }
        return p != null;
    }

    /** Drops a pending card booking; false if there was none. */
    synchronized boolean cancel(String token) {
        return token != null && pending.remove(token) != null;
    }

    synchronized boolean isBooked(long event, long user) {
        Element e = event(event);
        return e != null && booked(travelOf(e), event).contains(user);
    }

    private String login(String booking, String password) {
        Element travel = travel(booking);
        Element user = null;
        if (travel != null && !blank(password)) {
            for (Element u : children(child(pkg(travel), "Participants"), "ParticipantsWSModel")) {
                if (password.equals(u.getAttribute("password"))) {
                    user = u;
                }
            }
        }
        if (maintenance || user == null) {
            return f("errorCode", maintenance ? 3 : 1) + "<helpTextItems/><languages/>";
        }
        return f("errorCode", 0) + f("userId", text(user, "userId"))
                + f("travelProductId", text(pkg(travel), "TravelProductId"))
                + f("phoneNumber", text(user, "phoneNumber")) + f("emailAddress", user.getAttribute("email"))
                + "<helpTextItems>" + xml(child(travel, "helpTextItems"), null) + "</helpTextItems>"
                + f("defaultHelpTextLanguageCode", travel.getAttribute("helpLanguage"))
                + f("defaultLanguage", language(user))
                + "<languages>" + xml(child(travel, "languages"), null) + "</languages>";
    }

    private int saveSettings(long userId, String email, String phone, String language) {
        Element u = user(userId);
        if (maintenance) {
            return -6;
        } else if (u == null) {
            return -2;
        } else if (!valid(email, EMAIL)) {
            return -3;
        } else if (!valid(phone, PHONE)) {
            return -4;
        } else if (!languages(travelOf(u)).contains(language)) {
            return -5;
        }
        u.setAttribute("email", blank(email) ? "" : email.trim());
        set(u, "phoneNumber", blank(phone) ? "" : phone.trim());
        u.setAttribute("language", language);
        return 1;
    }

    /**
     * The e-mail/phone login: an existing user matched by either, the demo user when both are
     * empty, else a new participant of the travel named in the data file's cph2016 element.
     */
    private String cphLogin(String email, String phone) {
        Element cph = child(root, "cph2016");
        Element u = null;
        int code;
        if (maintenance) {
            code = -5;
        } else if (blank(email) && blank(phone)) {
            u = cph == null ? null : user(Long.parseLong(cph.getAttribute("demoUser")));
            code = u == null ? -4 : 3;
        } else if (!valid(email, EMAIL) || !valid(phone, PHONE)) {
            code = -2;
        } else {
            for (Element p : all("ParticipantsWSModel")) {
                boolean sameEmail = !blank(email) && email.trim().equalsIgnoreCase(p.getAttribute("email"));
                boolean samePhone = !blank(phone) && digits(phone).equals(digits(text(p, "phoneNumber")));
                if (u == null && (sameEmail || samePhone)) {
                    u = p;
                }
            }
            Element travel = cph == null ? null : travel(cph.getAttribute("booking"));
            if (u != null) {
                code = 2;
            } else if (travel == null) {
                code = -3;
            } else {
                u = newUser(travel, blank(email) ? "" : email.trim(), blank(phone) ? "" : phone.trim());
                code = 1;
            }
        }
        return f("resultCode", code) + (u == null ? "" : f("userId", text(u, "userId"))
                + f("externalBookingNumber", travelOf(u).getAttribute("booking")) + f("languageCode", language(u))
                + f("email", u.getAttribute("email")) + f("phoneNumber", text(u, "phoneNumber")));
    }

    private Element newUser(Element travel, String email, String phone) {
        long id = 0;
        for (Element p : all("ParticipantsWSModel")) {
            id = Math.max(id, num(p, "userId"));
        }
        Element list = child(pkg(travel), "Participants");
        Element u = list.getOwnerDocument().createElement("ParticipantsWSModel");
        set(u, "userId", id + 1);
        set(u, "firstName", "Guest");
        set(u, "lastName", email.isEmpty() ? phone : email);
        set(u, "photoIds", "");
        set(u, "phoneNumber", phone);
        set(u, "category", 1);
        set(u, "bookedTravelId", text(child(list, "ParticipantsWSModel"), "bookedTravelId"));
        set(u, "externalBookingNumber", travel.getAttribute("booking"));
        u.setAttribute("email", email);
        list.appendChild(u);
        return u;
    }

    private void saveToken(long userId, String token) {
        if (user(userId) != null && !blank(token)) {
            deviceTokens.put(userId, token);
        }
    }

    /**
     * The travel package in the travel language (else the travel's default), personalised for the
     * user: accommodations owned, the user's ratings.
     */
    private String travelPackage(long userId, String booking, String language) {
        Element travel = travel(booking);
        if (travel == null) {
            throw new IllegalArgumentException("Booked travel not found: " + booking);
        }
        String lang = languages(travel).contains(language) ? language : travel.getAttribute("defaultLanguage");
        Element p = (Element) pkg(travel).cloneNode(true);
        set(p, "LanguageCode", lang);
        set(p, "TravelProductRevision", revision);
        for (Element a : list(p.getElementsByTagName("AccomodationWSModel"))) {
            set(a, "isOwnershipOfCurrentUser", idList(a.getAttribute("owners")).contains(userId));
        }
        for (Element a : list(p.getElementsByTagName("AttractionWSModel"))) {
            set(a, "userRating", ratings.get(num(a, "Id")).getOrDefault(userId, 0));
            set(a, "averageRating", average(num(a, "Id")));
        }
        return xml(p, lang);
    }

    /** The forecasts of the travel's destinations, their days moved to start today (UTC). */
    private String forecasts(String booking) {
        Element travel = travel(booking);
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay() * 86400;
        StringBuilder sb = new StringBuilder();
        for (Element forecast : travel == null ? List.<Element>of() : children(travel, "forecast")) {
            Matcher m = FORECAST_DAY.matcher(forecast.getTextContent().trim().replaceAll("\\s*\n\\s*", ""));
            StringBuilder json = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(json, "\"dt\":" + (today + Long.parseLong(m.group(1))));
            }
            m.appendTail(json);
            sb.append("<DestinationForecastWSModel>").append(f("DestinationId", forecast.getAttribute("destination")))
                    .append(f("ForecastData", json)).append("</DestinationForecastWSModel>");
        }
        return sb.toString();
    }

    private String messages(long user, long last) {
        StringBuilder sb = new StringBuilder();
        for (Message m : messages) {
            if (m.to() == user && m.id() > last) {
                sb.append("<NotificatoinPushMessageWSModel>").append(f("Datetime", m.at())).append(f("Message", m.text()))
                        .append(f("PushMessageId", m.id())).append("</NotificatoinPushMessageWSModel>");
            }
        }
        return sb.toString();
    }

    private int sendMessage(List<Long> receivers, long senderId, String text, boolean sms) {
        Element sender = user(senderId);
        if (sender == null) {
            return 2;
        }
        if (sms) {
            Element prefs = child(pkg(travelOf(sender)), "SmsPreferences");
            if (!Boolean.parseBoolean(text(prefs, "smsAllowed"))) {
                return 1;
            } else if (smsSent.getOrDefault(senderId, 0) >= num(prefs, "maxAvailableCountOfSentMessage")) {
                return 3;
            }
            smsSent.merge(senderId, 1, Integer::sum);
        }
        String at = new SimpleDateFormat(SERVER_DATE_TIME_FORMAT).format(new Date());
        for (long r : receivers) {
            if (user(r) != null) {
                messages.add(new Message(messages.size() + 1, r, text == null ? "" : text, at));
            }
        }
        return 0;
    }

    /**
     * Books at once (cash, or nothing to pay), or holds a pending booking under a token until the
     * payment is confirmed.
     */
    private String book(long booker, long event, List<Long> users, boolean card, String base) {
        int code = bookingError(booker, event, users);
        long price = code == 0 ? num(event(event), "Price") : 0;
        StringBuilder bookings = new StringBuilder();
        String payment = "";
        if (code == 0) {
            for (long u : users) {
                bookings.append("<Booking>").append(f("userId", u)).append(f("price", price)).append("</Booking>");
            }
            if (card && price > 0) {
                String token = "BT" + ++lastToken;
                pending.put(token, new Pending(event, users));
                payment = f("confirmationUrl", base + "/payment/confirm?token=" + token)
                        + f("cancelationUrl", base + "/payment/cancel?token=" + token) + f("bookingToken", token);
                code = 1;
            } else {
                addBooking(event, users);
                code = 2;
            }
        }
        return f("resultCode", code) + "<bookings>" + bookings + "</bookings>" + f("bookerId", booker)
                + f("scheduledEventId", event) + f("totalPrice", price * users.size()) + payment;
    }

    /** The BookingResultCode that refuses the booking, or 0. */
    private int bookingError(long booker, long event, List<Long> users) {
        Element b = user(booker);
        Element e = event(event);
        if (maintenance) {
            return -15;
        } else if (b == null) {
            return -9;
        } else if (e == null) {
            return -7;
        } else if (travelOf(e) != travelOf(b)) {
            return -13;
        } else if (num(e, "status") >= 2 || !Boolean.parseBoolean(text(e, "Subscription"))) {
            return -4;
        }
        String deadline = text(e, "deadLineUTC");
        if (!blank(deadline) && !NO_DEADLINE.equals(deadline)
                && LocalDateTime.parse(deadline, DEADLINE_FORMAT).isBefore(LocalDateTime.now(ZoneOffset.UTC))) {
            return -3;
        } else if (users.isEmpty()) {
            return -8;
        } else if (new HashSet<>(users).size() < users.size()) {
            return -14;
        }
        for (long u : users) {
            if (user(u) == null) {
                return -5;
            }
        }
        Set<Long> taken = booked(travelOf(e), event);
        int held = 0;
        for (long u : users) {
            if (travelOf(user(u)) != travelOf(b)) {
                return -11;
            } else if (taken.contains(u)) {
                return -2;
            }
        }
        for (Pending p : pending.values()) {
            if (p.event() == event) {
                held += p.users().size();
                for (long u : users) {
                    if (p.users().contains(u)) {
                        return -12;
                    }
                }
            }
        }
        String max = e.getAttribute("max");
        return !max.isEmpty() && Long.parseLong(max) > 0 && taken.size() + held + users.size() > Long.parseLong(max)
                ? -6 : 0;
    }

    private Set<Long> booked(Element travel, long event) {
        Set<Long> users = new TreeSet<>();
        for (Element b : children(child(pkg(travel), "BookedEvents"), null)) {
            if (num(b, "scheduledEventId") == event) {
                users.addAll(ids(child(b, "userIds")));
            }
        }
        return users;
    }

    private void addBooking(long event, List<Long> users) {
        Element list = child(pkg(travelOf(event(event))), "BookedEvents");
        Element entry = null;
        for (Element b : children(list, null)) {
            if (num(b, "scheduledEventId") == event) {
                entry = b;
            }
        }
        if (entry == null) {
            entry = (Element) list.appendChild(list.getOwnerDocument().createElement("BookedEventWSModel"));
            set(entry, "scheduledEventId", event);
            set(entry, "userIds", "");
        }
        Element userIds = child(entry, "userIds");
        Set<Long> done = new HashSet<>(ids(userIds));
        for (long u : users) {
            if (done.add(u)) {
                userIds.appendChild(list.getOwnerDocument().createElement("int")).setTextContent(String.valueOf(u));
            }
        }
    }

    private String rate(long userId, long id, long rating) {
        Element u = user(userId);
        Element a = find("AttractionWSModel", "Id", id);
        int code = u == null ? -4 : a == null ? -3 : rating < 1 || rating > 5 ? -2 : travelOf(a) != travelOf(u) ? -1 : 1;
        if (code == 1) {
            ratings.get(id).put(userId, (int) rating);
        }
        return f("resultCode", code) + f("attractionRating", a == null ? 0 : average(id));
    }

    private double average(long attraction) {
        return Math.round(ratings.get(attraction).values().stream().mapToInt(Integer::intValue).average().orElse(0)
                * 10) / 10.0;
    }

    private int sendFeedback(long userId, String booking, String text) {
        Element u = user(userId);
        Element travel = travel(booking);
        int code = u == null ? -2 : travel == null ? -3 : travelOf(u) != travel ? -4 : blank(text) ? -5 : 1;
        if (code == 1) {
            feedback.add(text);
        }
        return code;
    }

    /** Cancels the event for a guide of its travel: its new status 2, else -1. */
    private int cancelEvent(long userId, long event, String booking) {
        Element u = user(userId);
        Element e = event(event);
        Element travel = travel(booking);
        if (u == null || e == null || travel == null || travelOf(u) != travel || travelOf(e) != travel
                || num(u, "category") != 2) {
            return -1;
        }
        set(e, "status", 2);
        return 2;
    }

    /** "Sends" a guide the list of users booked on an event: it goes to {@link #reports}. */
    private int report(String email, long event, long userId) {
        Element u = user(userId);
        Element e = event(event);
        if (u == null) {
            return -1;
        } else if (num(u, "category") != 2) {
            return -6;
        } else if (blank(email) || !email.trim().matches(EMAIL)) {
            return -7;
        } else if (e == null || travelOf(e) != travelOf(u)) {
            return -2;
        }
        Set<Long> users = booked(travelOf(e), event);
        if (users.isEmpty()) {
            return -3;
        }
        reports.add(email.trim() + " " + event + " " + users.toString().replaceAll("[\\[\\] ]", ""));
        return 1;
    }

    // Data file lookups.

    private List<Element> all(String tag) {
        return list(root.getElementsByTagName(tag));
    }

    private Element find(String tag, String idTag, long id) {
        for (Element e : all(tag)) {
            if (num(e, idTag) == id) {
                return e;
            }
        }
        return null;
    }

    private Element user(long id) {
        return find("ParticipantsWSModel", "userId", id);
    }

    private Element event(long id) {
        return find("ScheduledEventsWSModel", "ServerId", id);
    }

    private Element travel(String booking) {
        for (Element t : children(root, "travel")) {
            if (booking != null && booking.trim().equals(t.getAttribute("booking"))) {
                return t;
            }
        }
        return null;
    }

    private static Element travelOf(Element e) {
        Node n = e;
        while (n != null && !"travel".equals(n.getNodeName())) {
            n = n.getParentNode();
        }
        return (Element) n;
    }

    private static Element pkg(Element travel) {
        return child(travel, "TravelPackage");
    }

    private static List<String> languages(Element travel) {
        List<String> codes = new ArrayList<>();
        for (Element l : children(child(travel, "languages"), null)) {
            codes.add(text(l, "code"));
        }
        return codes;
    }

    private static String language(Element user) {
        String l = user.getAttribute("language");
        return l.isEmpty() ? travelOf(user).getAttribute("defaultLanguage") : l;
    }

    // DOM and text helpers.

    static List<Element> list(NodeList nodes) {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    /** The child elements with that tag name, or all child elements when tag is null. */
    static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? null : c.getTextContent().trim();
    }

    private static long num(Element e, String tag) {
        String t = text(e, tag);
        return blank(t) ? 0 : Long.parseLong(t);
    }

    /** Replaces the children of that name (language variants included) with one holding value. */
    private static void set(Element e, String tag, Object value) {
        for (Element c : children(e, tag)) {
            e.removeChild(c);
        }
        e.appendChild(e.getOwnerDocument().createElement(tag)).setTextContent(String.valueOf(value));
    }

    private static List<Long> idList(String ids) {
        List<Long> list = new ArrayList<>();
        for (String id : ids.trim().split("\\s+")) {
            if (!id.isEmpty()) {
                list.add(Long.parseLong(id));
            }
        }
        return list;
    }

    /** The items of an array element (a VectorInt32 parameter or userIds); empty when absent. */
    private static List<Long> ids(Element array) {
        List<Long> list = new ArrayList<>();
        for (Element item : array == null ? List.<Element>of() : children(array, null)) {
            list.add(Long.parseLong(item.getTextContent().trim()));
        }
        return list;
    }

    private static String str(Map<String, Element> p, String name) {
        Element e = p.get(name);
        boolean nil = e == null || List.of("true", "1").contains(e.getAttributeNS(XSI, "null"))
                || List.of("true", "1").contains(e.getAttributeNS(XSI, "nil"));
        return nil ? null : e.getTextContent();
    }

    private static long num(Map<String, Element> p, String name) {
        String v = str(p, name);
        if (blank(v)) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return Long.parseLong(v.trim());
    }

    private static boolean bool(Map<String, Element> p, String name) {
        String v = str(p, name);
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean valid(String value, String pattern) {
        return blank(value) || value.trim().matches(pattern);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** One leaf element; null or empty gives {@code <tag/>}, which the app reads as null. */
    static String f(String tag, Object value) {
        String v = value == null ? "" : value.toString();
        return v.isEmpty() ? "<" + tag + "/>" : "<" + tag + ">" + escape(v) + "</" + tag + ">";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The children of a data file element as response XML: no attributes, no whitespace between
     * elements, leaf text trimmed, and an element with lang="xx" in place of its siblings of the
     * same name when lang is xx (else dropped).
     */
    static String xml(Element parent, String lang) {
        StringBuilder sb = new StringBuilder();
        for (Element e : children(parent, null)) {
            String l = e.getAttribute("lang");
            boolean replaced = false;
            for (Element sibling : children(parent, e.getTagName())) {
                replaced |= sibling.getAttribute("lang").equals(lang);
            }
            if (l.isEmpty() ? replaced : !l.equals(lang)) {
                continue;
            }
            String tag = e.getTagName();
            sb.append(children(e, null).isEmpty() ? f(tag, e.getTextContent().trim())
                    : "<" + tag + ">" + xml(e, lang) + "</" + tag + ">");
        }
        return sb.toString();
    }
}
