package scheduling

/** Tasks still pending, by key (the messaging request sender's pending requests). */
interface TaskRegistry {
    val pending: MutableMap<Any?, Any?>
}
