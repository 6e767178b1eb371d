package app.async

import app.camera.util.OutputTarget
import app.camera.util.SessionConfig
import app.camera.util.StreamEntry
import app.policy.ClockSource

/** Matches a session's streams with the outputs at hand. */
object CaptureResultBuilder {
    /** The outputs of the config's streams that [targets] has, each stream with its output, stamped with the clock's time. */
    fun build(config: SessionConfig, policy: ClockSource, targets: Map<StreamEntry, OutputTarget>): ResultBundle {
        val outputs = ArrayList<Any>()
        val streams = LinkedHashMap<Any, Any>()
        for (stream in config.streams) {
            val target = targets[stream] ?: continue
            outputs.add(target)
            streams[stream] = target
        }
        val extras = LinkedHashMap<Any, Any>()
        extras["timestampNanos"] = policy.nowNanos()
        return ResultBundle(outputs, streams, null, extras)
    }
}
