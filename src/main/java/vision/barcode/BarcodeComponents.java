/*
 * Declares the three components barcode detection needs: an executor supplier with no
 * dependencies, a detector creator made from the component container, and a detector factory made
 * from the creator, the executor supplier and the container. Each builder lists its required
 * dependencies, and its factory lambda reads just those back from the container it is given,
 * casting each one to its type. The list is built anew on every call.
 */
package vision.barcode;

import app.common.ExecutorSupplier;
import builders.ComponentBuilder;
import components.Component;
import components.ComponentRegistrar;
import components.Dependency;
import mlkit.common.ComponentContainer;

import java.util.Arrays;
import java.util.List;

/** The components of barcode detection, named in the discovery service's meta-data. */
public final class BarcodeComponents implements ComponentRegistrar {
    @Override
    public List<Component> getComponents() {
        ComponentBuilder executors = Component.builder(ExecutorSupplier.class);
        executors.factory = container -> new ExecutorSupplier();
        ComponentBuilder creator = Component.builder(DetectorCreator.class)
                .addReceiver(Dependency.required(ComponentContainer.class));
        creator.factory = container -> new DetectorCreator((ComponentContainer) container.get(ComponentContainer.class));
        ComponentBuilder factory = Component.builder(DetectorFactory.class)
                .addReceiver(Dependency.required(DetectorCreator.class))
                .addReceiver(Dependency.required(ExecutorSupplier.class))
                .addReceiver(Dependency.required(ComponentContainer.class));
        factory.factory = container -> new DetectorFactory((DetectorCreator) container.get(DetectorCreator.class),
                (ExecutorSupplier) container.get(ExecutorSupplier.class),
                (ComponentContainer) container.get(ComponentContainer.class));
        return Arrays.asList(executors.build(), creator.build(), factory.build());
    }
}
