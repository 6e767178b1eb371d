package camera

import core.SnapshotOptions
import keys.KeyHandle

/** A stream request to resolve: the outputs it must reach ([targets]), the [sources] it may use and the [layouts] at hand. */
class KeyConfig(val targets: List<KeyHandle>, val sources: List<KeyHandle>, val layouts: List<SnapshotOptions>) {
    override fun toString(): String = "KeyConfig($targets, $sources, $layouts)"
}
