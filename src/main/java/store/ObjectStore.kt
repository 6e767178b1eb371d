package store

/** Values kept by key. */
class ObjectStore {
    val values = HashMap<Any?, Any?>()
}
