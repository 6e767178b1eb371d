package app.dispatch2

import reader.ResponseReader

/** A combination of streams that a camera is to support together. */
class CandidateBuilder {
    val streams = ArrayList<ResponseReader.StreamSpec>()

    fun add(stream: ResponseReader.StreamSpec): CandidateBuilder {
        streams.add(stream)
        return this
    }
}
