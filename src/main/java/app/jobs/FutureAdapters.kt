package app.jobs

import app.codec2.Q0_2

/** Futures made by resolvers. */
object FutureAdapters {
    @JvmStatic
    fun toFuture(resolver: Q0_2.Resolver): O4.d_2 = Q0_2.a(resolver)
}
