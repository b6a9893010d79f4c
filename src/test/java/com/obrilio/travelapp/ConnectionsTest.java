/*
 * Checks how Connections chooses the server connection. With nothing stored, the current
 * connection is the one named by the string resource, which is PRODUCTION. Setting a known name
 * switches both the current connection and the web service URL it builds. An unknown name throws
 * and leaves the stored choice unchanged.
 */
package com.obrilio.travelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the server connection the app talks to. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    /**
     * Robolectric gives each test a fresh application and fresh stored settings, so both tests
     * begin with no connection chosen. The second test relies on this when it expects PRODUCTION
     * after a refused name.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultComesFromTheStringResourceUntilOneIsChosen() {
        assertEquals(context.getString(R.string.default_connection_name),
                Connections.getCurrentConnection(context).getName());
        assertEquals(Connections.PRODUCTION, Connections.getCurrentConnection(context));

        Connections.setCurrentConnection("TEST", context);

        assertEquals(Connections.TEST_AMAZON, Connections.getCurrentConnection(context));
        assertEquals("http://beta-api.example/TravelWebService.asmx",
                Connections.getCurrentConnection(context).createWebServiceUrl());
    }

    @Test
    public void anUnknownNameIsRefusedAndNotStored() {
        assertThrows(IllegalArgumentException.class,
                () -> Connections.setCurrentConnection("DEVELOPMENT_AMAZON", context));
        assertEquals(Connections.PRODUCTION, Connections.getCurrentConnection(context));
    }
}
