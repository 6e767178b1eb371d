/*
 * Holds a process-wide service container for lookups. The first use of the object registers a
 * container binding with the dispatch registry.
 */
package app.camera.settings

import dispatch.ContainerBinding
import dispatch.DispatchRegistry
import app.dispatch2.ServiceContainer
import dispatch.ServiceEntry
import factory.ContainerFactory
import app.util.Executors2

object ServiceLocator {
    init {
        DispatchRegistry.instance.registry.register(
            Executors2.scheduler(),
            ContainerBinding(ContainerFactory(5), 1)
        )
    }

    @Volatile
    lateinit var store: ServiceContainer

    /**
     * store must be assigned first, otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    fun getService(serviceClass: Class<*>): ServiceEntry {
        return store.getService(serviceClass)
    }
}
