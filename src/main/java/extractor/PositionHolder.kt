package extractor

/** Where an extractor asks the reader to go on reading from. */
class PositionHolder {
    @JvmField
    var position = 0L
}
