package viewmodelextras

/** Extras copied from [initial] that may be added to. */
class MutableCreationData(initial: CreationData) : CreationData() {
    init {
        map.putAll(initial.map)
    }

    fun set(key: Any?, value: Any?) {
        map[key] = value
    }
}
