/*
 * Wraps one SOAP service's operations in Java methods using ksoap2 and AsyncTask. Each blocking
 * method builds a request named after its operation, adds the arguments as properties, sends it
 * through a new HttpTransportSE to url within timeOut, and, where there is a result, maps the
 * response's first child to a String, int, boolean or model object. Failures go to eventHandler
 * and yield "", -1, false or null instead of a throw. Each Async method runs its blocking
 * counterpart on a worker thread, brackets it with start and end notifications, and hands non-null
 * results to FensaLioFinished under a label.
 */
package com.FensaLio.WebServices.TravelWebService;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every call builds its own envelope, request and transport, so concurrent calls share only the
 * public fields url, timeOut and eventHandler, which are read at the moment a blocking call starts
 * rather than when an async call is queued.
 */
public class TravelWebService{
    public String NAMESPACE = "http://tempuri.org/";
    /**
     * Endpoint for every request; it stays empty until a constructor or setUrl supplies it. Each
     * blocking call reads it when constructing its transport, so a value set after an async call
     * is queued but before its worker runs is the one that call uses.
     */
    public String url = "";
    /**
     * Held in milliseconds because it goes straight to HttpTransportSE: 180 * 1000 gives 180000, a
     * three-minute default. setTimeOut and the three-argument constructor take seconds instead,
     * while assigning this public field directly takes milliseconds, so the two routes differ by a
     * factor of 1000.
     */
    public int timeOut = 180 * 1000;
    public WS_Enums.SoapProtocolVersion soapVersion;
    /**
     * Receives start and end notifications from the Async methods and failure reports from the
     * blocking ones. It may stay null for blocking-only use, since each blocking method checks it
     * before reporting, but the Async methods call it without a check once their task is running.
     */
    public IFensaLioEvents eventHandler;
    /**
     * Leaves url empty and eventHandler null; url must be set before any request, and a handler
     * before the one-argument Async methods will run instead of throwing.
     */
    public TravelWebService(){
    }
    /**
     * Sets only the handler; url stays empty until setUrl is called, and timeOut keeps its
     * three-minute default.
     */
    public TravelWebService(IFensaLioEvents eventHandler)
    {
        this.eventHandler = eventHandler;
    }
    /**
     * Handler and endpoint together, leaving timeOut at its three-minute default of 180000
     * milliseconds.
     */
    public TravelWebService(IFensaLioEvents eventHandler, String url)
    {
        this.eventHandler = eventHandler;
        this.url = url;
    }
    /**
     * timeOut here is given in seconds and passes through setTimeOut, so an argument of 30 becomes
     * 30000 milliseconds, unlike a direct assignment to the field.
     */
    public TravelWebService(IFensaLioEvents eventHandler, String url, int timeOut)
    {
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(timeOut);
    }
    /**
     * Converts seconds to the milliseconds the transport uses: 60 becomes 60000. The int product
     * wraps for inputs above 2147483, and zero or negative inputs are stored as given without any
     * check.
     */
    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut * 1000;
    }
    /**
     * Takes effect for the next blocking call that builds its transport; requests already sending
     * keep the address they started with, because each transport copies url when it is created.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }
    /**
     * Throws before creating a task when no handler is set, so nothing is sent. The headers
     * overload it delegates to has no such check and calls eventHandler in onPreExecute, so
     * callers using that overload directly must already have set a handler.
     */
    public void UpdateUserDeviceTokenIdAsync(final long userId, final String deviceToken) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        UpdateUserDeviceTokenIdAsync(userId, deviceToken, null);
    }
    /**
     * execute, and therefore onPreExecute, run on the calling thread, which AsyncTask requires to
     * be the main thread, while the blocking call runs on a worker. AsyncTask allows an instance
     * to execute only once, which is why a new anonymous task is built on every call.
     */
    public void UpdateUserDeviceTokenIdAsync(final long userId, final String deviceToken, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Void>()
        {
            // Notifies the handler before any network work starts, on the thread that called
            // execute, so progress UI can be shown before the worker begins the exchange.
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            // The blocking call returns nothing, so null is the only possible result here.
            // Failures reach the handler only through FensaLioFinishedWithException, which is
            // called on the worker thread.
            protected Void doInBackground(Void... voi) {
                UpdateUserDeviceTokenId(userId, deviceToken, headers);
                return null;
            }
            // FensaLioEndedRequest fires on every completion, failed or not, so start and end
            // calls always pair up. FensaLioFinished fires only for a non-null result.
            protected void onPostExecute(Void result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("UpdateUserDeviceTokenId", result);
                }
            }
        }.execute();
    }
    /**
     * Delegates with a null header list, which selects the transport call without extra HTTP
     * headers.
     */
    public void UpdateUserDeviceTokenId(final long userId, final String deviceToken){
    UpdateUserDeviceTokenId(userId, deviceToken, null);
    }
    /**
     * Sends userId and deviceToken and never reads the response body, so whatever the server
     * answers is discarded; only exceptions thrown while building, sending or receiving reach the
     * handler, and the caller gets no return value to inspect.
     */
    public void UpdateUserDeviceTokenId(final long userId, final String deviceToken, final List<HeaderProperty> headers){
        // A fresh envelope per call means the request and the parsed response belong to this call
        // alone, so concurrent calls cannot overwrite each other's bodyIn.
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        // implicitTypes leaves xsi:type attributes off the parameters, and dotNet makes ksoap2 lay
        // out the body the way ASP.NET services expect; every request method here sets both the
        // same way, so a change made in one place must be repeated in the others.
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        // The operation name becomes the body element in the namespace that is also the prefix of
        // the SOAP action string below; the element name and the action must stay consistent when
        // an operation is renamed.
        SoapObject request = new SoapObject("http://tempuri.org/", "UpdateUserDeviceTokenId");
        // userId is boxed to Long, which ksoap2 writes as decimal text, so 42 goes out as "42".
        request.addProperty("userId", userId);
        request.addProperty("deviceToken", deviceToken);
        envelope.setOutputSoapObject(request);
        // Built per call from the current url and timeOut, so changes to either apply from the
        // next request on and never to one already in flight.
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            // A null list selects the call overload without extra HTTP headers; any non-null list,
            // including an empty one, goes through the headers overload.
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/UpdateUserDeviceTokenId", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/UpdateUserDeviceTokenId", envelope);
            }
        }
        catch (Exception exception) {
            // Connection failures, timeouts and parse errors all land in this catch: the handler,
            // when present, gets the exception, the stack trace is printed, and the method returns
            // normally, so a caller without a handler cannot detect the failure at all.
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
    }
    /**
     * Same guard as the other one-argument Async methods: without a handler it throws and nothing
     * is sent or queued.
     */
    public void GetDailyForecastForCurrentPositionAsync(final double latitude, final double longitude) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetDailyForecastForCurrentPositionAsync(latitude, longitude, null);
    }
    /**
     * Delivers the forecast as the raw string from the first response property. The result is
     * never null, so FensaLioFinished always fires, even with "" after a failure.
     */
    public void GetDailyForecastForCurrentPositionAsync(final double latitude, final double longitude, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, String>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected String doInBackground(Void... voi) {
                return GetDailyForecastForCurrentPosition(latitude, longitude, headers);
            }
            protected void onPostExecute(String result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetDailyForecastForCurrentPosition", result);
                }
            }
        }.execute();
    }
    /**
     * Header-free form of the forecast call; latitude and longitude are forwarded unchanged, with
     * no range check on either.
     */
    public String GetDailyForecastForCurrentPosition(final double latitude, final double longitude){
    return GetDailyForecastForCurrentPosition(latitude, longitude, null);
    }
    /**
     * Returns the text of the response's first child, so a child holding the text X comes back as
     * X. A fault is reported to the handler and then yields ""; an empty body or a first child of
     * another type also yields "", but with no handler call.
     */
    public String GetDailyForecastForCurrentPosition(final double latitude, final double longitude, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDailyForecastForCurrentPosition");
        // Registered before the properties are serialized so the envelope can write Double values;
        // ksoap2's built-in marshalling does not cover double, and without this the call would
        // throw and end in the catch. This is the only method here with double arguments, which is
        // why no other method registers it.
        new MarshalFloat().register(envelope);
        // Boxed to Double and written through MarshalFloat as its decimal text, so 55.5 goes out
        // as "55.5".
        request.addProperty("latitude", latitude);
        request.addProperty("longitude", longitude);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForCurrentPosition", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForCurrentPosition", envelope);
            }
            // A fault still counts as a completed exchange, so it is detected here rather than in
            // the catch: its faultstring is wrapped in a plain Exception, which drops the fault
            // code and detail, and control then falls through to the "" return.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                // Once a fault is ruled out the body is assumed to be a SoapObject; any other type
                // throws ClassCastException, which the catch reports like a transport error.
                final SoapObject result = (SoapObject)envelope.bodyIn;
                // Zero children is not treated as an error; it skips straight to the "" default
                // without notifying the handler.
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    // An exact class match rather than instanceof, so only SoapPrimitive itself
                    // takes this branch; its toString gives the element's text content.
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        return j.toString();
                    }
                    else if((obj!= null) && (obj instanceof String))
                    {
                        // Handles a child already delivered as a Java String; any other type, or a
                        // null child, ends at the "" default with no callback.
                        return (String)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        // One default for faults, exceptions, empty bodies and unexpected children, so "" alone
        // cannot say which happened; the exception callback fires only for faults and exceptions.
        return "";
    }
    /**
     * Rejects a missing handler before anything is queued, then delegates with no extra headers.
     */
    public void GetDailyForecastForAllDestinationsOnTravelAsync(final String bookedTravelId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetDailyForecastForAllDestinationsOnTravelAsync(bookedTravelId, null);
    }
    /**
     * The label passed to FensaLioFinished matches the operation name, which lets handlers
     * separate this result from GetDailyForecastForAllDestinations, delivered as the same model
     * type.
     */
    public void GetDailyForecastForAllDestinationsOnTravelAsync(final String bookedTravelId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, VectorDestinationForecastWSModel>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected VectorDestinationForecastWSModel doInBackground(Void... voi) {
                return GetDailyForecastForAllDestinationsOnTravel(bookedTravelId, headers);
            }
            // Runs on the main thread after the worker finishes; the end notification comes first,
            // so a handler can clear progress state before it processes the forecast model.
            protected void onPostExecute(VectorDestinationForecastWSModel result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetDailyForecastForAllDestinationsOnTravel", result);
                }
            }
        }.execute();
    }
    public VectorDestinationForecastWSModel GetDailyForecastForAllDestinationsOnTravel(final String bookedTravelId){
    return GetDailyForecastForAllDestinationsOnTravel(bookedTravelId, null);
    }
    /**
     * Returns null on a fault, an exception or a response with no children. The async wrapper then
     * skips FensaLioFinished, so a handler waiting for the result sees only
     * FensaLioEndedRequest.
     */
    public VectorDestinationForecastWSModel GetDailyForecastForAllDestinationsOnTravel(final String bookedTravelId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDailyForecastForAllDestinationsOnTravel");
        // bookedTravelId is sent as a string property exactly as given; no trimming or validation
        // happens here.
        request.addProperty("bookedTravelId", bookedTravelId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForAllDestinationsOnTravel", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForAllDestinationsOnTravel", envelope);
            }
            // Fault branch: the handler is told, then control leaves the try and null is returned
            // at the end of the method.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    // The first child is expected to be a complex element; a primitive first child
                    // makes this cast throw into the catch, and null follows after the handler is
                    // told.
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// Built inside the try, so an exception thrown while the model reads root is
            		// also reported to the handler and ends in null.
            		return (new VectorDestinationForecastWSModel(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Same handler guard as the other entry points; it throws before any request when eventHandler
     * is null.
     */
    public void GetDailyForecastForAllDestinationsAsync(final String bookedTravelId, final long userId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetDailyForecastForAllDestinationsAsync(bookedTravelId, userId, null);
    }
    /**
     * Delivers under the label "GetDailyForecastForAllDestinations", distinct from the OnTravel
     * variant even though both results share one model type.
     */
    public void GetDailyForecastForAllDestinationsAsync(final String bookedTravelId, final long userId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, VectorDestinationForecastWSModel>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected VectorDestinationForecastWSModel doInBackground(Void... voi) {
                return GetDailyForecastForAllDestinations(bookedTravelId, userId, headers);
            }
            protected void onPostExecute(VectorDestinationForecastWSModel result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetDailyForecastForAllDestinations", result);
                }
            }
        }.execute();
    }
    public VectorDestinationForecastWSModel GetDailyForecastForAllDestinations(final String bookedTravelId, final long userId){
    return GetDailyForecastForAllDestinations(bookedTravelId, userId, null);
    }
    /**
     * Same request and response handling as GetDailyForecastForAllDestinationsOnTravel, plus a
     * userId property; returns the model built from the first child, or null on fault, exception
     * or empty body.
     */
    public VectorDestinationForecastWSModel GetDailyForecastForAllDestinations(final String bookedTravelId, final long userId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetDailyForecastForAllDestinations");
        request.addProperty("bookedTravelId", bookedTravelId);
        // userId is a long here and goes out as a Long; several other operations take an int
        // userId, which is boxed to Integer instead, and the boxed type decides how ksoap2 writes
        // it.
        request.addProperty("userId", userId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForAllDestinations", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetDailyForecastForAllDestinations", envelope);
            }
            // A fault reaches the handler, but the caller still gets null, the same value an empty
            // body produces without any callback.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    // The cast and the model construction sit inside the try, so a response whose
                    // first child is not a complex element ends in null after the handler is told.
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new VectorDestinationForecastWSModel(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard for the push-receipt report; nothing is queued without a handler.
     */
    public void DeviceHasReceivedPushMessageAsync(final long pushMessageId, final long userId, final String date) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        DeviceHasReceivedPushMessageAsync(pushMessageId, userId, date, null);
    }
    /**
     * Void task like the device-token update: its label "DeviceHasReceivedPushMessage" is never
     * passed to FensaLioFinished, because the task's result cannot be anything but null.
     */
    public void DeviceHasReceivedPushMessageAsync(final long pushMessageId, final long userId, final String date, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Void>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Void doInBackground(Void... voi) {
                // An exception callback from this call happens during doInBackground, so it always
                // precedes the end notification that onPostExecute sends.
                DeviceHasReceivedPushMessage(pushMessageId, userId, date, headers);
                return null;
            }
            protected void onPostExecute(Void result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("DeviceHasReceivedPushMessage", result);
                }
            }
        }.execute();
    }
    public void DeviceHasReceivedPushMessage(final long pushMessageId, final long userId, final String date){
    DeviceHasReceivedPushMessage(pushMessageId, userId, date, null);
    }
    /**
     * Sends pushMessageId, userId and date; date is a caller-formatted string forwarded unchanged,
     * so it must already be in the form the service accepts. The response body is not read, so
     * nothing from the server is returned.
     */
    public void DeviceHasReceivedPushMessage(final long pushMessageId, final long userId, final String date, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "DeviceHasReceivedPushMessage");
        request.addProperty("pushMessageId", pushMessageId);
        request.addProperty("userId", userId);
        request.addProperty("date", date);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/DeviceHasReceivedPushMessage", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/DeviceHasReceivedPushMessage", envelope);
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
    }
    /**
     * Handler guard; the method name and label keep the spelling "Notificatoin" used by the
     * operation itself.
     */
    public void GetNotificatoinPushMessagesAsync(final long userId, final long lastPushMessageId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetNotificatoinPushMessagesAsync(userId, lastPushMessageId, null);
    }
    /**
     * Handlers must match the label exactly as spelled here, "GetNotificatoinPushMessages", to
     * pick out this result; a null model suppresses it.
     */
    public void GetNotificatoinPushMessagesAsync(final long userId, final long lastPushMessageId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, VectorNotificatoinPushMessageWSModel>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected VectorNotificatoinPushMessageWSModel doInBackground(Void... voi) {
                return GetNotificatoinPushMessages(userId, lastPushMessageId, headers);
            }
            protected void onPostExecute(VectorNotificatoinPushMessageWSModel result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetNotificatoinPushMessages", result);
                }
            }
        }.execute();
    }
    public VectorNotificatoinPushMessageWSModel GetNotificatoinPushMessages(final long userId, final long lastPushMessageId){
    return GetNotificatoinPushMessages(userId, lastPushMessageId, null);
    }
    /**
     * Sends userId and lastPushMessageId and builds VectorNotificatoinPushMessageWSModel from the
     * first child of the response, or returns null on fault, exception or empty body.
     */
    public VectorNotificatoinPushMessageWSModel GetNotificatoinPushMessages(final long userId, final long lastPushMessageId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetNotificatoinPushMessages");
        // The key here is "userid" in lower case, unlike the "userId" key other operations send;
        // the key becomes the element name in the request, so changing it changes what the service
        // receives.
        request.addProperty("userid", userId);
        request.addProperty("lastPushMessageId", lastPushMessageId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetNotificatoinPushMessages", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetNotificatoinPushMessages", envelope);
            }
            // Faults are checked before the cast below, since a fault body is not a SoapObject and
            // the cast would otherwise throw and be reported as a ClassCastException instead of
            // with its faultstring.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// The model is built from the first child only; any further children of the
            		// response body are ignored.
            		return (new VectorNotificatoinPushMessageWSModel(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before queueing the cancellation.
     */
    public void CancelScheduledEventAsync(final long userId, final long scheduledEventId, final String bookedTravelId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        CancelScheduledEventAsync(userId, scheduledEventId, bookedTravelId, null);
    }
    /**
     * Result type is Number because AsyncTask needs a reference type; the int from the blocking
     * call is autoboxed to Integer. Since it is never null, FensaLioFinished always fires, with
     * -1 on failure.
     */
    public void CancelScheduledEventAsync(final long userId, final long scheduledEventId, final String bookedTravelId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Number>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Number doInBackground(Void... voi) {
                return CancelScheduledEvent(userId, scheduledEventId, bookedTravelId, headers);
            }
            protected void onPostExecute(Number result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("CancelScheduledEvent", result);
                }
            }
        }.execute();
    }
    public int CancelScheduledEvent(final long userId, final long scheduledEventId, final String bookedTravelId){
    return CancelScheduledEvent(userId, scheduledEventId, bookedTravelId, null);
    }
    /**
     * Sends userId, scheduledEventId and bookedTravelId and returns the integer in the first
     * child. A SoapPrimitive with text "3" parses to 3; text such as "abc" throws
     * NumberFormatException, which is reported before -1 is returned.
     */
    public int CancelScheduledEvent(final long userId, final long scheduledEventId, final String bookedTravelId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "CancelScheduledEvent");
        request.addProperty("userId", userId);
        request.addProperty("scheduledEventId", scheduledEventId);
        request.addProperty("bookedTravelId", bookedTravelId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/CancelScheduledEvent", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/CancelScheduledEvent", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    // Exact class check, so only SoapPrimitive itself is parsed here; its text
                    // goes through Integer.parseInt, which accepts an optional sign and decimal
                    // digits only, so "3.0" fails and ends in -1.
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        return Integer.parseInt(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Number))
                    {
                        // Covers a child already deserialized to a Java number rather than left as
                        // text.
                        return (Integer)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        // Shared failure value: faults and exceptions also notify the handler, but an empty body
        // or a child of another type returns -1 silently, and a -1 sent by the service looks the
        // same to the caller.
        return -1;
    }
    /**
     * Handler guard; newStatus is passed through unchanged to the blocking call.
     */
    public void ChangeScheduledEventStatusAsync(final long userId, final long scheduledEventId, final String bookedTravelId, final int newStatus) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        ChangeScheduledEventStatusAsync(userId, scheduledEventId, bookedTravelId, newStatus, null);
    }
    /**
     * The result type is the response model, so a null return suppresses FensaLioFinished and the
     * handler sees only the end notification, after any exception callback.
     */
    public void ChangeScheduledEventStatusAsync(final long userId, final long scheduledEventId, final String bookedTravelId, final int newStatus, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, EventChangingResponce>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected EventChangingResponce doInBackground(Void... voi) {
                return ChangeScheduledEventStatus(userId, scheduledEventId, bookedTravelId, newStatus, headers);
            }
            protected void onPostExecute(EventChangingResponce result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("ChangeScheduledEventStatus", result);
                }
            }
        }.execute();
    }
    public EventChangingResponce ChangeScheduledEventStatus(final long userId, final long scheduledEventId, final String bookedTravelId, final int newStatus){
    return ChangeScheduledEventStatus(userId, scheduledEventId, bookedTravelId, newStatus, null);
    }
    /**
     * newStatus goes out as an Integer with no check of its value here, next to the three
     * identifiers userId, scheduledEventId and bookedTravelId.
     */
    public EventChangingResponce ChangeScheduledEventStatus(final long userId, final long scheduledEventId, final String bookedTravelId, final int newStatus, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "ChangeScheduledEventStatus");
        request.addProperty("userId", userId);
        request.addProperty("scheduledEventId", scheduledEventId);
        request.addProperty("bookedTravelId", bookedTravelId);
        request.addProperty("newStatus", newStatus);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/ChangeScheduledEventStatus", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/ChangeScheduledEventStatus", envelope);
            }
            // The fault check precedes the SoapObject cast so a fault is reported with its
            // faultstring rather than as a ClassCastException.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// EventChangingResponce is built from the first child; an exception thrown by
            		// its constructor is caught below like any other failure and leads to null.
            		return (new EventChangingResponce(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Rejects a missing handler; receiverIds is passed along as the same VectorInt32 instance to
     * the blocking call.
     */
    public void SendPushMessageAsync(final VectorInt32 receiverIds, final int senderId, final String message, final String externalBookingNumber, final boolean deliverAsSms) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        SendPushMessageAsync(receiverIds, senderId, message, externalBookingNumber, deliverAsSms, null);
    }
    /**
     * The label handed to FensaLioFinished is "SendPushMessage", but the SOAP operation is
     * "NewSendPushMessage". Handlers dispatch on the label string, so the two names are not
     * interchangeable.
     */
    public void SendPushMessageAsync(final VectorInt32 receiverIds, final int senderId, final String message, final String externalBookingNumber, final boolean deliverAsSms, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Number>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Number doInBackground(Void... voi) {
                return NewSendPushMessage(receiverIds, senderId, message, externalBookingNumber, deliverAsSms, headers);
            }
            // The result is the boxed int from NewSendPushMessage, never null, so FensaLioFinished
            // fires on failure as well, carrying -1 after the end notification.
            protected void onPostExecute(Number result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("SendPushMessage", result);
                }
            }
        }.execute();
    }
    /**
     * Header-free form; it shares the integer mapping of the other int-returning operations.
     */
    public int NewSendPushMessage(final VectorInt32 receiverIds, final int senderId, final String message, final String externalBookingNumber, final boolean deliverAsSms){
    return NewSendPushMessage(receiverIds, senderId, message, externalBookingNumber, deliverAsSms, null);
    }
    /**
     * Sends the receiver ids, sender, message, booking number and SMS flag in one request and
     * returns the integer in the first child, or -1 on a fault, exception, empty body or
     * unexpected child.
     */
    public int NewSendPushMessage(final VectorInt32 receiverIds, final int senderId, final String message, final String externalBookingNumber, final boolean deliverAsSms, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "NewSendPushMessage");
        // The VectorInt32 is added as a single property; how its entries appear in the request is
        // decided by that type's own serialization.
        request.addProperty("receiverIds", receiverIds);
        request.addProperty("senderId", senderId);
        request.addProperty("message", message);
        request.addProperty("externalBookingNumber", externalBookingNumber);
        // Boxed to Boolean and written as "true" or "false".
        request.addProperty("deliverAsSms", deliverAsSms);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/NewSendPushMessage", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/NewSendPushMessage", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        // Parses the child's text as a decimal int: "17" gives 17, while an empty
                        // or non-numeric text throws and ends in -1 after the handler is told.
                        return Integer.parseInt(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Number))
                    {
                        return (Integer)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return -1;
    }
    /**
     * Handler guard before queueing the booking cancellation.
     */
    public void CancelAppBookingAsync(final String bookingToken) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        CancelAppBookingAsync(bookingToken, null);
    }
    /**
     * Void task: only the start, the end and possibly the exception callback reach the handler;
     * the "CancelAppBooking" label is never delivered.
     */
    public void CancelAppBookingAsync(final String bookingToken, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Void>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Void doInBackground(Void... voi) {
                CancelAppBooking(bookingToken, headers);
                return null;
            }
            protected void onPostExecute(Void result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("CancelAppBooking", result);
                }
            }
        }.execute();
    }
    public void CancelAppBooking(final String bookingToken){
    CancelAppBooking(bookingToken, null);
    }
    /**
     * Sends only bookingToken and discards the response body, so success and failure can be told
     * apart only through the exception callback.
     */
    public void CancelAppBooking(final String bookingToken, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "CancelAppBooking");
        request.addProperty("bookingToken", bookingToken);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/CancelAppBooking", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/CancelAppBooking", envelope);
            }
        }
        catch (Exception exception) {
            // Same handling as the other void operations: report when a handler exists, print the
            // trace, and return normally.
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
    }
    /**
     * Handler guard; here userId is an int while scheduleEventId is a long, matching the blocking
     * method's signature.
     */
    public void GetListOfUsersWithBookedEventAsync(final String email, final long scheduleEventId, final int userId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetListOfUsersWithBookedEventAsync(email, scheduleEventId, userId, null);
    }
    /**
     * Delivers a boxed int under the label "GetListOfUsersWithBookedEvent"; since it is never
     * null, a failed request reaches handlers both through the exception callback and through
     * FensaLioFinished with -1.
     */
    public void GetListOfUsersWithBookedEventAsync(final String email, final long scheduleEventId, final int userId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Number>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Number doInBackground(Void... voi) {
                return GetListOfUsersWithBookedEvent(email, scheduleEventId, userId, headers);
            }
            protected void onPostExecute(Number result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetListOfUsersWithBookedEvent", result);
                }
            }
        }.execute();
    }
    public int GetListOfUsersWithBookedEvent(final String email, final long scheduleEventId, final int userId){
    return GetListOfUsersWithBookedEvent(email, scheduleEventId, userId, null);
    }
    /**
     * Returns a single int from the first child, mapped as in the other integer operations, or -1.
     */
    public int GetListOfUsersWithBookedEvent(final String email, final long scheduleEventId, final int userId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetListOfUsersWithBookedEvent");
        // email, scheduleEventId and userId are added in that order, and ksoap2 writes properties
        // in the order they were added.
        request.addProperty("email", email);
        request.addProperty("scheduleEventId", scheduleEventId);
        request.addProperty("userId", userId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetListOfUsersWithBookedEvent", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetListOfUsersWithBookedEvent", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        // Text "5" gives 5; a decimal or empty text throws NumberFormatException
                        // into the catch and the method returns -1.
                        return Integer.parseInt(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Number))
                    {
                        return (Integer)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return -1;
    }
    /**
     * Handler guard before queueing the feedback.
     */
    public void SendFeedbackAsync(final int userId, final String bookedTravelId, final String feedbackText) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        SendFeedbackAsync(userId, bookedTravelId, feedbackText, null);
    }
    /**
     * A null SendFeedbackResult, from a fault, exception or empty body, means the handler gets no
     * FensaLioFinished for this request.
     */
    public void SendFeedbackAsync(final int userId, final String bookedTravelId, final String feedbackText, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, SendFeedbackResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected SendFeedbackResult doInBackground(Void... voi) {
                return SendFeedback(userId, bookedTravelId, feedbackText, headers);
            }
            protected void onPostExecute(SendFeedbackResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("SendFeedback", result);
                }
            }
        }.execute();
    }
    public SendFeedbackResult SendFeedback(final int userId, final String bookedTravelId, final String feedbackText){
    return SendFeedback(userId, bookedTravelId, feedbackText, null);
    }
    /**
     * Sends userId, bookedTravelId and feedbackText, and builds SendFeedbackResult from the first
     * child of the response, or returns null.
     */
    public SendFeedbackResult SendFeedback(final int userId, final String bookedTravelId, final String feedbackText, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "SendFeedback");
        request.addProperty("userId", userId);
        request.addProperty("bookedTravelId", bookedTravelId);
        // feedbackText is forwarded as written with no length limit applied here; ksoap2's XML
        // serializer escapes characters such as < and & when writing the text.
        request.addProperty("feedbackText", feedbackText);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/SendFeedback", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/SendFeedback", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// The model is built from the first child only, and inside the try, so its
            		// constructor's exceptions also go to the handler.
            		return (new SendFeedbackResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before reporting the failed booking.
     */
    public void RegisterFailedAppBookingAsync(final int userId, final long scheduledEventId, final String bookingToken, final int errorCode, final String errorMessage) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        RegisterFailedAppBookingAsync(userId, scheduledEventId, bookingToken, errorCode, errorMessage, null);
    }
    /**
     * The result is a boxed int and never null, so FensaLioFinished fires even when the report
     * itself failed and returned -1.
     */
    public void RegisterFailedAppBookingAsync(final int userId, final long scheduledEventId, final String bookingToken, final int errorCode, final String errorMessage, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Number>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Number doInBackground(Void... voi) {
                return RegisterFailedAppBooking(userId, scheduledEventId, bookingToken, errorCode, errorMessage, headers);
            }
            protected void onPostExecute(Number result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("RegisterFailedAppBooking", result);
                }
            }
        }.execute();
    }
    public int RegisterFailedAppBooking(final int userId, final long scheduledEventId, final String bookingToken, final int errorCode, final String errorMessage){
    return RegisterFailedAppBooking(userId, scheduledEventId, bookingToken, errorCode, errorMessage, null);
    }
    /**
     * Sends userId, scheduledEventId, bookingToken, errorCode and errorMessage as five separate
     * properties and returns the int in the first child.
     */
    public int RegisterFailedAppBooking(final int userId, final long scheduledEventId, final String bookingToken, final int errorCode, final String errorMessage, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "RegisterFailedAppBooking");
        request.addProperty("userId", userId);
        request.addProperty("scheduledEventId", scheduledEventId);
        request.addProperty("bookingToken", bookingToken);
        request.addProperty("errorCode", errorCode);
        // errorMessage is forwarded unchanged, so whatever text the caller collected is what the
        // service receives.
        request.addProperty("errorMessage", errorMessage);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/RegisterFailedAppBooking", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/RegisterFailedAppBooking", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        // Text "0" gives 0; a non-numeric text throws, is reported, and the method
                        // falls back to -1.
                        return Integer.parseInt(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Number))
                    {
                        return (Integer)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        // -1 is returned for a fault, an exception, an empty body or an unexpected child type
        // alike.
        return -1;
    }
    /**
     * Handler guard before sending the rating.
     */
    public void SetAttractionRatingAsync(final int userId, final long attractionId, final int rating) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        SetAttractionRatingAsync(userId, attractionId, rating, null);
    }
    /**
     * Shares the AttractionRatingResult type with GetAttractionRating, so handlers must rely on
     * the label "SetAttractionRating" to tell the two apart.
     */
    public void SetAttractionRatingAsync(final int userId, final long attractionId, final int rating, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, AttractionRatingResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected AttractionRatingResult doInBackground(Void... voi) {
                return SetAttractionRating(userId, attractionId, rating, headers);
            }
            protected void onPostExecute(AttractionRatingResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("SetAttractionRating", result);
                }
            }
        }.execute();
    }
    public AttractionRatingResult SetAttractionRating(final int userId, final long attractionId, final int rating){
    return SetAttractionRating(userId, attractionId, rating, null);
    }
    /**
     * rating is sent as an int with no range check here, together with userId and attractionId;
     * the reply becomes an AttractionRatingResult, or null on fault, exception or empty body.
     */
    public AttractionRatingResult SetAttractionRating(final int userId, final long attractionId, final int rating, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "SetAttractionRating");
        request.addProperty("userId", userId);
        request.addProperty("attractionId", attractionId);
        request.addProperty("rating", rating);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/SetAttractionRating", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/SetAttractionRating", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// Constructed from the first child; a primitive first child makes the cast
            		// above throw and leads to null.
            		return (new AttractionRatingResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before the rating lookup.
     */
    public void GetAttractionRatingAsync(final long attractionId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetAttractionRatingAsync(attractionId, null);
    }
    /**
     * The label "GetAttractionRating" separates this result from SetAttractionRating, which
     * carries the same model type.
     */
    public void GetAttractionRatingAsync(final long attractionId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, AttractionRatingResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected AttractionRatingResult doInBackground(Void... voi) {
                return GetAttractionRating(attractionId, headers);
            }
            protected void onPostExecute(AttractionRatingResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetAttractionRating", result);
                }
            }
        }.execute();
    }
    public AttractionRatingResult GetAttractionRating(final long attractionId){
    return GetAttractionRating(attractionId, null);
    }
    /**
     * Sends only attractionId; the response handling matches SetAttractionRating's, first child to
     * model or null.
     */
    public AttractionRatingResult GetAttractionRating(final long attractionId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetAttractionRating");
        request.addProperty("attractionId", attractionId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetAttractionRating", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetAttractionRating", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new AttractionRatingResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard; commonTPRevision and travelLanguage are forwarded unchanged.
     */
    public void TravelMethodAsync(final int userId, final int commonTPRevision, final String bookedTravelId, final String travelLanguage) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        TravelMethodAsync(userId, commonTPRevision, bookedTravelId, travelLanguage, null);
    }
    public void TravelMethodAsync(final int userId, final int commonTPRevision, final String bookedTravelId, final String travelLanguage, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, TravelPackage>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected TravelPackage doInBackground(Void... voi) {
                return TravelMethod(userId, commonTPRevision, bookedTravelId, travelLanguage, headers);
            }
            // The result parameter is named tp here, but the order is the same as elsewhere: end
            // notification first, then the package only when it is non-null.
            protected void onPostExecute(TravelPackage tp) {
                eventHandler.FensaLioEndedRequest();
                if(tp != null)
                {
                    eventHandler.FensaLioFinished("TravelMethod", tp);
                }
            }
        }.execute();
    }
    public TravelPackage TravelMethod(final int userId, final int commonTPRevision, final String bookedTravelId, final String travelLanguage){
    return TravelMethod(userId, commonTPRevision, bookedTravelId, travelLanguage, null);
    }
    /**
     * Sends userId, commonTPRevision, bookedTravelId and travelLanguage, then builds TravelPackage
     * from the first child. When reached through TravelMethodAsync, that construction runs on the
     * worker thread, not the main thread.
     */
    public TravelPackage TravelMethod(final int userId, final int commonTPRevision, final String bookedTravelId, final String travelLanguage, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "TravelMethod");
        request.addProperty("userId", userId);
        request.addProperty("commonTPRevision", commonTPRevision);
        request.addProperty("bookedTravelId", bookedTravelId);
        request.addProperty("travelLanguage", travelLanguage);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/TravelMethod", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/TravelMethod", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// An exception thrown while TravelPackage reads root is caught below, so a
            		// malformed package ends in null plus an exception callback.
            		return (new TravelPackage(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before the phone number is sent.
     */
    public void saveUserPhoneNumberAsync(final int userId, final String phoneNumber) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        saveUserPhoneNumberAsync(userId, phoneNumber, null);
    }
    /**
     * Boolean result: never null, so FensaLioFinished always fires, with false on failure.
     */
    public void saveUserPhoneNumberAsync(final int userId, final String phoneNumber, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Boolean>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Boolean doInBackground(Void... voi) {
                return saveUserPhoneNumber(userId, phoneNumber, headers);
            }
            protected void onPostExecute(Boolean result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("saveUserPhoneNumber", result);
                }
            }
        }.execute();
    }
    public boolean saveUserPhoneNumber(final int userId, final String phoneNumber){
    return saveUserPhoneNumber(userId, phoneNumber, null);
    }
    /**
     * Sends userId and phoneNumber and maps the first child to a boolean, with false on every
     * failure path: fault, exception, empty body or unexpected child.
     */
    public boolean saveUserPhoneNumber(final int userId, final String phoneNumber, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "saveUserPhoneNumber");
        request.addProperty("userId", userId);
        request.addProperty("phoneNumber", phoneNumber);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/saveUserPhoneNumber", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/saveUserPhoneNumber", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        // Boolean.parseBoolean accepts only "true" in any letter case: "TRUE"
                        // gives true, while "1", "yes" or "false" give false, the same value as a
                        // failure.
                        return Boolean.parseBoolean(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Boolean))
                    {
                        // Handles a child already deserialized to a Boolean.
                        return (Boolean)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        // false is both the failure value and a possible real answer; only the exception callback
        // marks a fault or exception, and an empty body returns false silently.
        return false;
    }
    /**
     * Handler guard before the login request.
     */
    public void userLoginCPH2016Async(final String email, final String phoneNumber) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        userLoginCPH2016Async(email, phoneNumber, null);
    }
    /**
     * A login that fails through a fault, exception or empty body produces a null result, so only
     * FensaLioEndedRequest and possibly the exception callback reach the handler.
     */
    public void userLoginCPH2016Async(final String email, final String phoneNumber, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, CPH2016LoginResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected CPH2016LoginResult doInBackground(Void... voi) {
                return userLoginCPH2016(email, phoneNumber, headers);
            }
            protected void onPostExecute(CPH2016LoginResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("userLoginCPH2016", result);
                }
            }
        }.execute();
    }
    public CPH2016LoginResult userLoginCPH2016(final String email, final String phoneNumber){
    return userLoginCPH2016(email, phoneNumber, null);
    }
    /**
     * Sends email and phoneNumber as the two login properties and builds CPH2016LoginResult from
     * the first child, or returns null.
     */
    public CPH2016LoginResult userLoginCPH2016(final String email, final String phoneNumber, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "userLoginCPH2016");
        request.addProperty("email", email);
        request.addProperty("phoneNumber", phoneNumber);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/userLoginCPH2016", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/userLoginCPH2016", envelope);
            }
            // Only the fault's message is forwarded as the exception text.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new CPH2016LoginResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before saving the settings.
     */
    public void SaveUserSettingsAsync(final int userId, final String email, final String phoneNumber, final String languageCode) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        SaveUserSettingsAsync(userId, email, phoneNumber, languageCode, null);
    }
    /**
     * The label "SaveUserSettings" matches the operation; a null SaveSettingsResult suppresses it.
     */
    public void SaveUserSettingsAsync(final int userId, final String email, final String phoneNumber, final String languageCode, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, SaveSettingsResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected SaveSettingsResult doInBackground(Void... voi) {
                return SaveUserSettings(userId, email, phoneNumber, languageCode, headers);
            }
            protected void onPostExecute(SaveSettingsResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("SaveUserSettings", result);
                }
            }
        }.execute();
    }
    public SaveSettingsResult SaveUserSettings(final int userId, final String email, final String phoneNumber, final String languageCode){
    return SaveUserSettings(userId, email, phoneNumber, languageCode, null);
    }
    /**
     * Sends userId, email, phoneNumber and languageCode in one request; languageCode is forwarded
     * as given, with no check of its form here.
     */
    public SaveSettingsResult SaveUserSettings(final int userId, final String email, final String phoneNumber, final String languageCode, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "SaveUserSettings");
        request.addProperty("userId", userId);
        request.addProperty("email", email);
        request.addProperty("phoneNumber", phoneNumber);
        request.addProperty("languageCode", languageCode);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/SaveUserSettings", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/SaveUserSettings", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// Built from the first child; any further children are ignored.
            		return (new SaveSettingsResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before the login request.
     */
    public void userLoginAsync(final String externalBookedId, final String password) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        userLoginAsync(externalBookedId, password, null);
    }
    /**
     * Delivers LoginResult under the label "userLogin", lower-case as the operation is.
     */
    public void userLoginAsync(final String externalBookedId, final String password, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, LoginResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected LoginResult doInBackground(Void... voi) {
                return userLogin(externalBookedId, password, headers);
            }
            protected void onPostExecute(LoginResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("userLogin", result);
                }
            }
        }.execute();
    }
    public LoginResult userLogin(final String externalBookedId, final String password){
    return userLogin(externalBookedId, password, null);
    }
    /**
     * Sends externalBookedId and password as body properties and returns LoginResult from the
     * first child, or null on fault, exception or empty body.
     */
    public LoginResult userLogin(final String externalBookedId, final String password, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "userLogin");
        request.addProperty("externalBookedId", externalBookedId);
        request.addProperty("password", password);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/userLogin", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/userLogin", envelope);
            }
            // The fault check runs first so the SoapObject cast below only sees non-fault bodies.
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new LoginResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard; all six values are forwarded unchanged.
     */
    public void GetTravelProductRevisionAsync(final int userId, final String bookedTravelId, final int appRevision, final String phoneOS, final String appName, final String deviceToken) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        GetTravelProductRevisionAsync(userId, bookedTravelId, appRevision, phoneOS, appName, deviceToken, null);
    }
    /**
     * The label handed to FensaLioFinished is "GetTravelProductRevision", but the SOAP operation
     * called is "GetTravelProductRevisionNew".
     */
    public void GetTravelProductRevisionAsync(final int userId, final String bookedTravelId, final int appRevision, final String phoneOS, final String appName, final String deviceToken, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, RevisionWSModel>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected RevisionWSModel doInBackground(Void... voi) {
                // Calls GetTravelProductRevisionNew on the worker; its null return on failure
                // suppresses the "GetTravelProductRevision" result.
                return GetTravelProductRevisionNew(userId, bookedTravelId, appRevision, phoneOS, appName, deviceToken, headers);
            }
            protected void onPostExecute(RevisionWSModel result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetTravelProductRevision", result);
                }
            }
        }.execute();
    }
    public RevisionWSModel GetTravelProductRevisionNew(final int userId, final String bookedTravelId, final int appRevision, final String phoneOS, final String appName, final String deviceToken){
    return GetTravelProductRevisionNew(userId, bookedTravelId, appRevision, phoneOS, appName, deviceToken, null);
    }
    /**
     * Sends userId, bookedTravelId, appRevision, phoneOS, appName and deviceToken, and builds
     * RevisionWSModel from the first child, or returns null.
     */
    public RevisionWSModel GetTravelProductRevisionNew(final int userId, final String bookedTravelId, final int appRevision, final String phoneOS, final String appName, final String deviceToken, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetTravelProductRevisionNew");
        request.addProperty("userId", userId);
        request.addProperty("bookedTravelId", bookedTravelId);
        request.addProperty("appRevision", appRevision);
        request.addProperty("phoneOS", phoneOS);
        request.addProperty("appName", appName);
        request.addProperty("deviceToken", deviceToken);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetTravelProductRevisionNew", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetTravelProductRevisionNew", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new RevisionWSModel(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before the authorization request.
     */
    public void AuthorizationAsync(final String publicUserId, final String password) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        AuthorizationAsync(publicUserId, password, null);
    }
    /**
     * The result is the boxed int from Authorization and never null, so FensaLioFinished fires
     * with -1 when the request fails.
     */
    public void AuthorizationAsync(final String publicUserId, final String password, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, Number>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected Number doInBackground(Void... voi) {
                return Authorization(publicUserId, password, headers);
            }
            protected void onPostExecute(Number result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("Authorization", result);
                }
            }
        }.execute();
    }
    public int Authorization(final String publicUserId, final String password){
    return Authorization(publicUserId, password, null);
    }
    /**
     * Sends publicUserId and password and returns the int in the first child; -1 covers faults,
     * exceptions, empty bodies and unexpected child types.
     */
    public int Authorization(final String publicUserId, final String password, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "Authorization");
        request.addProperty("publicUserId", publicUserId);
        request.addProperty("password", password);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/Authorization", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/Authorization", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final Object obj = result.getProperty(0);
                    if((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
                    {
                        final SoapPrimitive j =(SoapPrimitive) obj;
                        // Text "12" gives 12; text that is not a plain decimal int throws into the
                        // catch.
                        return Integer.parseInt(j.toString());
                    }
                    else if((obj!= null) && (obj instanceof Number))
                    {
                        return (Integer)obj;
                    }
                }
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return -1;
    }
    /**
     * Handler guard; listOfUserIds is passed through as the same VectorInt32 instance.
     */
    public void bookScheduledEventAsync(final int userId, final long eventId, final VectorInt32 listOfUserIds, final boolean payWithCard) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        bookScheduledEventAsync(userId, eventId, listOfUserIds, payWithCard, null);
    }
    /**
     * Delivers BookingResult under "bookScheduledEvent"; a null result on failure leaves the
     * handler with only the end notification.
     */
    public void bookScheduledEventAsync(final int userId, final long eventId, final VectorInt32 listOfUserIds, final boolean payWithCard, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, BookingResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected BookingResult doInBackground(Void... voi) {
                return bookScheduledEvent(userId, eventId, listOfUserIds, payWithCard, headers);
            }
            protected void onPostExecute(BookingResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("bookScheduledEvent", result);
                }
            }
        }.execute();
    }
    public BookingResult bookScheduledEvent(final int userId, final long eventId, final VectorInt32 listOfUserIds, final boolean payWithCard){
    return bookScheduledEvent(userId, eventId, listOfUserIds, payWithCard, null);
    }
    /**
     * Sends userId, eventId, listOfUserIds and payWithCard; the id list is one property whose
     * layout comes from VectorInt32, and the flag is written as "true" or "false".
     */
    public BookingResult bookScheduledEvent(final int userId, final long eventId, final VectorInt32 listOfUserIds, final boolean payWithCard, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "bookScheduledEvent");
        request.addProperty("userId", userId);
        request.addProperty("eventId", eventId);
        request.addProperty("listOfUserIds", listOfUserIds);
        request.addProperty("payWithCard", payWithCard);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/bookScheduledEvent", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/bookScheduledEvent", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		// BookingResult is built from the first child inside the try, so errors raised
            		// while building it are reported like transport errors.
            		return (new BookingResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before fetching the bookings.
     */
    public void getListOfBookingsAsync(final long userId, final String bookedTravelId) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        getListOfBookingsAsync(userId, bookedTravelId, null);
    }
    /**
     * The label "getListOfBookings" matches the operation's lower-case name.
     */
    public void getListOfBookingsAsync(final long userId, final String bookedTravelId, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, VectorBookedEventWSModel>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected VectorBookedEventWSModel doInBackground(Void... voi) {
                return getListOfBookings(userId, bookedTravelId, headers);
            }
            protected void onPostExecute(VectorBookedEventWSModel result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("getListOfBookings", result);
                }
            }
        }.execute();
    }
    public VectorBookedEventWSModel getListOfBookings(final long userId, final String bookedTravelId){
    return getListOfBookings(userId, bookedTravelId, null);
    }
    /**
     * Sends userId as a long and bookedTravelId, then builds VectorBookedEventWSModel from the
     * first child, or returns null.
     */
    public VectorBookedEventWSModel getListOfBookings(final long userId, final String bookedTravelId, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "getListOfBookings");
        request.addProperty("userId", userId);
        request.addProperty("bookedTravelId", bookedTravelId);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/getListOfBookings", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/getListOfBookings", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new VectorBookedEventWSModel(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        return null;
    }
    /**
     * Handler guard before the accommodation request.
     */
    public void getAccomodationsAsync(final String phoneOS, final String appName) throws Exception{
        if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
        getAccomodationsAsync(phoneOS, appName, null);
    }
    /**
     * The label handed to FensaLioFinished is "GetAccomodations", capitalized as the SOAP
     * operation is, not as this method is.
     */
    public void getAccomodationsAsync(final String phoneOS, final String appName, final List<HeaderProperty> headers) throws Exception{
        new AsyncTask<Void, Void, AccomodationResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            protected AccomodationResult doInBackground(Void... voi) {
                return getAccomodations(phoneOS, appName, headers);
            }
            protected void onPostExecute(AccomodationResult result) {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                {
                    eventHandler.FensaLioFinished("GetAccomodations", result);
                }
            }
        }.execute();
    }
    public AccomodationResult getAccomodations(final String phoneOS, final String appName){
    return getAccomodations(phoneOS, appName, null);
    }
    /**
     * The request element and SOAP action use "GetAccomodations" with a capital G while this
     * method starts lower-case; the wire name is the one the service receives.
     */
    public AccomodationResult getAccomodations(final String phoneOS, final String appName, final List<HeaderProperty> headers){
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetAccomodations");
        request.addProperty("phoneOS", phoneOS);
        request.addProperty("appName", appName);
        envelope.setOutputSoapObject(request);
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(this.url, this.timeOut);
        try {
            if(headers != null)
            {
                androidHttpTransport.call("http://tempuri.org/GetAccomodations", envelope, headers);
            }
            else
            {
                androidHttpTransport.call("http://tempuri.org/GetAccomodations", envelope);
            }
            if (envelope.bodyIn instanceof SoapFault)
            {
                final SoapFault fault = (SoapFault)envelope.bodyIn;
                final Exception exception = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(exception);
                }
            }
            else
            {
                final SoapObject result = (SoapObject)envelope.bodyIn;
                if(result.getPropertyCount() > 0)
                {
                    // A first child that is not a complex element makes this cast throw; the catch
                    // reports it and null is returned.
                    final SoapObject root = (SoapObject)result.getProperty(0);
            		return (new AccomodationResult(root));
            	}
            }
        }
        catch (Exception exception) {
            if(this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(exception);
            }
            exception.printStackTrace();
        }
        // null here covers faults, exceptions and empty bodies; with no handler set, the caller
        // cannot tell these apart.
        return null;
    }
}
