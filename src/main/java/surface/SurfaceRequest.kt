package surface

import android.view.Surface

/** A request for a surface to draw a stream into; [decline] refuses it. */
class SurfaceRequest(@JvmField val camera: Any?, @JvmField val edge: SurfacePipe) {
    @JvmField
    var declined = false

    @JvmField
    var surface: Surface? = null

    fun decline() {
        declined = true
    }
}
