/*
 * A single AbstractClient subclass whose kind chooses which API client it builds. buildClient
 * handles kind 0 with a SignInServiceClient configured by a fixed Bundle, and handles kind 1 by
 * throwing. buildClientWithCallbacks handles kinds 2 to 4 with location and response clients.
 * Kinds a method does not handle fall back to the AbstractClient implementation.
 */
package app.services;

import app.util.StringFormatter;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.quaronia.eqnqt.np.NPStringFog;

import app.api.AbstractClient;
import app.api.ClientOptions;
import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;
import app.api.ApiClient;

import app.signin.ResultCallback;

import app.bindings.SignInOptions;

import app.location.service.LocationServiceClient;

import app.camera2.ResponseClient;

import model.ConnectionArgs;

import app.signinservice.SignInServiceClient;

import app.location.LocationClient;

public final class ServiceFactory extends AbstractClient {

   public final int kind;

   public ServiceFactory(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public ApiClient buildClient(Context context, Looper looper, ConnectionArgs connectionArgs, Object object, ConnectionListener connectionListener, ConnectionFailedListener connectionFailedListener) {
      switch(this.kind) {
      case 0:
         AuthOptions signInOptions = (AuthOptions)object;
         // Null check: a null connectionArgs throws NullPointerException before any bundle is
         // built.
         connectionArgs.getClass();
         Integer serverClientId = (Integer)connectionArgs.serverClientId;
         Bundle bundle = new Bundle();
         bundle.putParcelable(NPStringFog.decode(""), null);
         // The int entry is written only when serverClientId is present; every other entry holds a
         // fixed value.
         if(serverClientId != null) {
            bundle.putInt(NPStringFog.decode(""), serverClientId.intValue());
         }

         bundle.putBoolean(NPStringFog.decode(""), false);
         bundle.putBoolean(NPStringFog.decode(""), false);
         bundle.putString(NPStringFog.decode(""), null);
         bundle.putBoolean(NPStringFog.decode(""), true);
         bundle.putBoolean(NPStringFog.decode(""), false);
         bundle.putString(NPStringFog.decode(""), null);
         bundle.putString(NPStringFog.decode(""), null);
         bundle.putBoolean(NPStringFog.decode(""), false);
         return new SignInServiceClient(context, looper, connectionArgs, bundle, connectionListener, connectionFailedListener);
      case 1:
         // Kind 1 never builds a client; it turns object into a Throwable through StringFormatter
         // and throws it.
         throw StringFormatter.toThrowable(object);
      default:
         return super.buildClient(context, looper, connectionArgs, object, connectionListener, connectionFailedListener);
      }
   }

   @Override
   public ApiClient buildClientWithCallbacks(Context context, Looper looper, ConnectionArgs connectionArgs, Object object, ResultCallback resultCallback, ResultCallback resultCallback1) {
      switch(this.kind) {
      case 2:
         // object must be SignInOptions for kind 2 and ClientOptions for kinds 3 and 4, or the
         // cast throws ClassCastException.
         SignInOptions options = (SignInOptions)object;
         return new LocationClient(context, looper, connectionArgs, options, resultCallback, resultCallback1);
      case 3:
         ClientOptions locationOptions = (ClientOptions)object;
         // Passes the constant 308 to LocationServiceClient together with the connection args and
         // both callbacks.
         return new LocationServiceClient(context, looper, 308, connectionArgs, resultCallback, resultCallback1);
      case 4:
         ClientOptions responseOptions = (ClientOptions)object;
         return new ResponseClient(context, looper, connectionArgs, resultCallback, resultCallback1);
      default:
         return super.buildClientWithCallbacks(context, looper, connectionArgs, object, resultCallback, resultCallback1);
      }
   }
}
