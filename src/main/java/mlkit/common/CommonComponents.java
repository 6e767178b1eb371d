/*
 * Lists this library's components: the installation id store's prebuilt component, and a
 * ConfigHandle component made by a ConfigProvider.
 */
package mlkit.common;

import app.cleanup.ConfigProvider;
import app.config.ConfigHandle;
import builders.ComponentBuilder;
import components.Component;
import components.ComponentRegistrar;
import components.Dependency;

import java.util.Arrays;
import java.util.List;

/** The components of the ML common library, named in the discovery service's meta-data. */
public final class CommonComponents implements ComponentRegistrar {
    @Override
    public List<Component> getComponents() {
        ComponentBuilder config = Component.builder(ConfigHandle.class);
        // Required dependency: the ConfigHandle component can only be created once a
        // ComponentContainer is available.
        config.addReceiver(Dependency.required(ComponentContainer.class));
        config.factory = new ConfigProvider();
        return Arrays.asList(InstallationIdStore.COMPONENT, config.build());
    }
}
