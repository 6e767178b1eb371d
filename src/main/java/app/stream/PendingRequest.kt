package app.stream

/** An input request of a stream [session]; a [failed] one is dropped. */
class PendingRequest(@JvmField val session: StreamSession, @JvmField val failed: Boolean)
