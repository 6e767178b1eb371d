package helpers

/** Observable state holders. */
object StateHolders {
    @JvmStatic
    fun intState(value: Int): IntState = IntState(value)

    @JvmStatic
    fun valueState(value: Any?): ValueState = ValueState(value)

    class IntState(@JvmField var value: Int)

    class ValueState(@JvmField var value: Any?)
}
