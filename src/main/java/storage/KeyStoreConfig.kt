package storage

/** Where the secure storage keeps its wrapped data key: the shared preferences' name. */
class KeyStoreConfig(private val name: String) {
    fun preferencesName(): String = name

    val sharedPreferencesName: String
        get() = name
}
