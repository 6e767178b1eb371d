package shutdown

import lifecycle.ProcessCameraProvider

/** Kind 1: unbinds every use case of the [provider]. */
class ProviderTask(private val provider: ProcessCameraProvider, private val kind: Int) : Runnable {
    override fun run() {
        provider.bound.clear()
    }
}
