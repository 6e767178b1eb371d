package storage

import surface.EffectNode
import surface.SurfaceRequest

/** Kind 8: hands a surface [request] to the effect [node] as its input. */
class ActionRunnable(@JvmField val kind: Int, @JvmField val node: EffectNode, @JvmField val request: SurfaceRequest) :
    Runnable {
    override fun run() {
        node.input = request
    }
}
