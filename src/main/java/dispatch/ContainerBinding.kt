package dispatch

import factory.ContainerFactory

/** A container factory bound at a [priority]. */
class ContainerBinding(val factory: ContainerFactory, val priority: Int)
