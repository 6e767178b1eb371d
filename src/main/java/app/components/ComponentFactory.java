package app.components;

import components.Factory;

/** A component factory (the component runtime's {@link Factory}). */
public interface ComponentFactory extends Factory {
}
