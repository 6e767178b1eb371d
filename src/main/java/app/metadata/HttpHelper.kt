package app.metadata

/** A metadata entry that writes itself into the media metadata being built. */
interface HttpHelper {
    fun write(buffer: AbstractCollectionBase)
}
