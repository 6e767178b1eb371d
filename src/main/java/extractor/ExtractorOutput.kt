package extractor

/** Receives an [Extractor]'s tracks and its seek map. */
interface ExtractorOutput {
    fun track(id: Int, type: Int): CodecHandle

    fun endTracks()

    fun seekMap(seekMap: SeekMap)
}
