package functions

import java.util.function.Function

/** Kind 9: a new list for a missing map key. */
class SwitchFunction(@JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(key: Any?): Any? = ArrayList<Any?>()
}
