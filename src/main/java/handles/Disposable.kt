package handles

/** Something that is disposed of once. */
fun interface Disposable {
    fun dispose()
}
