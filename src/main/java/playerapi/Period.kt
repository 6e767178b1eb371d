package playerapi

/** A period of a timeline, filled in when one is read. */
class Period {
    var uid: Any? = null
    var durationUs = 0L
}
