/*
 * These tests follow a LocationServiceClient through connecting, receiving a service and
 * disconnecting. The main looper is idled by hand so that posted callbacks run before the asserts.
 * In each test connect throws IllegalArgumentException, yet client.d() is true afterwards and
 * client.v holds the current connection id. A ClientServiceConnection tagged with that id then
 * delivers the binder from ServicesHost, or a null binder. The Listener records each callback so
 * the tests can count deliveries.
 */
package app.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;
import app.cache.ConnectionResult;
import app.location.service.LocationService;
import app.location.service.LocationServiceClient;
import app.signin.ResultCallback;

import com.google.android.gms.ServicesHost;

import model.ConnectionArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientConnectionTest {
    /**
     * connected counts calls, so a duplicate onConnected would show up as 2. suspended and failed
     * keep only the last value received.
     */
    static final class Listener implements ResultCallback, ConnectionListener, ConnectionFailedListener {
        int connected;
        int suspended;
        ConnectionResult failed;

        @Override
        public void onConnected() {
            connected++;
        }

        @Override
        public void onConnectionSuspended(int cause) {
            suspended = cause;
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            failed = result;
        }
    }

    /**
     * Without this, the client's posted callbacks would not have run by the time the asserts check
     * the listener.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindingStopsAtTheHiddenNameThenTheServiceConnectsTheClient() throws Exception {
        Listener listener = new Listener();
        LocationServiceClient client = new LocationServiceClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), 308, new ConnectionArgs(null, null, null), listener, listener);
        // connect throws, but only after the client has already entered the state that d()
        // reports.
        assertThrows(IllegalArgumentException.class, client::connect);
        assertTrue(client.d());

        ServicesHost host = Robolectric.setupService(ServicesHost.class);
        ClientServiceConnection connection = new ClientServiceConnection(client, client.v.get());
        // After idling, the client is connected, the listener has seen one onConnected, and the
        // host's first recorded request carries the 308 given to the constructor.
        connection.onServiceConnected(new ComponentName("", ""), host.onBind(null));
        idle();
        assertTrue(client.h());
        assertEquals(1, listener.connected);
        assertEquals(308, host.requests.get(0).requestType);
        assertTrue(client.q() instanceof LocationService);

        // A disconnect from the service reaches the listener as cause 1 and clears both h() and
        // d().
        connection.onServiceDisconnected(new ComponentName("", ""));
        idle();
        assertEquals(1, listener.suspended);
        assertFalse(client.h());
        assertFalse(client.d());
    }

    @Test
    public void aBindingWithoutBinderFailsTheConnection() {
        Listener listener = new Listener();
        LocationServiceClient client = new LocationServiceClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), 308, new ConnectionArgs(null, null, null), listener, listener);
        assertThrows(IllegalArgumentException.class, client::connect);
        // A null binder produces a failure with error code 16 rather than a connection.
        new ClientServiceConnection(client, client.v.get()).onServiceConnected(new ComponentName("", ""), null);
        idle();
        assertEquals(16, listener.failed.errorCode);
    }

    @Test
    public void eventsOfAnEarlierConnectionAreDropped() {
        Listener listener = new Listener();
        LocationServiceClient client = new LocationServiceClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), 308, new ConnectionArgs(null, null, null), listener, listener);
        assertThrows(IllegalArgumentException.class, client::connect);
        // The id is captured before disconnect, so the connection built from it below is tagged
        // with an id the client no longer holds.
        int earlier = client.v.get();
        client.disconnect("");
        ServicesHost host = Robolectric.setupService(ServicesHost.class);
        new ClientServiceConnection(client, earlier).onServiceConnected(new ComponentName("", ""), host.onBind(null));
        idle();
        assertEquals(0, listener.connected);
        // No request reaching the host shows that the stale connection was dropped before the
        // client sent anything.
        assertTrue(host.requests.isEmpty());
    }
}
