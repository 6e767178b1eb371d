package app.dispatch2

/** What the scanner's camera tells of itself: its sensor's rotation. */
class LoadEventInfo(private val degrees: Int) {
    fun degrees(): Int = degrees
}
