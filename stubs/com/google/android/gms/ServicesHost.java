// Stand-in for the Play services app (a host that is not rebuilt): a bound service whose broker binder answers a
// client's request for its API (call 46) through the client's answer binder (call 1: status 0, the API's binder,
// extras; with the features it offers and telemetry settings: call 3), and whose API binder serves the calls that the clients make. Interfaces are named as the clients name them.
package com.google.android.gms;

import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderStub;
import app.binder.ParcelReader;
import app.bindings.ConnectResponse;
import app.bindings.ConnectionVersion;
import app.bindings.GetServiceRequest;
import app.bindings.ResultWrapper;
import app.cache.Feature;
import app.location.LocationRequestData;
import app.location.result.LocationResponse;
import app.location.service.BaseTask;

import com.google.android.gms.common.api.Status;

public class ServicesHost extends Service {
    /** The API binder handed to connecting clients. */
    public final Api api = new Api();
    /** The broker binder that a client's binding gets. */
    public final Broker broker = new Broker();
    /** The features this host offers, sent with its answer with the telemetry settings; null: every feature. */
    public Feature[] offered;
    /** The telemetry settings sent with the offered features. */
    public ConnectionVersion telemetry = new ConnectionVersion(1, true, true);
    /** The requests that the broker answered, newest last. */
    public final java.util.List<GetServiceRequest> requests = new java.util.ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return broker;
    }

    public final class Broker extends BinderStub {
        Broker() {
            super("", 0);
        }

        @Override
        public boolean dispatchTransact(int code, Parcel data, Parcel reply) throws RemoteException {
            if (code != 46) {
                return false;
            }
            IBinder answer = data.readStrongBinder();
            GetServiceRequest request = (GetServiceRequest) ParcelReader.createParcelable(data, GetServiceRequest.CREATOR);
            requests.add(request);
            Parcel call = Parcel.obtain();
            Parcel answered = Parcel.obtain();
            call.writeInterfaceToken("");
            call.writeInt(0);
            call.writeStrongBinder(api);
            if (offered == null) {
                ParcelReader.write(call, new Bundle());
            } else {
                ParcelReader.write(call, new ConnectResponse(new Bundle(), new ResultWrapper(telemetry, true), offered));
            }
            try {
                answer.transact(offered == null ? 1 : 3, call, answered, 0);
            } finally {
                call.recycle();
                answered.recycle();
            }
            reply.writeNoException();
            return true;
        }
    }

    /**
     * The services' API binder: call 1 asks for optional features (answered on the given callback, call 1, with a
     * status and whether they are all there: this host has every feature), call 63 for the current location
     * (answered on the given callback, call 1, with a status and the device's last known location).
     */
    public final class Api extends BinderStub {
        Api() {
            super("", 0);
        }

        @Override
        public boolean dispatchTransact(int code, Parcel data, Parcel reply) throws RemoteException {
            Parcel answer = Parcel.obtain();
            answer.writeInterfaceToken("");
            IBinder callback;
            if (code == 1) {
                callback = data.readStrongBinder();
                ParcelReader.createParcelable(data, BaseTask.CREATOR);
                ParcelReader.write(answer, new Status(0, null, null, null));
                ParcelReader.write(answer, new LocationResponse(0, true));
            } else if (code == 63) {
                ParcelReader.createParcelable(data, LocationRequestData.CREATOR);
                callback = data.readStrongBinder();
                LocationManager locations = getSystemService(LocationManager.class);
                ParcelReader.write(answer, new Status(0, null, null, null));
                ParcelReader.write(answer, locations.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            } else {
                answer.recycle();
                return false;
            }
            Parcel answered = Parcel.obtain();
            try {
                callback.transact(1, answer, answered, 0);
            } finally {
                answer.recycle();
                answered.recycle();
            }
            reply.writeNoException();
            return true;
        }
    }
}
