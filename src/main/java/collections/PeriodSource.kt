package collections

/** The media periods queued in a player, playing first. */
fun interface PeriodSource {
    fun periods(): List<*>
}
