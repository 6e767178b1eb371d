/*
 * Collects a component's type, its dependencies and its factory, then builds the component.
 * Dependencies may be added in any number, duplicates included. The factory must be set before
 * build is called.
 */
package builders;

import components.Component;
import components.Dependency;
import components.Factory;

import java.util.ArrayList;

/** Builds a component. */
public final class ComponentBuilder {
    public final Class type;
    public final ArrayList<Dependency> dependencies = new ArrayList<>();
    public Factory factory;

    public ComponentBuilder(Class type) {
        this.type = type;
    }

    public final ComponentBuilder addReceiver(Dependency dependency) {
        dependencies.add(dependency);
        return this;
    }

    public final Component build() {
        // Building without a factory throws IllegalStateException, so set the factory field first.
        if (factory == null) {
            throw new IllegalStateException();
        }
        return new Component(type, dependencies, factory);
    }
}
