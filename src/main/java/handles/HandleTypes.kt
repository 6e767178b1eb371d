package handles

import core.SnapshotOptions

/** Tells layouts apart. */
object HandleTypes {
    /** A layout without a name is undefined. */
    @JvmStatic
    fun kindOf(layout: SnapshotOptions): HandleType = if (layout.name.isBlank()) HandleType.UNDEFINED else HandleType.DEFINED
}
