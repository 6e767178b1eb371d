package metadata

/** The processors the image processor chooses from. */
object EventCollector {
    @JvmField
    val DEFAULT_PROCESSOR = QuirkProcessor()
}
