package loader

/** Loads native libraries through the system. */
class SystemLoader {
    fun loadLibrary(name: String) = System.loadLibrary(name)

    fun load(path: String) = System.load(path)
}
