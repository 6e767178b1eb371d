package linker

/** Native libraries already copied out of the APK, by name. */
class LibraryInstaller {
    @JvmField
    val installed = HashSet<String>()
}
