package app.settings

/** Registers the camera profile suppliers that a settings holder makes. */
class Registrar {
    val entries = ArrayList<Any?>()

    fun register(entry: Any?) {
        entries.add(entry)
    }
}
