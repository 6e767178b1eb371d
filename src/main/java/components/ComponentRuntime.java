/*
 * Builds a registry in start from the given components plus each registrar's. The processor
 * filters the list, components are indexed by provided type, and every dependency is checked. get
 * then makes each instance lazily through its factory and caches it. Factories receive a callback
 * that resolves further types by calling get again. Both methods lock the runtime, and Java
 * monitors are reentrant, so nested get calls from a factory on the same thread do not deadlock.
 * Before start the map is empty and get returns null.
 */
package components;

import app.camera.tasks.RequestCallback2;
import processing.ComponentProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/** Holds the components of the registrars and instances it is given and makes each one once, when first asked for. */
public final class ComponentRuntime {
    public final Executor executor;
    public final HashMap<Class, Component> components = new HashMap<>();
    public final HashMap<Class, Object> instances = new HashMap<>();
    public final List registrars;
    public final List<Component> given;
    public final ComponentProcessor processor;

    public ComponentRuntime(Executor executor, List registrars, List<Component> given, ComponentProcessor processor) {
        this.executor = executor;
        this.registrars = registrars;
        this.given = given;
        this.processor = processor;
    }

    public final synchronized void start(boolean eager) {
        List<Component> all = new ArrayList<>(given);
        for (Object registrar : registrars) {
            all.addAll(((ComponentRegistrar) registrar).getComponents());
        }
        for (Component component : processor.process(all)) {
            // A second component for the same type throws IllegalArgumentException naming that
            // type.
            if (components.put(component.type, component) != null) {
                throw new IllegalArgumentException(component.type.getName());
            }
        }
        for (Component component : components.values()) {
            for (Dependency dependency : component.dependencies) {
                // Every declared dependency must be provided by some component, or start throws
                // IllegalStateException naming the missing type.
                if (!components.containsKey(dependency.type)) {
                    throw new IllegalStateException(dependency.type.getName());
                }
            }
        }
        if (eager) {
            // Only the directly given components are built eagerly; registrar components wait for
            // their first get.
            for (Component component : given) {
                get(component.type);
            }
        }
    }

    public final synchronized Object get(Class type) {
        Object instance = instances.get(type);
        // A factory that returned null is not cached, so its factory runs again on the next call.
        if (instance == null) {
            Component component = components.get(type);
            if (component == null) {
                return null;
            }
            instance = component.factory.create(new RequestCallback2(this, component) {
                @Override
                public Object get(Class<?> needed) {
                    return ComponentRuntime.this.get(needed);
                }

                @Override
                public Set<?> getAll(Object key) {
                    Set<Object> all = new HashSet<>();
                    for (Component each : components.values()) {
                        // Collects instances of every component whose type is assignable to the
                        // key; with an interface key and two implementing types, the set holds
                        // both instances.
                        if (((Class) key).isAssignableFrom(each.type)) {
                            all.add(ComponentRuntime.this.get(each.type));
                        }
                    }
                    return all;
                }
            });
            instances.put(type, instance);
        }
        return instance;
    }
}
