package concurrent

import app.codec2.Q0_2
import future.FrameProvider

/** Futures made by resolvers (AndroidX's callback-to-future adapter, `Q0_2`). */
object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: Q0_2.Resolver): FrameProvider = Provided(Q0_2.a(resolver))

    private class Provided(future: O4.d_2) : FrameProvider, O4.d_2 by future
}
