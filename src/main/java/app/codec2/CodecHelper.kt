package app.codec2

import device.Device

/** Keeps the devices that sessions were found on. */
object CodecHelper {
    @JvmField
    val devices = LinkedHashSet<Device>()

    @JvmStatic
    fun register(device: Device) {
        devices.add(device)
    }
}
