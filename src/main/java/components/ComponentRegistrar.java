package components;

import java.util.List;

/** A library's list of components, named in the discovery service's meta-data. */
public interface ComponentRegistrar {
    List<Component> getComponents();
}
