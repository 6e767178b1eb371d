package loader

/** The usual load error actions. */
object LoadErrorActions {
    @JvmField
    val DEFAULT = LoadErrorAction(retry = true)
}
