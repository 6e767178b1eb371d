/*
 * A single shared creation data whose map starts empty.
 */
package viewmodelextras

/** No extras. */
class EmptyCreationData private constructor() : CreationData() {
    companion object {
        @JvmField
        val INSTANCE = EmptyCreationData()
    }
}
