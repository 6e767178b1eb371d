/*
 * Sends leveled log calls to Android's Log and, in the companion, turns a KeyConfig into one
 * SourceHandle. The resolver works in a fixed order: layouts of undefined kind first, then target
 * mismatches, then source mismatches, and finally PrefsEditor.resolve on the sources that had no
 * mismatch. The first match found at any stage ends the search. Only a SourceKey result gives back
 * a handle; NoKey, TargetKey and PairKey results all end in an IllegalArgumentException.
 */
package app.camera3

import android.util.Log
import app.dispatch2.TaskProgressListener
import app.util.Logger2
import camera.KeyConfig
import com.quaronia.eqnqt.np.NPStringFog
import handles.HandleType
import handles.HandleTypes
import sources.SourceHandle
import keys.KeyHandle
import logging.LogListener
import prefs.PrefsEditor
import wrapper.NoKey
import wrapper.PairKey
import wrapper.SourceKey
import wrapper.TargetKey

class AndroidLogger : LogListener {
    override fun logLeveled(
        level: Int,
        msg: Any?,
    ) {
        // Levels 1 to 8, 10 and 11 each get their own label; any other level, such as 9, gets an
        // empty label.
        val levelStr =
            when (level) {
                1 -> NPStringFog.decode("")
                2 -> NPStringFog.decode("")
                3 -> NPStringFog.decode("")
                4 -> NPStringFog.decode("")
                5 -> NPStringFog.decode("")
                6 -> NPStringFog.decode("")
                7 -> NPStringFog.decode("")
                8 -> NPStringFog.decode("")
                10 -> NPStringFog.decode("")
                11 -> NPStringFog.decode("")
                else -> ""
            }
        val tag = NPStringFog.decode("")
        // Levels 6, 7 and 8 go to Log.e with msg passed as the throwable; every other level goes
        // to Log.d with only the label, so msg is not written for them.
        when (level) {
            6,
            7,
            8,
            -> Log.e(tag, levelStr, msg as Throwable?)

            else -> Log.d(tag, levelStr)
        }
    }

    override fun logEmpty() {
        val message = NPStringFog.decode("")
        Log.d(NPStringFog.decode(""), message)
    }

    companion object {
        @JvmField
        var instance: AndroidLogger? = null

        @JvmStatic
        fun resolveConfig(
            key: KeyConfig,
            item: TaskProgressListener,
        ): SourceHandle? {
            // Built from item and used only in the last fallback step, keys.resolve, when no
            // layout, target or source mismatch was found.
            val keys = PrefsEditor(item)
            val message =
                StringBuilder(NPStringFog.decode(""))
                    .append(key)
                    .append(NPStringFog.decode(""))
                    .append(item.describe())
                    .toString()
            val tag = NPStringFog.decode("")
            Logger2.debug(tag, message)
            val targets = key.targets
            val sources = key.sources
            // A config with neither targets nor sources returns null instead of throwing.
            if (targets.isEmpty() && sources.isEmpty()) return null
            val layouts = key.layouts
            if (targets.isEmpty() && sources.isEmpty()) {
                throw IllegalArgumentException(NPStringFog.decode(""))
            }
            var resolved: Any? = null
            // A layout of undefined type is rejected before any key is matched.
            for (layout in layouts) {
                if (HandleTypes.kindOf(layout) == HandleType.UNDEFINED) {
                    // The first undefined layout becomes a TargetKey, which the final when turns
                    // into an exception naming that layout.
                    resolved = TargetKey(layout)
                    break
                }
            }
            if (resolved == null) {
                // Targets are checked in order, and the first non-null result of findMismatch
                // against the layouts wins; once one is found, sources are not examined.
                for (target in targets) {
                    val resolvedKey = PrefsEditor.findMismatch(target, layouts)
                    if (resolvedKey != null) {
                        resolved = resolvedKey
                        break
                    }
                }
            }
            if (resolved == null) {
                // Sources with a mismatch are only logged; the sources without one are collected
                // here and passed on to keys.resolve.
                val remaining = ArrayList<KeyHandle>()
                for (source in sources) {
                    val resolvedKey = PrefsEditor.findMismatch(source, layouts)
                    if (resolvedKey != null) {
                        Logger2.debug(
                            NPStringFog.decode(""),
                            StringBuilder(NPStringFog.decode("")).append(resolvedKey).toString(),
                        )
                    }
                    if (resolvedKey == null) {
                        remaining += source
                    }
                }
                Logger2.debug(
                    NPStringFog.decode(""),
                    StringBuilder(NPStringFog.decode("")).append(remaining).toString(),
                )
                resolved = keys.resolve(key, remaining, 0, emptyList())
            }
            // The result kind picks the outcome. For example, a SourceKey returns its source after
            // logging it, while a PairKey throws with its name and key in the message.
            return when (resolved) {
                is SourceKey -> {
                    val activeHandle = resolved.source
                    Logger2.debug(
                        tag,
                        StringBuilder(NPStringFog.decode("")).append(activeHandle).toString(),
                    )
                    activeHandle
                }

                is NoKey ->
                    throw IllegalArgumentException(NPStringFog.decode(""))

                is TargetKey ->
                    throw IllegalArgumentException("${resolved.target}${NPStringFog.decode("")}")

                is PairKey ->
                    throw IllegalArgumentException("${resolved.name}${NPStringFog.decode("")}${resolved.key}")

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
