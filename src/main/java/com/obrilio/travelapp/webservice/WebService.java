/*
 * Wraps one TravelWebService client so callers get lowerCamelCase methods, most of them in pairs.
 * The blocking form returns the client's value and lets its exceptions through. The Async form
 * returns nothing, and its results arrive only through the IFensaLioEvents object handed to the
 * client at construction. Async forms catch any exception thrown while starting the call: the one
 * whose message says an events object is required is rethrown unchecked, and every other is logged
 * and dropped. When a RequestListener is supplied, the inner adapter turns the client's start,
 * exception, end and finish events into listener calls; without one, a listener that ignores them
 * is used.
 */
package com.obrilio.travelapp.webservice;

import android.util.Log;

import com.FensaLio.WebServices.TravelWebService.AttractionRatingResult;
import com.FensaLio.WebServices.TravelWebService.BookingResult;
import com.FensaLio.WebServices.TravelWebService.CPH2016LoginResult;
import com.FensaLio.WebServices.TravelWebService.EventChangingResponce;
import com.FensaLio.WebServices.TravelWebService.IFensaLioEvents;
import com.FensaLio.WebServices.TravelWebService.LoginResult;
import com.FensaLio.WebServices.TravelWebService.RevisionWSModel;
import com.FensaLio.WebServices.TravelWebService.SaveSettingsResult;
import com.FensaLio.WebServices.TravelWebService.SendFeedbackResult;
import com.FensaLio.WebServices.TravelWebService.TravelPackage;
import com.FensaLio.WebServices.TravelWebService.TravelWebService;
import com.FensaLio.WebServices.TravelWebService.VectorBookedEventWSModel;
import com.FensaLio.WebServices.TravelWebService.VectorDestinationForecastWSModel;
import com.FensaLio.WebServices.TravelWebService.VectorInt32;
import com.FensaLio.WebServices.TravelWebService.VectorNotificatoinPushMessageWSModel;
import com.obrilio.util.StringUtils;

/**
 * Because an Async method returns nothing, what the server sends back for it can only be seen
 * through the events object chosen by the constructor.
 */
public class WebService {

    /**
     * 40 * 1000 = 40,000 ms, passed as the timeout argument to the client. Both constructors use
     * it, so a caller cannot choose another value.
     */
    public static final int DEFAULT_TIMEOUT_MILLIS = 40 * 1000;
    /**
     * Resolves to "WebService" and tags the failure log written by logOrThrowRequestFail.
     */
    public static final String TAG = WebService.class.getSimpleName();

    /**
     * Built once in a constructor and never replaced, so every request from this instance goes
     * through the same client and the same events object.
     */
    private final TravelWebService source;

    /**
     * With this constructor the Async methods start requests whose outcome is discarded by
     * SILENT_LISTENER, so callers that need a result must use the blocking forms.
     */
    public WebService(String url) {
        // Checked before the client is built, so a null url fails here before any client exists.
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        // A non-null events object is passed even though it does nothing, so the client always has
        // an IFensaLioEvents to call.
        this.source = new TravelWebService(SILENT_LISTENER, url, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Async results are sent to listener through IFensaLioEventsAdapter. The wildcard type is not
     * checked against what each call returns.
     */
    public WebService(String url, RequestListener<?> listener) {
        // Both arguments are checked before the adapter and client are created. A null listener
        // would otherwise leave the adapter's null checks to drop every event without a trace.
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
        // One adapter is made per instance, so all Async calls on this object report to the same
        // listener and share the adapter's stored exception.
        this.source = new TravelWebService(new IFensaLioEventsAdapter(listener), url, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Decides what a failure to start an Async call does, and runs only from the Async methods'
     * catch blocks.
     */
    private void logOrThrowRequestFail(Exception e) {
        // The comparison ignores case, so a message reading "async methods requires
        // ifensalioevents" is still matched. A match is wrapped in RuntimeException and thrown out
        // of the Async method. Any other exception is only logged, and the Async method returns
        // normally, so neither the caller nor the listener hears of it from this method.
        if (StringUtils.equalsIgnoreCase(e.getMessage(), "Async Methods Requires IFensaLioEvents")) {
            throw new RuntimeException(e);
        }
        else {
            Log.e(TAG, "Failed to make request", e);
        }
    }


    /**
     * Used only by the url-only constructor. All four callbacks are empty, so started, failed,
     * ended and finished events from the client, including any result data, are discarded.
     */
    private static final IFensaLioEvents SILENT_LISTENER = new IFensaLioEvents() {
        @Override
        public void FensaLioStartedRequest() {
            // Ignore
        }

        @Override
        public void FensaLioFinishedWithException(Exception ex) {
            // Ignore
        }

        @Override
        public void FensaLioEndedRequest() {
            // Ignore
        }

        @Override
        public void FensaLioFinished(String methodName, Object Data) {
            // Ignore
        }
    };

    /**
     * Blocking forms like this one return the client's value directly and let any exception from
     * the client reach the caller; only the Async forms go through logOrThrowRequestFail.
     */
    public int authorization(String username, String password) {
        return source.Authorization(username, password);
    }

    /**
     * Like every Async method here, the result, if any, comes through the events object, and an
     * exception thrown while starting the call is handled by logOrThrowRequestFail.
     */
    public void authorizationAsync(String username, String password) {
        try {
            source.AuthorizationAsync(username, password);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);

        }
    }

    public BookingResult bookScheduledEvent(int userId, long eventId, VectorInt32 attendees, boolean acceptHealthDeclaration) {
        return source.bookScheduledEvent(userId, eventId, attendees, acceptHealthDeclaration);
    }

    public void bookScheduledEventAsync(int userId, long eventId, VectorInt32 attendees, boolean acceptHealthDeclaration) {
        try {
            source.bookScheduledEventAsync(userId, eventId, attendees, acceptHealthDeclaration);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    /**
     * Returns nothing even in its blocking form: completion is just the client call returning, and
     * any client exception reaches the caller.
     */
    public void cancelAppBooking(String bookingId) {
        source.CancelAppBooking(bookingId);
    }

    public void cancelAppBookingAsync(String bookingId) {
        try {
            source.CancelAppBookingAsync(bookingId);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public int cancelScheduledEvent(long bookingId, long eventId, String bookingCode) {
        return source.CancelScheduledEvent(bookingId, eventId, bookingCode);
    }

    public void cancelScheduledEventAsync(long bookingId, long eventId, String bookingCode) {
        try {
            source.CancelScheduledEventAsync(bookingId, eventId, bookingCode);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public EventChangingResponce changeScheduledEventStatus(long eventId, long bookingId, String bookingCode, int isDisabled) {
        return source.ChangeScheduledEventStatus(eventId, bookingId, bookingCode, isDisabled);
    }

    public void changeScheduledEventStatusAsync(long eventId, long bookingId, String bookingCode, int isDisabled) {
        try {
            source.ChangeScheduledEventStatusAsync(eventId, bookingId, bookingCode, isDisabled);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public void deviceHasReceivedPushMessage(long messageId, long appBookingId, String deviceId) {
        source.DeviceHasReceivedPushMessage(messageId, appBookingId, deviceId);
    }

    public void deviceHasReceivedPushMessageAsync(long messageId, long appBookingId, String deviceId) {
        try {
            source.DeviceHasReceivedPushMessageAsync(messageId, appBookingId, deviceId);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public AttractionRatingResult getAttractionRating(long attractionId) {
        return source.GetAttractionRating(attractionId);
    }

    public void getAttractionRatingAsync(long attractionId) {
        try {
            source.GetAttractionRatingAsync(attractionId);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public VectorDestinationForecastWSModel getDailyForecastForAllDestinations(String acceptLanguage, long utcDate) {
        return source.GetDailyForecastForAllDestinations(acceptLanguage, utcDate);
    }

    public void getDailyForecastForAllDestinationsAsync(String acceptLanguage, long utcDate) {
        try {
            source.GetDailyForecastForAllDestinationsAsync(acceptLanguage, utcDate);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public String getDailyForecastForCurrentPosition(double latitude, double longitude) {
        return source.GetDailyForecastForCurrentPosition(latitude, longitude);
    }

    public void getDailyForecastForCurrentPositionAsync(double latitude, double longitude) {
        try {
            source.GetDailyForecastForCurrentPositionAsync(latitude, longitude);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public VectorBookedEventWSModel getListOfBookings(long bookingId, String bookingCode) {
        return source.getListOfBookings(bookingId, bookingCode);
    }

    public void getListOfBookingsAsync(long bookingId, String bookingCode) {
        try {
            source.getListOfBookingsAsync(bookingId, bookingCode);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public int getListOfUsersWithBookedEvent(String bookingCode, long eventId, int bookingId) {
        return source.GetListOfUsersWithBookedEvent(bookingCode, eventId, bookingId);
    }

    public void getListOfUsersWithBookedEventAsync(String bookingCode, long eventId, int bookingId) {
        try {
            source.GetListOfUsersWithBookedEventAsync(bookingCode, eventId, bookingId);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public VectorNotificatoinPushMessageWSModel getNotificatoinPushMessages(long appBookingId, long lastId) {
        return source.GetNotificatoinPushMessages(appBookingId, lastId);
    }

    public void getNotificatoinPushMessagesAsync(long appBookingId, long lastId) {
        try {
            source.GetNotificatoinPushMessagesAsync(appBookingId, lastId);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public RevisionWSModel getTravelProductRevision(int appBookingId, String bookingCode, int eventId, String language, String deviceId, String appVersion) {
        return source.GetTravelProductRevisionNew(appBookingId, bookingCode, eventId, language, deviceId, appVersion);
    }

    public void getTravelProductRevisionAsync(int appBookingId, String bookingCode, int eventId, String language, String deviceId, String appVersion) {
        try {
            source.GetTravelProductRevisionAsync(appBookingId, bookingCode, eventId, language, deviceId, appVersion);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public int registerFailedAppBooking(int appBookingId, long eventId, String lastname, int errorCode, String errorMessage) {
        return source.RegisterFailedAppBooking(appBookingId, eventId, lastname, errorCode, errorMessage);
    }

    public void registerFailedAppBookingAsync(int appBookingId, long eventId, String lastname, int errorCode, String errorMessage) {
        try {
            source.RegisterFailedAppBookingAsync(appBookingId, eventId, lastname, errorCode, errorMessage);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public boolean saveUserPhoneNumber(int codeBookingId, String additionalInfo) {
        return source.saveUserPhoneNumber(codeBookingId, additionalInfo);
    }

    public void saveUserPhoneNumberAsync(int codeBookingId, String additionalInfo) {
        try {
            source.saveUserPhoneNumberAsync(codeBookingId, additionalInfo);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public SaveSettingsResult saveUserSettings(int appBookingId, String bookingCode, String selectedLanguage, String selectedCurrency) {
        return source.SaveUserSettings(appBookingId, bookingCode, selectedLanguage, selectedCurrency);
    }

    public void saveUserSettingsAsync(int appBookingId, String bookingCode, String selectedLanguage, String selectedCurrency) {
        try {
            source.SaveUserSettingsAsync(appBookingId, bookingCode, selectedLanguage, selectedCurrency);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public SendFeedbackResult sendFeedback(int appBookingId, String emailSubject, String emailBody) {
        return source.SendFeedback(appBookingId, emailSubject, emailBody);
    }

    public void sendFeedbackAsync(int appBookingId, String emailSubject, String emailBody) {
        try {
            source.SendFeedbackAsync(appBookingId, emailSubject, emailBody);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public int sendPushMessage(VectorInt32 targetBookings, int privateKey, String deviceId, String errorMessage, boolean sendPush) {
        return source.NewSendPushMessage(targetBookings, privateKey, deviceId, errorMessage, sendPush);
    }

    public void sendPushMessageAsync(VectorInt32 targetBookings, int privateKey, String deviceId, String errorMessage, boolean sendPush) {
        try {
            source.SendPushMessageAsync(targetBookings, privateKey, deviceId, errorMessage, sendPush);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public AttractionRatingResult SetAttractionRating(int userId, long attractionId, int rating) {
        return source.SetAttractionRating(userId, attractionId, rating);
    }

    public void setAttractionRatingAsync(int userId, long attractionId, int rating) {
        try {
            source.SetAttractionRatingAsync(userId, attractionId, rating);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public TravelPackage travelMethod(int codeBookingId, int travelId, String accomodationName, String organizationName) {
        return source.TravelMethod(codeBookingId, travelId, accomodationName, organizationName);
    }

    public void travelMethodAsync(int codeBookingId, int travelId, String accomodationName, String organizationName) {
        try {
            source.TravelMethodAsync(codeBookingId, travelId, accomodationName, organizationName);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public void updateUserDeviceTokenId(long bookingId, String token) {
        source.UpdateUserDeviceTokenId(bookingId, token);
    }

    public void updateUserDeviceTokenIdAsync(long bookingId, String token) {
        try {
            source.UpdateUserDeviceTokenIdAsync(bookingId, token);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public LoginResult userLogin(String username, String password) {
        return source.userLogin(username, password);
    }

    public void userLoginAsync(String username, String password) {
        try {
            source.userLoginAsync(username, password);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    public CPH2016LoginResult userLoginCPH2016(String username, String password) {
        return source.userLoginCPH2016(username, password);
    }

    public void userLoginCPH2016Async(String username, String password) {
        try {
            source.userLoginCPH2016Async(username, password);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    /**
     * Has no blocking counterpart in this class, so its result reaches the caller only through the
     * events object.
     */
    public void getAccomodationsAsync(String bookingCode, String language) {
        try {
            source.getAccomodationsAsync(bookingCode, language);
        }
        catch (Exception e) {
            logOrThrowRequestFail(e);
        }
    }

    /**
     * Turns the client's four callbacks into RequestListener calls, remembering between start and
     * end whether the client reported an exception. It is created from a RequestListener<?>, so T
     * is bound to nothing the client checks.
     */
    private class IFensaLioEventsAdapter<T> implements IFensaLioEvents {

        /**
         * Set by FensaLioFinishedWithException and cleared at each start. One field serves every
         * request through this adapter, so it holds whatever the most recent callbacks left there.
         */
        private Exception exception;
        /**
         * Never null when built by the enclosing class, since that constructor rejects a null
         * listener; the checks below still guard each use.
         */
        private RequestListener<T> setTargetListener;

        public IFensaLioEventsAdapter(RequestListener<T> setTargetListener) {
            this.setTargetListener = setTargetListener;
        }

        @Override
        public final void FensaLioStartedRequest() {
            // Clearing here keeps a failure from an earlier request from suppressing this
            // request's result or from being reported again at its end.
            exception = null;

            if (setTargetListener != null) {
                setTargetListener.onRequestStarted();
            }
        }

        @Override
        public final void FensaLioFinishedWithException(Exception e) {
            // Only stored here. The listener is told in FensaLioEndedRequest, after
            // onRequestEnded.
            exception = e;
        }

        @Override
        public final void FensaLioEndedRequest() {
            if (setTargetListener != null) {
                // When both are sent, onRequestEnded comes before onRequestFailed, so a listener
                // sees the end of a failed request first.
                setTargetListener.onRequestEnded();

                // onRequestFailed is called only when FensaLioFinishedWithException ran since the
                // last start.
                if (exception != null) {
                    setTargetListener.onRequestFailed(exception);
                }
            }
        }

        @Override
        public final void FensaLioFinished(String s, Object o) {
            // The result is passed on only if no exception was stored since the last start. For
            // example, start, exception, finish gives no onRequestFinished, while start, finish
            // gives one carrying o as T.
            if (exception == null && setTargetListener != null) {
                setTargetListener.onRequestFinished((T) o);
            }
        }
    }
}
