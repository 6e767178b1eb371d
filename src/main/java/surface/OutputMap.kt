package surface

/** The outputs an effect node made, by their config. */
class OutputMap : LinkedHashMap<Any?, Any?>()
