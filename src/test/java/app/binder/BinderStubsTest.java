/*
 * These tests drive binder stubs by building request parcels by hand and calling transact
 * directly, then checking what the stub handed to its callbacks or wrote into the reply. The call
 * helper writes the interface token and then each argument in the order the stub reads them,
 * asserts that the stub handled the code, and returns the reply unread, so each test reads the
 * exception header and payload itself. The last test runs the other way: a proxy writes the
 * request and a hand-written stub reads it field by field.
 */
package app.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.auth.AdIdInfo;
import app.auth.BundleCallbackBase;
import app.auth.ConnectionSession;
import app.cache.CachedBytes;
import app.codec2.BindSession;
import app.codec2.CallbackProxy;
import app.codec2.NetUtils;
import app.location.LocationListenerStub;
import app.signin.StatusCallbackStub;
import app.wrapper.BytesResult;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.BinderObject;

@RunWith(RobolectricTestRunner.class)
public class BinderStubsTest {
    /**
     * Integer arguments are written as raw ints and every other argument is cast to Parcelable, so
     * passing any other type ends in a ClassCastException. The caller owns the returned reply.
     */
    private static Parcel call(IBinder binder, int code, String descriptor, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else {
                ParcelReader.write(data, (android.os.Parcelable) arg);
            }
        }
        Parcel reply = Parcel.obtain();
        // A false result means the stub did not recognise the code, so an unknown code fails here
        // rather than later at a confusing read.
        assertTrue(binder.transact(code, data, reply, 0));
        data.recycle();
        return reply;
    }

    @Test
    public void adIdCallbacksFillTheResultAndReleaseTheLatch() throws Exception {
        ConnectionSession session = new ConnectionSession();
        session.result = new AdIdInfo();
        Bundle id = new Bundle();
        id.putString("", "ad-1");
        // The leading int 0 comes before the bundle. With it, the result callback copies the
        // string into adId and the signal callback copies the boolean into limited, and after both
        // calls the latch reads 0.
        call(session.resultCallback, 1, BundleCallbackBase.class.getName(), 0, id);
        Bundle limit = new Bundle();
        limit.putBoolean("", true);
        call(session.signalCallback, 1, BundleCallbackBase.class.getName(), 0, limit);
        assertEquals("ad-1", session.result.adId);
        assertTrue(session.result.limited);
        assertEquals(0, session.latch.getCount());
    }

    @Test
    public void aFailedAdIdCallbackStillReleasesTheLatch() throws Exception {
        ConnectionSession session = new ConnectionSession();
        session.result = new AdIdInfo();
        // A nonzero leading int (7 here) leaves adId unset, and the latch still reads 1
        // afterwards.
        call(session.resultCallback, 1, BundleCallbackBase.class.getName(), 7, new Bundle());
        assertEquals(null, session.result.adId);
        assertEquals(1, session.latch.getCount());
    }

    @Test
    public void certificateBytesAndTheirHashAreServed() throws Exception {
        CachedBytes blob = new CachedBytes(new byte[] {1, 2}, 0);
        Parcel bytes = call(blob, 1, "");
        // Each handled code writes a no-exception header ahead of its payload, so the header is
        // read first. Code 1 answers with a BytesResult and code 2 answers with an int equal to
        // count.
        bytes.readException();
        BytesResult result = (BytesResult) ParcelReader.createParcelable(bytes, BytesResult.CREATOR);
        assertArrayEquals(blob.getBytes(), result.bytes);
        Parcel hash = call(blob, 2, "");
        hash.readException();
        assertEquals(blob.count, hash.readInt());
        // emptyCall is used here because call would assert true, while this stub returns false for
        // code 3.
        assertFalse(blob.transact(3, emptyCall(""), Parcel.obtain(), 0));
    }

    private static Parcel emptyCall(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Test
    public void locationListenerGetsTheLocationItRead() throws Exception {
        Location[] got = new Location[1];
        // Code 1 carries a Location parcelable. onFlushComplete has to be implemented even though
        // this test never sends it.
        LocationListenerStub listener = new LocationListenerStub() {
            @Override
            public void onLocationChanged(Location location) {
                got[0] = location;
            }

            @Override
            public void onFlushComplete() {
            }
        };
        Location location = new Location("gps");
        location.setLatitude(12.5);
        call(listener, 1, "", location);
        // A delta of 0.0 makes this an exact check that the latitude survives the trip through the
        // parcel.
        assertEquals(12.5, got[0].getLatitude(), 0.0);
    }

    @Test
    public void statusCallbackReadsTheStatus() throws Exception {
        Status[] got = new Status[1];
        StatusCallbackStub callback = new StatusCallbackStub() {
            @Override
            public void onResult(Status status) {
                got[0] = status;
            }
        };
        // The Status is written as a parcelable under code 1, and both its code and its message
        // must come back unchanged.
        call(callback, 1, "", new Status(8, "failed", null, null));
        assertEquals(8, got[0].statusCode);
        assertEquals("failed", got[0].statusMessage);
    }

    @Test
    public void sessionServiceHandsBackASession() throws Exception {
        BinderObject session = new BinderObject();
        BinderStub service = new BinderStub("svc", 0) {
            @Override
            public boolean dispatchTransact(int code, Parcel data, Parcel reply) {
                // These reads must follow the order the proxy writes: a strong binder, an int,
                // then the string from NetUtils.
                data.readStrongBinder();
                data.readInt();
                assertEquals("tag", data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(session);
                return true;
            }
        };
        // attach returns a session wrapping the binder from the reply. assertSame shows that the
        // in-process binder comes back as the very same object.
        BindSession opened = new CallbackProxy(service, "svc", 0).attach(new BinderObject(), new NetUtils("tag"));
        assertSame(session, opened.asBinder());
    }
}
