package mlkit.common;

import components.Component;
import components.ComponentRegistrar;

import java.util.Arrays;
import java.util.List;

/** The components of the ML common library, named in the discovery service's meta-data. */
public final class CommonComponents implements ComponentRegistrar {
    @Override
    public List<Component> getComponents() {
        return Arrays.asList(InstallationIdStore.COMPONENT);
    }
}
