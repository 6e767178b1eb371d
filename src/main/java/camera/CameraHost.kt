package camera

import core.SharedState

/** Hosts a camera's recording; [state] holds the active recording. */
class CameraHost(val state: SharedState = SharedState())
