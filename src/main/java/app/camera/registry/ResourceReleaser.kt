package app.camera.registry

/** Keeps what must be released with the camera, by type; [release] runs every release task once. */
class ResourceReleaser {
    private val tasks = LinkedHashMap<ResourceType, MutableList<Runnable>>()

    @Synchronized
    fun register(type: ResourceType, task: Runnable) {
        tasks.getOrPut(type) { ArrayList() }.add(task)
    }

    fun release() {
        val all = synchronized(this) { tasks.values.flatten().also { tasks.clear() } }
        all.forEach { it.run() }
    }
}
