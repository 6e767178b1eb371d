package media.index

/** An index entry of a track: the time of a chunk and its byte offset. */
class AdIdInfo(@JvmField val timeUs: Long, @JvmField val offset: Long)
