package state

/** Maps one state value to another. */
fun interface StateMapper {
    fun map(value: Any?): Any?
}
