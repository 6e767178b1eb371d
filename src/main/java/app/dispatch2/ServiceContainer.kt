package app.dispatch2

import dispatch.ServiceEntry

/** The services of the camera settings, by type. */
class ServiceContainer(private val entries: Map<Class<*>, ServiceEntry>) {
    fun getService(serviceClass: Class<*>): ServiceEntry =
        requireNotNull(entries[serviceClass]) { serviceClass.name }
}
