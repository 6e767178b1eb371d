package factory

/** Makes a service container of the given [kind]. */
class ContainerFactory(val kind: Int)
