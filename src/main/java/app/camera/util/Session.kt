package app.camera.util

import device.Device

/** A camera session, on its device. */
class Session(val id: String) : Device
