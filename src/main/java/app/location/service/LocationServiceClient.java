/*
 * Supplies the connection details its base class asks for: the binder-to-interface conversion, the
 * feature list, and fixed strings and values. n is the only override with branching logic.
 */
package app.location.service;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.quaronia.eqnqt.np.NPStringFog;

import app.signin.ResultCallback;
import model.ConnectionArgs;
import app.cache.Feature;
import app.location.FeatureConstants;

public final class LocationServiceClient extends com.google.android.gms.common.internal.a_2 {
	
	@Override
	public final int i() {
		return 17895000;
	}

	@Override
	public final IInterface n(IBinder ib) {
		// A null binder yields null rather than a proxy.
		if (ib == null) {
			return null;
		}
		String descriptor = NPStringFog.decode("");
		IInterface obj = ib.queryLocalInterface(descriptor);
		// A same-process object with this descriptor is used directly. Otherwise the binder is
		// wrapped in a new LocationService that uses the same descriptor.
		if (obj instanceof LocationService) {
			return (LocationService) obj;
		}
		
		LocationService ls = new LocationService(ib, descriptor, 0);
		return ls;
	}

	@Override
	public final Feature[] o() {
		return FeatureConstants.allFeatures;
	}

	@Override
	public final String r() {
		return NPStringFog.decode("");
	}

	@Override
	public final String s() {
		return NPStringFog.decode("");
	}

	@Override
	public final boolean t() {
		return true;
	}

	public LocationServiceClient(Context ctx, Looper looper,
			int i, ConnectionArgs settings, ResultCallback conn,
			ResultCallback failed) {
		super(ctx, looper, i, settings, conn, failed);
	}
}
