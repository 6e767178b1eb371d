package app.camera.util

import java.util.concurrent.Executor

/** The parts a camera is set up with: the [executor] the app gives it, if any. */
class CameraComponents(val executor: Executor?)
