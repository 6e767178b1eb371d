package imaging

import processing.ImageProcessor

/** Kind 3: tells the processor's [output] that an image was invalid and dropped. */
class OutputTask(@JvmField val output: ImageProcessor.Output, @JvmField val kind: Int) : Runnable {
    override fun run() {
        output.dropped++
    }
}
