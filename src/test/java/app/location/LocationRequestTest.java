/*
 * Runs location client calls through a connection manager on the main looper, with a
 * Robolectric-built ServicesHost on the service side. A call waits on its client's connection
 * until a binder is handed over, then is answered, failed for a feature the service lacks, held
 * until a wait runs out, or failed by a null binder. Further tests cover telemetry batching after
 * a call, updates passing from a binder callback to a listener until removal, and a
 * current-location request answered from the shadow LocationManager's last fix.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.api.ApiError;
import app.api.UnsupportedCallException;
import app.binder.ParcelReader;
import app.bindings.ClientServiceConnection;
import app.bindings.ResultHolder;
import app.cache.Feature;
import app.cache.ServiceErrorHandler;
import app.camera2.ListenerHolder;
import app.camera2.ListenerRegistration;
import app.camera2.LocationCallbackBinder;
import app.camera2.ResponseClient;
import app.camera2.StreamConfigWrapper;
import app.client.ClientCallbacks;
import app.client.ClientInfo;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;
import app.location.result.LocationResponse;
import app.location.service.LocationClient;
import app.signin.ApiConnectionManager;
import app.request.RequestBuilder;
import app.signin.BiAcceptor;
import app.signin.MediaItem;
import app.signin.SignInRequestFactory;
import app.signin.ServiceConstants;

import com.google.android.gms.ServicesHost;
import com.google.android.gms.common.internal.a_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ConnectionArgs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiConnectionManager manager;

    @Before
    public void managerOnTheMainLooper() {
        // Each test gets a fresh manager on the main looper, installed as the static instance so
        // the clients made below register with it and idle() runs its posted work.
        manager = new ApiConnectionManager(context, Looper.getMainLooper(), ServiceErrorHandler.INSTANCE2);
        ApiConnectionManager.instance = manager;
    }

    @After
    public void forgetManager() {
        // Clearing the static instance keeps one test's manager from reaching the next.
        ApiConnectionManager.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what the system does once the binding to the service's hidden name is made. */
    private static void serviceConnects(a_2 client) {
        // Robolectric builds the service so its onBind supplies the binder the connection is
        // handed.
        serviceConnects(client, Robolectric.setupService(ServicesHost.class));
    }

    private static void serviceConnects(a_2 client, ServicesHost host) {
        // Calls onServiceConnected directly with that binder, then idles so the connection can act
        // on it before the caller checks results.
        new ClientServiceConnection(client, client.v.get()).onServiceConnected(new ComponentName("", ""), host.onBind(null));
        idle();
    }

    @Test
    public void requestWaitsForTheConnectionThenGetsTheServicesAnswer() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        TaskImpl task = client.requestLocation(() -> new Feature[] {new Feature("", 1L)});
        // The first idle ends in IllegalArgumentException, as it does after each first call in
        // these tests; the second runs the work still posted.
        assertThrows(IllegalArgumentException.class, LocationRequestTest::idle);
        idle();
        // Connections are kept per client key; the cast exposes their queue, feature requests and
        // API client.
        ServiceConstants connection = (ServiceConstants) manager.clients.get(client.key);
        assertEquals(1, connection.queue.size());
        // The call waits in the queue until a binder arrives, so the task is still open.
        assertFalse(task.isComplete());

        // Connecting sends the queued call; its answer completes the task within the idle inside
        // serviceConnects, and sent calls leave the queue.
        serviceConnects((a_2) connection.apiClient);
        assertTrue(task.isSuccessful());
        assertTrue(((LocationResponse) task.getResult()).available);
        assertTrue(connection.queue.isEmpty());
    }

    @Test
    public void aFeatureTheServiceLacksFailsTheRequestAndItsTelemetrySettingsAreKept() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        TaskImpl task = client.requestLocation(() -> new Feature[] {new Feature("", 1L)});
        assertThrows(IllegalArgumentException.class, LocationRequestTest::idle);
        idle();
        ServicesHost host = Robolectric.setupService(ServicesHost.class);
        // The host offers only a differently named feature, so the requested one is missing and
        // the call fails with UnsupportedCallException.
        host.offered = new Feature[] {new Feature("other", 1L)};
        serviceConnects((a_2) ((ServiceConstants) manager.clients.get(client.key)).apiClient, host);
        assertTrue(task.getException() instanceof UnsupportedCallException);
        // The shared ResultHolder's telemetry version still reads 1 after the failed call.
        assertEquals(1, ResultHolder.getInstance().version.value);
    }

    @Test
    public void aCallThatWaitsForAMissingFeatureFailsWhenItNeverComes() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        RequestBuilder builder = SignInRequestFactory.create();
        builder.features = new Feature[] {new Feature("", 1L)};
        // A built request runs this callback only if the call gets to run, completing the source
        // with ran.
        builder.callback = (BiAcceptor) (api, source) -> ((TaskCompletionSource) source).setResult("ran");
        TaskImpl task = client.execute(0, builder.build());
        assertThrows(IllegalArgumentException.class, LocationRequestTest::idle);
        idle();
        ServicesHost host = Robolectric.setupService(ServicesHost.class);
        // With nothing offered, the required feature never turns up.
        host.offered = new Feature[0];
        ServiceConstants connection = (ServiceConstants) manager.clients.get(client.key);
        serviceConnects((a_2) connection.apiClient, host);
        // Instead of failing at once, the call is held as one feature request and its task stays
        // open.
        assertEquals(1, connection.featureRequests.size());
        assertFalse(task.isComplete());
        // Two minutes of looper time outlast the wait, so the held call fails and leaves the
        // queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(task.getException() instanceof UnsupportedCallException);
        assertTrue(connection.queue.isEmpty());
    }

    @Test
    public void aFailedConnectionFailsTheQueuedRequest() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        TaskImpl task = client.requestLocation(() -> new Feature[] {new Feature("", 1L)});
        assertThrows(IllegalArgumentException.class, LocationRequestTest::idle);
        idle();
        a_2 apiClient = (a_2) ((ServiceConstants) manager.clients.get(client.key)).apiClient;
        // A null binder fails the connection, and the queued call's task fails with an ApiError
        // whose status code is 17.
        new ClientServiceConnection(apiClient, apiClient.v.get()).onServiceConnected(new ComponentName("", ""), null);
        idle();
        assertEquals(17, ((ApiError) task.getException()).status.statusCode);
    }

    @Test
    public void finishedCallsAreReportedThroughTheTelemetryClient() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        client.requestLocation(() -> new Feature[] {new Feature("", 1L)});
        assertThrows(IllegalArgumentException.class, LocationRequestTest::idle);
        idle();
        serviceConnects((a_2) ((ServiceConstants) manager.clients.get(client.key)).apiClient);
        // A finished call leaves a pending telemetry batch on the manager.
        assertNotNull(manager.pendingBatch);
        // Moving the clock by the batch delay runs the send, which throws here; a batch sender
        // exists by the time it does.
        assertThrows(IllegalArgumentException.class,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MediaItem.BATCH_DELAY_MILLIS)));
        assertNotNull(manager.batchSender);
    }

    @Test
    public void locationUpdatesReachTheListenerUntilRemoved() throws Exception {
        List<LocationResult> results = new ArrayList<>();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationResult(LocationResult result) {
                results.add(result);
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
            }
        };
        // The holder delivers on the main looper, so an update reaches the listener only when the
        // looper is idled.
        LocationCallbackBinder callback = new LocationCallbackBinder(
                new ListenerRegistration(new ListenerHolder(listener, Looper.getMainLooper())));
        LocationResult update = new LocationResult(Collections.singletonList(new Location("gps")));
        // Code 1 carries a LocationResult and code 3 carries none; the update sent after code 3
        // never reaches the listener, so one result is counted.
        send(callback, 1, update);
        idle();
        send(callback, 3, null);
        send(callback, 1, update);
        idle();
        assertEquals(1, results.size());
    }

    private static void send(LocationCallbackBinder callback, int code, LocationResult result) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("");
        if (code == 1) {
            ParcelReader.write(data, result);
        }
        // FLAG_ONEWAY with a null reply parcel: nothing comes back from the call.
        callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        // The parcel came from Parcel.obtain's pool, so recycle returns it.
        data.recycle();
    }

    @Test
    public void requestWithoutFeaturesIsAnsweredAtOnce() {
        LocationClient client = new LocationClient(context, LocationClient.api, ClientCallbacks.DEFAULT, ClientInfo.DEFAULT);
        TaskImpl task = client.requestLocation(() -> new Feature[0]);
        // With no features asked for there is nothing to wait on, so the task is complete as soon
        // as requestLocation returns, without idling.
        assertTrue(((LocationResponse) task.getResult()).available);
    }

    @Test
    public void currentLocationComesFromTheService() throws Exception {
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(48.2);
        // The shadow LocationManager's last GPS fix, at latitude 48.2, is what the service sends
        // back as the current location.
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        ResponseClient client = new ResponseClient(context, Looper.getMainLooper(), new ConnectionArgs(null, null, null),
                null, null);
        // connect ends in IllegalArgumentException; serviceConnects then hands over the binder.
        assertThrows(IllegalArgumentException.class, client::connect);
        serviceConnects(client);
        TaskCompletionSource source = new TaskCompletionSource();
        new StreamConfigWrapper(new LocationRequestData(Long.MAX_VALUE, 1, false, null)).accept(client, source);
        // The result is read at once, without idling after accept.
        Location current = (Location) source.task.getResult();
        assertNotNull(current);
        assertEquals(48.2, current.getLatitude(), 0.0);
    }
}
