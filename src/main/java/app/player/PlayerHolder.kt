package app.player

import app.device.CameraController

/** Holds a camera player's controller. */
class PlayerHolder(@JvmField val controller: CameraController)
