/*
 * A process-wide component container. initialize must run exactly once before getInstance or get.
 * It creates the singleton, discovers registrars for the discovery service class, adds the context
 * and the container itself as ready-made instances, and starts a ComponentRuntime on the given
 * executor. get passes lookups to that runtime and fails its state check on any container that is
 * not the current singleton.
 */
package mlkit.common;

import android.content.Context;

import app.bindings.Preconditions;
import app.bindings.TaskRunnable;

import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;
import com.quaronia.eqnqt.np.NPStringFog;

import processing.ComponentProcessor;
import components.Component;
import components.ComponentProcessors;
import components.ComponentRuntime;
import proto.UploadCallback;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ComponentContainer {
    public static final Object lock = new Object();
    public static ComponentContainer instance;
    public ComponentRuntime runtime;

    public static ComponentContainer getInstance() {
        synchronized (lock) {
            // Calling getInstance before initialize fails this state check.
            boolean bl = instance != null;
            Preconditions.checkState(NPStringFog.decode(""), bl);
            ComponentContainer componentContainer = instance;
            Preconditions.checkNotNull((Object)componentContainer);
            return componentContainer;
        }
    }

    public static ComponentContainer initialize(Context context, Executor executor) {
        synchronized (lock) {
            // A second initialize fails here, so at most one container is ever created.
            boolean bl = instance == null;
            Preconditions.checkState(NPStringFog.decode(""), bl);
            ComponentContainer componentContainer = new ComponentContainer();
            // The instance is published before its runtime exists. This happens inside lock, and
            // getInstance waits on the same lock.
            instance = componentContainer;

            Context applicationContext = context.getApplicationContext();
            // The application context is used when available. The passed context is kept only if
            // getApplicationContext returns null.
            if (applicationContext != null) {
                context = applicationContext;
            }
            ArrayList components = new TaskRunnable(2, context, new UploadCallback(MlKitComponentDiscoveryService.class, 18)).discover();
            ArrayList registrars = new ArrayList<>();
            ArrayList instances = new ArrayList<>();
            ComponentProcessor defaultProcessor = ComponentProcessors.DEFAULT;
            registrars.addAll(components);
            // Registering Context and the container as instances lets components declare them as
            // dependencies, as InstallationIdStore does.
            instances.add(Component.ofInstance(context, Context.class));
            instances.add(Component.ofInstance(componentContainer, ComponentContainer.class));

            (componentContainer.runtime = new ComponentRuntime(executor, registrars, instances, defaultProcessor)).start(true);
            return instance;
        }
    }

    public final Object get(Class anInterface) {
        // Identity check against the singleton, so a stray second container cannot serve lookups.
        boolean bl = instance == this;
        Preconditions.checkState(NPStringFog.decode(""), bl);
        Preconditions.checkNotNull((Object)this.runtime);
        return this.runtime.get(anInterface);
    }

    public final Context getContext() {
        // Resolves to the context registered during initialize.
        return (Context) get(Context.class);
    }
}
