/*
 * Resolves the camera manager from the source's component, using ProvisionChecks to confirm that
 * both the component and the manager are provided before returning it.
 */
package app.camera.pipeline

import app.camera.registry.CameraManagerWrapper
import app.camera.tasks.RequestCallback2
import app.camera.util.CameraComponent
import app.support.ProvisionChecks

class ConfigHolder(val source: RequestCallback2) {
    val self: ConfigHolder = this
    fun getCameraInfo(): CameraManagerWrapper {
        val component = this.source.component as CameraComponent
        ProvisionChecks.checkProvided(component)
        val cameraManager = component.getCameraManager()
        ProvisionChecks.checkProvided(cameraManager)
        return cameraManager
    }
}
