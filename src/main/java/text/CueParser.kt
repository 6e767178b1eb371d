package text

import media.Sink

/** Parses subtitle samples (b) into cues for [Sink]; k is the kind of cues it makes. */
interface CueParser {
    fun b(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: Sink)

    fun k(): Int
}
