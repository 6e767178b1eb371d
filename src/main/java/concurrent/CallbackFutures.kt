package concurrent

import app.codec2.Q0_2

/** Futures completed by resolvers (AndroidX's callback-to-future adapter, `Q0_2`). */
object CallbackFutures {
    @JvmStatic
    fun create(resolver: Q0_2.Resolver): O4.d_2 = Q0_2.a(resolver)
}
