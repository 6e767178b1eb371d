package overflow

/** What a full buffer does with a new value. */
enum class OverflowPolicy { SUSPEND, DROP_OLDEST, DROP_LATEST }
