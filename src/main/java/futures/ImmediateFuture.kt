package futures

import app.codec2.Q0_2

/** Futures that are done from the start. */
object ImmediateFuture {
    @JvmField
    val NULL_FUTURE: O4.d_2 = Q0_2.Future().apply { complete(null) }
}
