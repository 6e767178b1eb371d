package encoder

/** Kind 1: tells the [callback] that encoding started. */
class CallbackRunnable(val callback: EncoderEvents?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) callback?.onEncodeStart()
    }
}
