package processing

import surface.SurfaceRequest

/** Acts on a surface [request]: kind 1 declines it. */
class SurfaceRunnable(@JvmField val request: SurfaceRequest, @JvmField val kind: Int) : Runnable {
    override fun run() {
        request.decline()
    }
}
