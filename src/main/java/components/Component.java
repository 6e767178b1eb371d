package components;

import builders.ComponentBuilder;

import java.util.List;

/** A component: the type it provides, what it needs, and the factory that makes it. */
public final class Component {
    public final Class type;
    public final List<Dependency> dependencies;
    public final Factory factory;

    public Component(Class type, List<Dependency> dependencies, Factory factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static ComponentBuilder builder(Class type) {
        return new ComponentBuilder(type);
    }

    public static Component ofInstance(Object value, Class type) {
        return new Component(type, java.util.Collections.<Dependency>emptyList(), container -> value);
    }
}
