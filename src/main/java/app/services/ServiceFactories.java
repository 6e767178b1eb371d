/*
 * The static initializer creates the shared kind-0 ServiceFactory, which builds sign-in clients,
 * and exposes it as factory.
 */
package app.services;

import com.google.android.gms.common.api.Scope;
import com.quaronia.eqnqt.np.NPStringFog;

import app.client.ClientConverter;

public abstract class ServiceFactories {

   public static final ServiceFactory factory;


   static {
      new ClientConverter();
      new ClientConverter();
      factory = new ServiceFactory(0);
      new ServiceFactory(1);
      new Scope(1, NPStringFog.decode(""));
      new Scope(1, NPStringFog.decode(""));
   }
}
