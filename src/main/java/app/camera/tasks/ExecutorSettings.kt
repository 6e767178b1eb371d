/*
 * Holds pool sizing values, with maxThreads at least four or processors minus two.
 */
package app.camera.tasks

import app.camera.util.CameraComponents

class ExecutorSettings(val components: CameraComponents) {

    val maxThreads: Int = Math.max(4, Runtime.getRuntime().availableProcessors() - 2)
    val corePoolSize = 4
    val minPriority = -3
    val sentinel = -1
}
