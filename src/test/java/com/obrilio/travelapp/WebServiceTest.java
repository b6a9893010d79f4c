/*
 * Calls the app's SOAP client against a local TravelServer, which is started before each test and
 * stopped after it, so no state carries between tests. One test checks that the login and travel
 * package replies are parsed into LoginResult and TravelPackage. The other checks that a SOAP
 * fault from an asynchronous call reaches the listener's failure callback and never its result
 * callback.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.FensaLio.WebServices.TravelWebService.LoginResult;
import com.FensaLio.WebServices.TravelWebService.TravelPackage;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.travelapp.webservice.WebServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import travelserver.TravelServer;

/** The SOAP client as the app calls it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private TravelServer server;
    private WebService webService;

    @Before
    public void startServer() {
        // Integer.getInteger yields null when the http.proxyPort property is unset.
        server = TravelServer.start(Integer.getInteger("http.proxyPort"));
        // The connection is supplied lazily from the application context, in the same way the app
        // obtains it.
        webService = new WebServiceFactory(
                () -> Connections.getCurrentConnection(RuntimeEnvironment.getApplication()))
                .createWebService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginAndPackageDownloadParseIntoTheirModels() {
        LoginResult login = webService.userLogin("100200300", "peter18");
        // An errorCode of 0 marks a successful login; the fields checked after it are filled only
        // from the reply.
        assertEquals(0, login.errorCode);
        assertEquals(18, login.userId);
        assertEquals("peter.jensen@example.com", login.emailAddress);
        assertEquals(2, login.languages.size());

        // travelMethod(userId, commonTPRevision, bookedTravelId, travelLanguage) in the server's terms
        TravelPackage travel = webService.travelMethod(login.userId, 0, "100200300", "en");
        assertEquals("Summit Week Tyrol 2030", travel.travelName);
        assertEquals(7001, travel.travelProductId);
        assertEquals(2, travel.destinations.size());
        assertEquals(5, travel.scheduledEvents.size());
        assertNotNull(travel.appMenu);
    }

    @Test
    public void aSoapFaultReachesTheListenersOnRequestFailed() throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        // This instance reports only through its listener, so the test records each callback in an
        // atomic reference that another thread can set.
        WebService async = new WebService(Connections.PRODUCTION.createWebServiceUrl(),
                new RequestListenerAdapter<Object>() {
                    @Override
                    public void onRequestFailed(Exception e) {
                        failure.set(e);
                    }

                    @Override
                    public void onRequestFinished(Object r) {
                        result.set(r);
                    }
                });

        async.travelMethodAsync(18, 0, "no-such-booking", "en");
        // The loop polls up to 100 times at 50 ms, about five seconds. It idles the main looper
        // each pass so that callbacks posted there run, and it stops early once a failure arrives.
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(failure.get());
        // A null result shows the fault was not also delivered as a finished request.
        assertNull(result.get());
    }
}
