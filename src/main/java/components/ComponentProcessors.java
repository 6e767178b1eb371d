package components;

import processing.ComponentProcessor;

/** Component processors. */
public final class ComponentProcessors {
    /** Takes the components as they are. */
    public static final ComponentProcessor DEFAULT = components -> components;
}
