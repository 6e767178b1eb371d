package binding

import camera.CameraHandle

/** A use of a camera, bound to its [handle]. */
class CameraBinding(val handle: CameraHandle)
