/*
 * Parses an RTP-Info value of comma-separated entries, each made of semicolon-separated url, seq
 * and rtptime attributes, into an immutable list; any malformed entry throws ParseError.
 */
package rtsp

import android.net.Uri
import collect.FrozenList
import parse.ParseError

/** Where a track's playback starts: its RTP sequence number and time stamp ("url=...;seq=...;rtptime=..."). */
class TrackTiming(val uri: Uri, val sequenceNumber: Int, val rtpTimestamp: Long) {
    companion object {
        @JvmStatic
        fun parseList(sessionUri: Uri, value: String): FrozenList<TrackTiming> {
            val timings = ArrayList<TrackTiming>()
            for (item in value.split(',')) {
                var uri: Uri? = null
                // seq and rtptime stay -1 when an entry leaves them out; only url is required.
                var seq = -1
                var time = -1L
                for (attribute in item.split(';')) {
                    // An empty attribute, as after a trailing ';', has key "" and reaches the else
                    // branch.
                    val key = attribute.substringBefore('=').trim()
                    val v = attribute.substringAfter('=', "").trim()
                    try {
                        when (key) {
                            "url" -> uri = Uri.parse(v).let { if (it.isAbsolute) it else sessionUri.buildUpon().appendEncodedPath(v).build() }
                            "seq" -> seq = v.toInt()
                            "rtptime" -> time = v.toLong()
                            else -> throw ParseError.malformed(attribute, null)
                        }
                    } catch (e: NumberFormatException) {
                        // Bad seq or rtptime numbers surface as ParseError, keeping the cause.
                        throw ParseError.malformed(attribute, e)
                    }
                }
                // An entry without url fails the whole parse.
                timings.add(TrackTiming(uri ?: throw ParseError.malformed(item, null), seq, time))
            }
            return FrozenList.copyOf(timings)
        }
    }
}
