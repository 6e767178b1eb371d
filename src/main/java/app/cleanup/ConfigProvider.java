/*
 * Builds a fixed ImmutableValue key while holding the CameraSizeHelper class lock. It then looks
 * that key up in a shared ValueCache, creating the cache on first use, and always returns a new
 * ConfigHandle(0).
 */
package app.cleanup;

import app.util.ValueCache;

import app.camera.tasks.RequestCallback2;

import app.camera3.CameraSizeHelper;
import app.camera3.ImmutableValue;
import app.camera3.SdkInitializer;
import app.camera3.ValueBuilder;

import com.quaronia.eqnqt.np.NPStringFog;

import app.config.ConfigHandle;

import app.components.ComponentFactory;

import mlkit.common.ComponentContainer;

public final class ConfigProvider implements ComponentFactory {

   @Override
   public final Object create(RequestCallback2 request) {
      ComponentContainer container = (ComponentContainer)request.get(ComponentContainer.class);
      Class<CameraSizeHelper> helperClass = CameraSizeHelper.class;
      synchronized(helperClass) {
         ValueBuilder builder = new ValueBuilder();
         builder.name = NPStringFog.decode("");
         builder.flag = true;
         // Sets bits 1 and 2 of initBits around the count assignment; starting from 0, initBits
         // ends as 3.
         byte bits = (byte)(builder.initBits | 1);
         builder.count = 1;
         builder.initBits = (byte)(bits | 2);
         ImmutableValue value = builder.build();
         // The inner block takes the same monitor again, which Java allows because locks are
         // reentrant.
         synchronized(helperClass) {
            // Lazy creation of the static cache stays inside the class lock, so concurrent callers
            // create it only once.
            if(CameraSizeHelper.helper == null) {
               CameraSizeHelper.helper = new ValueCache(1);
            }

            SdkInitializer initializer = (SdkInitializer)CameraSizeHelper.helper.get(value);
         }
      }

      return new ConfigHandle(0);
   }
}
