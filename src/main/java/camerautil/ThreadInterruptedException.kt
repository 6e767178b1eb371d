package camerautil

/** A wait for the camera was interrupted. */
class ThreadInterruptedException(cause: InterruptedException) : RuntimeException(cause)
