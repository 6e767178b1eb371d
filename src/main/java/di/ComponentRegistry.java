/*
 * Process-wide registry that finds component classes listed in a metadata Bundle and builds one
 * instance of each, resolving their declared dependencies first. initFromBundle selects the
 * classes, and resolve builds them depth-first, caching each instance by class so it is built
 * once. A shared inProgress set holds the chain under construction to detect cycles. Construction
 * failures, including a cycle found deeper in the chain, are rethrown as InitializationException.
 */
package di;

import descriptor.InitializationException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.codec2.TraceHelper;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ComponentRegistry {
    public static volatile ComponentRegistry sInstance;
    public static final Object LOCK = new Object();

    public final Context context;
    public final HashSet<Class<?>> serviceClasses;
    public final HashMap<Class<?>, Object> serviceInstances;

    /**
     * The volatile field lets the unlocked read see a fully built registry, and the second check
     * under LOCK stops two threads from both creating one. Only the first caller's context is ever
     * used.
     */
    public static ComponentRegistry getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ComponentRegistry(context);
                }
            }
        }
        return sInstance;
    }

    public ComponentRegistry(Context context) {
        // The application context is kept instead of the given one, so the singleton does not hold
        // a short-lived context such as an Activity.
        this.context = context.getApplicationContext();
        serviceClasses = new HashSet<>();
        serviceInstances = new HashMap<>();
    }

    public final void initFromBundle(Bundle metadataBundle) {
        // Only metadata entries whose value equals this string resource are treated as component
        // declarations; every other key is ignored.
        String itemValue = context.getString(2131689499);

        if (metadataBundle != null) {
            try {
                HashSet<Class<?>> inProgress = new HashSet<>();
                for (String classKey : metadataBundle.keySet()) {
                    String value = metadataBundle.getString(classKey, null);
                    if (itemValue.equals(value)) {
                        Class<?> clazz = Class.forName(classKey);
                        // Classes that do not implement ResponseReader are skipped silently,
                        // whereas a class that cannot be found aborts the whole load.
                        if (ResponseReader.class.isAssignableFrom(clazz)) {
                            serviceClasses.add(clazz);
                        }
                    }
                }
                for (Class<?> clazz : serviceClasses) {
                    resolve(clazz, inProgress);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    public final Object resolve(Class<?> clazz, HashSet<Class<?>> inProgress) {
        boolean tracing = TraceHelper.isEnabled();
        try {
            if (tracing) {
                TraceHelper.beginSection(clazz.getSimpleName());
            }
            // A class still being resolved means a dependency cycle.
            if (inProgress.contains(clazz)) {
                throw new IllegalStateException(NPStringFog.decode("")
                        + clazz.getName() + NPStringFog.decode(""));
            }

            if (!serviceInstances.containsKey(clazz)) {
                inProgress.add(clazz);

                try {
                    // Each component needs a no-argument constructor; reflection failures land in
                    // the catch below.
                    ResponseReader registrar = (ResponseReader) clazz
                            .getDeclaredConstructor()
                            .newInstance();

                    List<Class<?>> dependencies = registrar.getDependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> dependency : dependencies) {
                            if (!serviceInstances.containsKey(dependency)) {
                                resolve(dependency, inProgress);
                            }
                        }
                    }

                    Object instance = registrar.create(context);

                    // The class is unmarked only after create succeeds; on failure the exception
                    // propagates out of initFromBundle.
                    inProgress.remove(clazz);
                    serviceInstances.put(clazz, instance);
                } catch (Throwable e) {
                    throw new InitializationException(e);
                }
            }

            return serviceInstances.get(clazz);
        } finally {
            Trace.endSection();
        }
    }
}
