package prefs

import app.dispatch2.TaskProgressListener
import camera.KeyConfig
import core.SnapshotOptions
import keys.KeyHandle
import sources.SourceHandle
import wrapper.CipherKeys
import wrapper.NoKey
import wrapper.PairKey
import wrapper.SourceKey

/** Resolves the source of a stream request made for [request]. */
class PrefsEditor(val request: TaskProgressListener) {
    /** The first of the [remaining] sources, or [NoKey] when none is left ([depth] and [chosen] are where it starts). */
    fun resolve(key: KeyConfig, remaining: List<KeyHandle>, depth: Int, chosen: List<KeyHandle>): CipherKeys {
        val source = remaining.drop(depth).firstOrNull { it !in chosen } ?: return NoKey
        return SourceKey(SourceHandle(source.id))
    }

    companion object {
        /** A key naming [handle] when no layout has its id: the handle can't be laid out. */
        @JvmStatic
        fun findMismatch(handle: KeyHandle, layouts: List<SnapshotOptions>): CipherKeys? =
            if (layouts.none { it.name == handle.id }) PairKey(handle.id, handle) else null
    }
}
