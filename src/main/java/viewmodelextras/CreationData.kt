package viewmodelextras

/** Extras a view model is created with, by key. */
open class CreationData {
    @JvmField
    val map = HashMap<Any?, Any?>()
}
